/*
 * Drives the girth screen with the simulated tape link and checks what it fills in, stores and
 * sends. openGirthScreen starts the backend, signs up and logs in an account, and sets up the main
 * screen. It then puts a tape in reach and opens the girth screen from the intent of the main
 * screen's plus menu. Each controller goes into opened so tearDown can destroy it before leaving
 * the tape link and finishing the backend. The tests feed readings or an abort through TapeLink,
 * drain the main looper and press save, then check the adapter, the database, the server's store
 * and the toasts.
 */
package com.torravel.foreign.girth

import android.os.Looper
import android.widget.TextView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.database.DbHelper
import app.measure.compare.plusMenu
import app.network.service.UserService
import app.testing.TestBackend
import com.dravanex.tape.ble.TapeLink
import com.torravel.foreign.girth.view.activity.GirthMeasureActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import android.app.Activity
import org.junit.After
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Girths measured with the simulated tape on the girth screen opened from the main screen. */
@RunWith(RobolectricTestRunner::class)
class GirthTapeTest {

    /**
     * Every activity controller set up by openGirthScreen, in order of setup, kept so no screen
     * outlives its test.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After fun tearDown() {
        // The isDestroyed check skips activities that have already gone through destroy, so their
        // lifecycle is not driven a second time.
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() } // their receivers go with them
        // Teardown runs roughly in reverse of setup: the screens go first, then the tape link, and
        // the backend is finished last.
        TapeLink.leave()
        TestBackend.finish()
    }

    private fun openGirthScreen(): GirthMeasureActivity {
        val context = TestBackend.start()
        UserManager.clearCache() // the user of an earlier test
        // The sign-up response is never read; the awaited login that follows is what the test
        // relies on.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        // The main screen goes through the full setup lifecycle and is kept, because plusMenu
        // needs it to build the girth screen's intent.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context).putExtra("key_is_login", false)).setup().also { opened.add(it) }.get()
        // The tape is put in reach only once the main screen exists, and idle then runs the
        // main-looper work queued so far, before the girth screen is built.
        TapeLink.putInReach("QN-Tape", "0001", "C1:00:00:00:00:07")
        idle()
        return Robolectric.buildActivity(GirthMeasureActivity::class.java, plusMenu(main, R.string.circumference_input)).setup().also { opened.add(it) }.get()
    }

    /**
     * Runs every task queued on the main looper; the readings and clicks post their effects there,
     * so assertions come after an idle.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Five readings yield only two saved sites: the expected map pairs site 1 with 40.2 and site 2
     * with 95.5, so the 40.0, 90.0 and 95.0 readings leave no value behind.
     */
    @Test fun stableTapeReadingsFillTheSitesInTurnAndTheSavedRecordReachesTheServer() {
        val screen = openGirthScreen()
        TapeLink.measure(40.0, false, true, false) // takes the first site (shoulder)
        TapeLink.measure(40.2, false, true, true)  // its stable reading, sent in two parts: saved
        TapeLink.measure(90.0, false, false, false) // moving the tape: ignored after a save
        TapeLink.measure(95.0, false, true, false) // on to the chest
        TapeLink.measure(95.5, false, true, false) // saved
        idle()
        assertEquals(mapOf(1 to 40.2f, 2 to 95.5f), screen.adapter.getCompletedValues().toMap())

        screen.findViewById<TextView>(R.id.girth_measure_save).performClick()

        // single() also asserts that the save wrote exactly one row; the waist, never measured, is
        // stored as 0.
        val row = DbHelper.daoSession.girthMeasuredDataDao.loadAll().single()
        assertEquals(listOf(40.2f, 95.5f, 0f), listOf(row.shoulderValue, row.chestValue, row.waistValue))
        val sent = TestBackend.server.store.girths
        val end = System.currentTimeMillis() + 10_000
        // The upload reaches the store asynchronously, so this polls for up to ten seconds,
        // draining the main looper each time, and stops as soon as one girth arrives.
        while (sent.isEmpty() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        // Compared within 0.001 because the float 40.2 widened to a double is not exactly 40.2.
        assertEquals(40.2, (sent.single()["shoulder_value"] as Number).toDouble(), 0.001)
        assertTrue(screen.isFinishing)
    }

    @Test fun aReadingAbortedOnTheTapeSavesNothing() {
        val screen = openGirthScreen()
        // The abort carries a length of 40.0, yet the toast and the empty table show that it fills
        // no site.
        TapeLink.abort(40.0, false)
        idle()
        assertEquals(screen.getString(R.string.girth_tape_aborted), ShadowToast.getTextOfLatestToast())

        screen.findViewById<TextView>(R.id.girth_measure_save).performClick()

        // Save with no completed site shows the nothing-measured toast instead of writing a row.
        assertEquals(screen.getString(R.string.girth_nothing_measured), ShadowToast.getTextOfLatestToast())
        assertTrue(DbHelper.daoSession.girthMeasuredDataDao.loadAll().isEmpty())
    }
}
