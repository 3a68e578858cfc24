package com.torravel.foreign.user

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.database.DbHelper
import app.health.core.data.entity.BabyMeasureRecord
import app.measure.BabyMeasuredDataStore
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.model.UserManager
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

    @After fun tearDown() = TestBackend.finish()

    private val baby = UserModel().apply { id = 77; nickName = "Bea"; categoryType = 1; syncStatus = 0 }

    private fun openBaby(): ActivityController<BabyDetailActivity> {
        val context = TestBackend.start()
        UserManager.clearCache() // the user of an earlier test
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context).putExtra("key_is_login", false)).setup().get()
        return Robolectric.buildActivity(BabyDetailActivity::class.java, BabyDetailActivity.newIntent(main, baby)).setup()
    }

    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what())
    }

    /** The texts the list shows, in order. */
    private fun shown(screen: Activity): List<String> {
        val list: RecyclerView = screen.findViewById(R.id.baby_detail_rv)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(list)
        return out
    }

    @Test fun aTypedRecordIsListedUnderTodayAndCanBeDeleted() {
        val detail = openBaby()
        val screen = detail.get()
        screen.findViewById<View>(R.id.baby_detail_add_record).performClick()
        val entry = Robolectric.buildActivity(BabyRecordActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        entry.findViewById<TextView>(R.id.baby_record_save).performClick() // nothing typed yet
        assertEquals(entry.getString(R.string.baby_record_empty), ShadowToast.getTextOfLatestToast())
        entry.findViewById<EditText>(R.id.baby_record_height).setText("70.5")
        entry.findViewById<TextView>(R.id.baby_record_save).performClick()
        until { entry.isFinishing }

        detail.pause().resume()
        assertEquals(listOf("Today", "Length"), shown(screen).take(2))
        val sent = TestBackend.server.store.growthRecords.single()
        assertEquals(listOf<Any>(77, 70.5), listOf((sent["user_id"] as Number).toInt(), (sent["height"] as Number).toDouble()))

        val row = (screen.findViewById<RecyclerView>(R.id.baby_detail_rv)).getChildAt(0)
        row.findViewById<View>(R.id.deleteTv).performClick()
        until { BabyMeasuredDataStore.getUserRecords(77).isEmpty() }
        assertEquals(true, sent["deleted"])
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.baby_detail_empty).visibility)
    }

    @Test fun removingTheBabyDumpsItsRecordsAndSyncsTheDeletionsInBatches() {
        val detail = openBaby()
        val store = TestBackend.server.store
        store.growthRecordBatch = 2
        repeat(3) { i ->
            val g = store.addGrowthRecord(mapOf("user_id" to 77, "record_timestamp" to 1_700_000_000L + i, "timestamp" to 1_700_000_000L + i, "weight" to 6.0 + i))
            BabyMeasuredDataStore.save(BabyMeasureRecord().apply {
                userId = 77; growth_record_id = g["growth_record_id"] as Long; record_timestamp = 1_700_000_000L + i
                timestamp = 1_700_000_000L + i; weight = 6f + i; height = 0f; headline = 0f; picture = ""; state = 1; onlineType = 1
            })
        }
        val before = store.growthRecords.size

        detail.get().findViewById<View>(R.id.baby_detail_remove).performClick()

        until { BabyMeasuredDataStore.getUserRecords(77).isEmpty() }
        assertEquals(before, store.growthRecords.count { it["deleted"] == true })
        assertTrue(detail.get().isFinishing)
    }
}
