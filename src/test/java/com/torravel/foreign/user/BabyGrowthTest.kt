/*
 * Checks a baby's growth list on BabyDetailActivity, opened from the mine tab by openBabyFromMine
 * after TestBackend.start. openBabyFromMine also records each controller in opened so tearDown can
 * destroy them before the backend finishes. keep seeds history directly into
 * BabyMeasuredDataStore, and optionally into the server store. The first test types a record
 * through BabyRecordActivity, reads the list through shownGrowth, and deletes a row. The second
 * sets the server's batch size and removes every record at once.
 */
package com.torravel.foreign.user

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.core.data.entity.BabyMeasureRecord
import app.measure.BabyMeasuredDataStore
import app.measure.UserRepository
import app.testing.TestBackend
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.BabyDetailActivity
import com.torravel.foreign.user.view.activity.BabyRecordActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A baby's growth list: a record typed in, shown by day and deleted; the baby removed. */
@RunWith(RobolectricTestRunner::class)
class BabyGrowthTest {

    /**
     * Controllers of activities the test built; tearDown destroys any still alive before
     * TestBackend.finish.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After fun tearDown() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() } // their receivers go with them
        TestBackend.finish()
    }

    /**
     * Set by openBaby. keep reads its userId, so openBaby must run first.
     */
    private lateinit var baby: UserModel

    /** Ann signed in, her baby Bea's screen opened from the mine tab. */
    private fun openBaby(): ActivityController<BabyDetailActivity> {
        TestBackend.start()
        return openBabyFromMine("Bea", opened).also { baby = it.get().user }
    }

    /** A growth record of Bea's kept on the phone (and on the server, when [onServer]), [daysAgo] days old. */
    private fun keep(daysAgo: Int, kg: Float, onServer: Boolean): Long {
        // Seconds since the epoch minus whole days; for example, daysAgo 3 is 259 200 s earlier.
        val at = System.currentTimeMillis() / 1000 - daysAgo * 86_400L
        // 0 marks a record kept only on the phone. Otherwise the server's growth_record_id links
        // the phone row to the server's.
        val id = if (!onServer) 0L else TestBackend.server.store.addGrowthRecord(mapOf("user_id" to baby.userId,
            "record_timestamp" to at, "timestamp" to at, "weight" to kg.toDouble()))["growth_record_id"] as Long
        BabyMeasuredDataStore.save(BabyMeasureRecord().apply {
            userId = baby.userId; growth_record_id = id; record_timestamp = at
            timestamp = at; weight = kg; height = 0f; headline = 0f; picture = ""; state = 1; onlineType = 1
        })
        return at
    }

    @Test fun aTypedRecordIsSentAndListedUnderTodayWithItsChangeAndCanBeDeleted() {
        val detail = openBaby()
        // An older record kept only on the phone, so the typed one has an earlier weight to be
        // compared with.
        keep(3, 6.2f, false)
        val screen = detail.get()
        screen.findViewById<View>(R.id.baby_detail_add_record).performClick()
        val entry = Robolectric.buildActivity(BabyRecordActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        entry.findViewById<TextView>(R.id.baby_record_save).performClick() // nothing typed yet
        assertEquals(entry.getString(R.string.baby_record_empty), ShadowToast.getTextOfLatestToast())
        entry.findViewById<EditText>(R.id.baby_record_weight).setText("6.7")
        entry.findViewById<EditText>(R.id.baby_record_height).setText("70.5")
        entry.findViewById<TextView>(R.id.baby_record_save).performClick()
        TestBackend.until { entry.isFinishing }

        // Pausing and resuming the detail screen lets it reload its list after the entry screen
        // finished.
        detail.pause().resume()
        val shown = shownGrowth(screen)
        assertEquals(listOf("Today", "Weight"), shown.take(2))
        assertTrue(shown.toString(), shown.any { it.endsWith("Baby gained 1.2lb") })
        // single() fails unless exactly one record reached the server, namely the typed one.
        val sent = TestBackend.server.store.growthRecords.single()
        assertEquals(listOf<Any>(baby.userId, 70.5), listOf((sent["user_id"] as Number).toLong(), (sent["height"] as Number).toDouble()))

        // The first row is the newest, which is the one listed under Today.
        val row = (screen.findViewById<RecyclerView>(R.id.baby_detail_rv)).getChildAt(0)
        row.findViewById<View>(R.id.deleteTv).performClick()
        // The typed record and the kept one made two; one is left after the delete.
        TestBackend.until { BabyMeasuredDataStore.getUserRecords(baby.userId).size == 1 }
        // The map read before the delete is checked again for the server's deleted flag.
        assertEquals(true, sent["deleted"])
    }

    @Test fun deletingTheGrowthRecordsDumpsThemAndSyncsTheDeletionsInBatches() {
        val detail = openBaby()
        val store = TestBackend.server.store
        // With batches of two, the three records below cannot all be synced in one request.
        store.growthRecordBatch = 2
        // Three server-known records, 10 to 12 days old, weighing 6, 7 and 8 kg.
        repeat(3) { keep(10 + it, 6f + it, true) }
        val before = store.growthRecords.size

        val remove = detail.get().findViewById<android.widget.Button>(R.id.baby_detail_remove)
        assertEquals("Delete growth records", remove.text.toString()) // what it does: the baby stays on the mine tab
        remove.performClick()

        TestBackend.until { BabyMeasuredDataStore.getUserRecords(baby.userId).isEmpty() }
        // Every record the store held before the removal is now flagged deleted.
        assertEquals(before, store.growthRecords.count { it["deleted"] == true })
        assertEquals(1, UserRepository().findByServerId(baby.userId).syncStatus) // dumped once: a second removal only syncs
        assertTrue(detail.get().isFinishing)
    }
}
