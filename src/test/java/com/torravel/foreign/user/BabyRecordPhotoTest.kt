/*
 * Types a growth record with a gallery photo and checks where the photo and record end up. The
 * photo button's request is answered through Robolectric's activity shadow with a content URI
 * whose bytes are registered on the content resolver. After saving, the server store must hold
 * exactly one uploaded file, with those bytes. The single growth record sent must name that file's
 * key as its picture, and the phone must hold the record with its weight.
 */
package com.torravel.foreign.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.measure.BabyMeasuredDataStore
import app.testing.TestBackend
import com.torravel.foreign.user.view.activity.BabyRecordActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayInputStream

/** A growth record typed in with a photo from the gallery: the photo goes to the storage, the record names it. */
@RunWith(RobolectricTestRunner::class)
class BabyRecordPhotoTest {

    /**
     * Controllers of every activity built, destroyed in tearDown before the backend finishes.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()
    @After fun tearDown() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        TestBackend.finish()
    }

    @Test fun aRecordWithAPhotoUploadsThePhotoAndSendsItsKey() {
        TestBackend.start()
        val detail = openBabyFromMine("Bo", opened).get()
        val baby = detail.user
        detail.findViewById<View>(R.id.baby_detail_add_record).performClick()
        val entry = Robolectric.buildActivity(BabyRecordActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().also { opened.add(it) }.get()

        entry.findViewById<EditText>(R.id.baby_record_weight).setText("6.2")
        entry.findViewById<View>(R.id.baby_record_photo).performClick()
        // The photo button starts an activity for result; the shadow holds the request so it can
        // be answered.
        val pick = shadowOf(entry).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = Uri.parse("content://media/external/images/media/5")
        // When the app opens this URI, it reads these bytes.
        shadowOf(entry.contentResolver).registerInputStream(photo, ByteArrayInputStream("a photo of Bo".toByteArray()))
        // Answers the pick request with the URI, as a gallery would.
        shadowOf(entry).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        entry.findViewById<View>(R.id.baby_record_save).performClick()
        TestBackend.until { entry.isFinishing }

        val store = TestBackend.server.store
        synchronized(store) {
            // entries.single() fails unless exactly one file was uploaded; its key must be what
            // the record sends as its picture.
            val (key, content) = store.uploadedFiles.entries.single()
            assertEquals("a photo of Bo", content)
            val sent = store.growthRecords.single()
            assertEquals(listOf<Any>(key, 6.2), listOf(sent["picture"]!!, (sent["weight"] as Number).toDouble()))
        }
        // The record is also kept on the phone with the typed weight.
        assertEquals(listOf(6.2f), BabyMeasuredDataStore.getUserRecords(baby.userId).map { it.weight })
    }
}
