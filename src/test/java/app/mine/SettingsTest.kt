/*
 * Opens the settings screen from the mine tab and follows rows into their screens. Each test
 * checks that the choice lands in SystemConfigHelper, the local stores or TestBackend's server
 * store. The tests rely on positions in a screen's column or list, on toasts read through
 * ShadowToast, and on next to pick up each screen the previous one started. The default Locale is
 * captured when the test instance is made and restored after each test, because the language test
 * changes it.
 */
package app.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.measure.device.MeasuredDataRepository
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.view.activity.InitialDataActivity
import com.torravel.foreign.system.view.activity.AboutActivity
import com.torravel.foreign.system.view.activity.LanguageChooseActivity
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.system.view.activity.UpgradeActivity
import com.torravel.foreign.system.view.activity.ThemeColorActivity
import com.torravel.foreign.system.view.activity.TermsActivity
import com.torravel.foreign.user.view.activity.UpdateWarnActivity
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The settings screen the mine tab opens: its rows open their screens, which save the choice. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val locale = Locale.getDefault()

    @Before fun start() {
        TestBackend.start()
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        UserManager.clearCache()
    }

    @After fun tearDown() {
        Locale.setDefault(locale)
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        UserManager.clearCache()
        TestBackend.finish()
    }

    /**
     * Returns the settings screen, not the screen the row opens, so callers hand it to next.
     */
    private fun openRow(titleRes: Int): android.app.Activity {
        val settings = openSettings(openMine())
        tapRow(settings.findViewById(R.id.recyclerView), R.id.nameTv, settings.getString(titleRes))
        return settings
    }

    @Test fun theGoalIsSavedOnTheServerThroughTheGoalScreen() {
        val main = openMine()
        // Tab 0 is the measure tab, whose goal text opens SetGoalActivity; idling lets it lay out
        // before the click.
        main.selectTab(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        main.findViewById<android.view.View>(R.id.first_measure_head_goalTv).performClick()
        val goal: com.torravel.foreign.system.view.activity.SetGoalActivity = next(main)
        goal.findViewById<android.widget.EditText>(R.id.set_goal_weight).setText("61.5")
        goal.findViewById<android.view.View>(R.id.set_goal_save).performClick()
        waitFor { goal.isFinishing }

        val ann = TestBackend.server.store.users.first { it.email == "ann@example.com" }
        assertEquals("61.5", ann.fields["weight_goal"].toString())
        // The cached user receives the same goal as targetWeight.
        assertEquals(61.5f, UserManager.getCachedUser()!!.targetWeight)
    }

    @Test fun withNoWeighingTheGoalRowTakesAFirstWeightThenOpensTheGoalScreen() {
        val main = openMine()
        main.selectTab(0) // the measure tab, which stores a weight typed in
        main.selectTab(MainActivity.TAB_MINE)
        val settings = openSettings(main)
        // With no weight stored yet, the goal row opens InitialDataActivity instead of the goal
        // screen.
        tapRow(settings.findViewById(R.id.recyclerView), R.id.nameTv, settings.getString(R.string.goal_set))
        val initial: InitialDataActivity = next(settings)
        // Child 1 of the column is the save button and child 0 the weight input; saving while the
        // input is empty shows add_data_invalid.
        val save = initial.column.getChildAt(1)
        save.performClick()
        assertEquals(initial.getString(R.string.add_data_invalid), ShadowToast.getTextOfLatestToast())
        (initial.column.getChildAt(0) as android.widget.EditText).setText("70.5")
        save.performClick()
        // Measurements are stored under the cached user's userId, not its id.
        val userId = UserManager.getCachedUser()!!.userId
        waitFor { MeasuredDataRepository.findAllByUser(userId).isNotEmpty() }
        assertEquals(listOf(70.5f), MeasuredDataRepository.findAllByUser(userId).map { it.weight })
        val goal: SetGoalActivity = next(initial)
        goal.findViewById<android.view.View>(R.id.set_goal_save).performClick()
        // Saving the goal screen with nothing typed shows set_goal_invalid.
        assertEquals(goal.getString(R.string.set_goal_invalid), ShadowToast.getTextOfLatestToast())
    }

    @Test fun themeColourRowSavesTheChosenColour() {
        val theme: ThemeColorActivity = next(openRow(R.string.ThemeColorViewController_title))
        theme.column.getChildAt(3).performClick()
        // 0xFFD14683 is a Long literal in Kotlin, so toInt() gives the Int form that getInt
        // returns.
        assertEquals(0xFFD14683.toInt(), SystemConfigHelper.getInt("theme_color", 0))
    }

    @Test fun aboutOffersOnlyAVersionAboveTheApps() {
        val store = TestBackend.server.store
        fun revision(name: String, message: String) = store.addAppRevision(mapOf("app_revision" to name, "message" to message,
            "download_url" to TestBackend.server.url() + "/uscale-$name.apk", "message_flag" to 1, "show_flag" to 1))
        // With only revision 1.0.0 stored, the check reports version_is_latest; adding 1.2.0 makes
        // the same button open UpgradeActivity.
        revision("1.0.0", "This version")
        val about: AboutActivity = next(openRow(R.string.SystemViewController_about))
        val check = (0 until about.column.childCount).map { about.column.getChildAt(it) }.first { it is android.widget.Button }
        check.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(about.getString(R.string.version_is_latest), ShadowToast.getTextOfLatestToast())

        revision("1.2.0", "Faster sync")
        check.performClick()
        // peekNextStartedActivity leaves the intent in place, so next can still take it.
        waitFor { shadowOf(about).peekNextStartedActivity() != null }
        val upgrade: UpgradeActivity = next(about)
        // The upgrade column shows the new revision's message, then its download URL.
        assertEquals(listOf("Faster sync", TestBackend.server.url() + "/uscale-1.2.0.apk"),
            (0 until upgrade.column.childCount).map { (upgrade.column.getChildAt(it) as TextView).text.toString() })
    }

    @Test fun termsAgreedFromTheTermsRowReachTheServer() {
        val terms: TermsActivity = next(openRow(R.string.SystemViewController_terms))
        // Child 0 opens UpdateWarnActivity, where ticking agree and pressing next must set Ann's
        // agreeFlag to 1 on the server.
        terms.column.getChildAt(0).performClick()
        val warn: UpdateWarnActivity = next(terms)
        warn.findViewById<android.widget.CheckBox>(R.id.terms_agree_cb).isChecked = true
        warn.findViewById<android.view.View>(R.id.terms_next_btn).performClick()
        TestBackend.until { TestBackend.server.store.users.first { it.email == "ann@example.com" }.agreeFlag == 1 }
    }

    @Test fun languageRowSavesAndAppliesTheChoice() {
        val languages: LanguageChooseActivity = next(openRow(R.string.system_language_choose))
        // The list must hold at least 20 languages; row 6 is Deutsch.
        val german = rows(languages.findViewById<RecyclerView>(R.id.recyclerView), 20)[6]
        assertEquals("Deutsch", german.findViewById<TextView>(R.id.nameTv).text.toString())
        german.performClick()

        // The choice is stored as de together with the is_setting_language flag, and the default
        // Locale changes at once.
        assertEquals("de", SystemConfigHelper.getString("sp_key_language", ""))
        assertTrue(SystemConfigHelper.getBoolean("is_setting_language", false))
        assertEquals("de", Locale.getDefault().language)
    }
}
