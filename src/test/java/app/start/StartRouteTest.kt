/*
 * Drives the app's start screens one by one under Robolectric against the test backend. Each
 * screen is built from the intent the previous one started, its views are filled and clicked, and
 * the next intent is awaited and checked for the expected class. The helpers build on one another:
 * login() needs welcome(), which needs launch(), so every sign-in test first passes the language
 * and unit choices. Settings are wiped before and after each test and the default locale is
 * restored, because both outlive a single activity.
 */
package app.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import app.api.client.ApiClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.FirstLanguageChooseActivity
import com.torravel.foreign.main.view.activity.FirstUnitChooseActivity
import com.torravel.foreign.main.view.activity.LauncherActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity
import com.torravel.foreign.retrieve.activity.RetrieveStepFourActivity
import com.torravel.foreign.retrieve.activity.RetrieveStepThirdActivity
import com.torravel.foreign.user.view.activity.LoginActivity
import com.torravel.foreign.user.view.activity.RegisterActivity
import com.torravel.foreign.user.view.activity.SignUpActivity
import com.torravel.foreign.user.view.activity.UpdateWarnActivity
import com.torravel.foreign.user.view.activity.WelcomeActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The start as a user meets it: launcher, first-launch choices, welcome, sign-in, main screen. */
@RunWith(RobolectricTestRunner::class)
class StartRouteTest {

    /**
     * Captured when the test instance is made, before any language choice can change the default,
     * so that tearDown can put it back.
     */
    private val locale = Locale.getDefault()

    /**
     * The wipe comes before any screen is built: a session kept from an earlier test would send
     * the launcher straight to the main screen, as one test here shows.
     */
    @Before fun start() {
        TestBackend.start()
        forgetSettings()
    }

    @After fun tearDown() {
        Locale.setDefault(locale) // the language choice sets it for the process
        forgetSettings()
        TestBackend.finish()
    }

    /** SystemConfigHelper keeps the DAO of the process's first database: its settings go, test by test. */
    private fun forgetSettings() = SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }

    /**
     * Walks the first launch by hand, since welcome() always picks English and the offered units.
     */
    @Test fun aFirstLaunchChoosesLanguageAndUnitsThenWelcomes() {
        val language = next(launch(), FirstLanguageChooseActivity::class.java)
        val list = language.findViewById<ListView>(R.id.languageList)
        list.performItemClick(null, 5, 0) // Deutsch
        val units = next(language, FirstUnitChooseActivity::class.java)
        units.findViewById<RadioButton>(R.id.unit_st).isChecked = true
        units.findViewById<RadioButton>(R.id.unit_inch).isChecked = true
        units.findViewById<Button>(R.id.unit_next).performClick()
        next(units, WelcomeActivity::class.java)

        // The language comes back as its list index 5 and code "de"; the stone choice is stored as
        // the number 3 and the inch choice as the text "inch".
        assertEquals(listOf<Any>(5, "de", 3, "inch"), listOf(
            SystemConfigHelper.getInt("sp_key_locale", -1), SystemConfigHelper.getString("sp_key_language", ""),
            SystemConfigHelper.getInt("unit_weight", 0), SystemConfigHelper.getString("unit_height", "")))
    }

    @Test fun signingInReachesTheMainScreenAndKeepsTheSession() {
        signIn()
        val session = SystemConfigHelper.getString("session_key", "", 0L)
        // The key saved under user id 0 must be one the server maps to Ann's account, and the same
        // key ApiConfig sends.
        assertEquals(TestBackend.server.store.userByEmail("ann@example.com").id, TestBackend.server.store.sessions[session])
        assertEquals(session, ApiConfig.sessionKey)
    }

    @Test fun aLaunchWithAStoredSessionGoesStraightToTheMainScreen() {
        signIn()
        // A second launch that finds the session saved by signIn must start MainActivity without
        // passing the first-launch screens.
        waitForStart(launch()).let { assertEquals(MainActivity::class.java.name, it.component!!.className) }
    }

    @Test fun signingUpCreatesTheAccountAndOpensTheMainScreen() {
        val welcome = welcome()
        // Sign-up runs email and password, then terms, profile and sync guide, and ends on the
        // main screen, where the new nickname must show on the Mine tab.
        welcome.findViewById<Button>(R.id.welcome_register_btn).performClick()
        val signUp = next(welcome, SignUpActivity::class.java)
        signUp.findViewById<EditText>(R.id.login_email).setText("bob@example.com")
        signUp.findViewById<EditText>(R.id.login_password).setText("secret2")
        signUp.findViewById<Button>(R.id.login_btn).performClick()
        val terms = next(signUp, UpdateWarnActivity::class.java)
        terms.findViewById<CheckBox>(R.id.terms_agree_cb).isChecked = true
        terms.findViewById<Button>(R.id.terms_next_btn).performClick()
        val profile = next(terms, RegisterActivity::class.java)
        profile.findViewById<EditText>(R.id.register_nickname).setText("Bob")
        profile.findViewById<EditText>(R.id.register_height).setText("182")
        profile.findViewById<Button>(R.id.register_btn).performClick()
        val guide = next(profile, SyncMeasureGuideActivity::class.java)
        guide.findViewById<Button>(R.id.sync_guide_btn).performClick()
        val main = next(guide, MainActivity::class.java)
        main.selectTab(MainActivity.TAB_MINE)
        // The name view may not exist until the tab has been set up on the looper, so the test
        // waits for it before reading it.
        idleUntil { main.findViewById<TextView>(R.id.userNameTv) != null }
        assertEquals("Bob", main.findViewById<TextView>(R.id.userNameTv).text.toString())

        val account = TestBackend.server.store.userByEmail("bob@example.com")
        // On the server the nickname is stored as account_name and the height, compared as text,
        // as 182; the saved session must map to the new account.
        assertEquals(listOf<Any?>("Bob", "182", account.id), listOf(account.fields["account_name"], account.fields["height"].toString(),
            TestBackend.server.store.sessions[SystemConfigHelper.getString("session_key", "", 0L)]))
        // the terms ticked before the account existed are kept for it and reach the server
        TestBackend.until { account.agreeFlag == 1 }
    }

    @Test fun aWrongPasswordStaysOnTheSignInScreen() {
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1")))
        val login = login()
        login.findViewById<EditText>(R.id.login_email).setText("ann@example.com")
        login.findViewById<EditText>(R.id.login_password).setText("wrong")
        login.findViewById<Button>(R.id.login_btn).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // A failed sign-in must show the sign-in-failed toast, start no screen and save no
        // session, so the stored key keeps its empty default.
        assertEquals(listOf(login.getString(R.string.start_sign_in_failed), null, ""), listOf(ShadowToast.getTextOfLatestToast(),
            shadowOf(login).nextStartedActivity, SystemConfigHelper.getString("session_key", "", 0L)))
    }

    @Test fun retrievingTheAccountWithAnOldPasswordLeadsBackToSignIn() {
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1")))
        val login = login()
        login.findViewById<EditText>(R.id.login_email).setText("ann@example.com")
        login.findViewById<TextView>(R.id.login_forgot).performClick()
        // With an email typed, "forgot" leads straight to the third retrieval step; its button is
        // pressed without moving the ruler.
        val weight = next(login, RetrieveStepThirdActivity::class.java)
        weight.findViewById<Button>(R.id.retrieve_step3_btn).performClick()
        val password = next(weight, RetrieveStepFourActivity::class.java)
        password.findViewById<EditText>(R.id.retrieve_password).setText("secret1")
        password.findViewById<Button>(R.id.retrieve_step4_btn).performClick()
        // Setting the same password the account already has still returns the user to
        // LoginActivity.
        assertEquals(LoginActivity::class.java.name, waitForStart(password).component!!.className)
    }

    @Test fun theWeightLeftAtTheRulersStartIsTheOneKeptForTheRetrieval() {
        val login = login()
        login.findViewById<EditText>(R.id.login_email).setText("ann@example.com")
        login.findViewById<TextView>(R.id.login_forgot).performClick()
        // The assertion follows the click with no looper pumping, so the weight must be stored
        // during the click itself.
        next(login, RetrieveStepThirdActivity::class.java).findViewById<Button>(R.id.retrieve_step3_btn).performClick()
        assertEquals("60.0", SystemConfigHelper.getString("KEY_USER_WEIGHT", "", 0L)) // the 60 kg the ruler shows
    }

    @Test fun signingInWithABoundGoogleAccountReachesTheMainScreen() {
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "third_accounts/sign_up_for_third_account.json", RequestParams(
            mapOf("email" to "ann@example.com", "third_party" to "google", "third_openid" to "g-7")))
        // Sets the account GoogleSignIn hands back to match the openid and email bound on the
        // server just above; the finally block clears it so later tests get no account.
        GoogleSignIn.setLocalAccount("g-7", "ann@example.com")
        try {
            val welcome = welcome()
            welcome.findViewById<Button>(R.id.welcome_google_btn).performClick()
            // The button starts the Google sign-in screen for a result. The test answers it with
            // RESULT_OK and an empty intent, after which the welcome screen must start
            // MainActivity on its own.
            val signInScreen = shadowOf(welcome).nextStartedActivityForResult
            assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(welcome).nextStartedActivity.action)
            shadowOf(welcome).receiveResult(signInScreen.intent, Activity.RESULT_OK, Intent())
            assertEquals(MainActivity::class.java.name, waitForStart(welcome).component!!.className)
            assertEquals(TestBackend.server.store.userByEmail("ann@example.com").id,
                TestBackend.server.store.sessions[SystemConfigHelper.getString("session_key", "", 0L)])
        } finally {
            GoogleSignIn.setLocalAccount(null, null)
        }
    }

    /** Welcome, sign in with the account the server holds, up to the main screen's intent. */
    private fun signIn() {
        // The account must exist on the server before the screens sign in with it.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
        val login = login()
        login.findViewById<EditText>(R.id.login_email).setText("ann@example.com")
        login.findViewById<EditText>(R.id.login_password).setText("secret1")
        login.findViewById<Button>(R.id.login_btn).performClick()
        // Fails unless the sign-in screen starts MainActivity within ten seconds.
        assertEquals(MainActivity::class.java.name, waitForStart(login).component!!.className)
    }

    /**
     * setup() runs the full create, start and resume cycle, and the launcher then starts whichever
     * first screen its checks lead to.
     */
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    /** The welcome screen as a first launch reaches it: English, the units as offered. */
    private fun welcome(): WelcomeActivity {
        val language = next(launch(), FirstLanguageChooseActivity::class.java)
        language.findViewById<ListView>(R.id.languageList).performItemClick(null, 0, 0)
        val units = next(language, FirstUnitChooseActivity::class.java)
        units.findViewById<Button>(R.id.unit_next).performClick()
        return next(units, WelcomeActivity::class.java)
    }

    private fun login(): LoginActivity {
        val welcome = welcome()
        welcome.findViewById<Button>(R.id.welcome_login_btn).performClick()
        return next(welcome, LoginActivity::class.java)
    }

    /**
     * Waits for the intent, checks that it names the expected class, then builds that class from
     * the same intent so the extras reach the new screen.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = waitForStart(from)
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Unlike waitForStart, it returns quietly after ten seconds; the caller's assertion then
     * reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until [from] has started a screen (worker threads answer meanwhile). */
    private fun waitForStart(from: Activity): Intent {
        // The looper is pumped before each check, so work already queued by the last click can
        // start the screen on the first pass.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(from).nextStartedActivity?.let { return it }
            // Throws IllegalStateException naming the screen once ten seconds pass with nothing
            // started.
            check(System.currentTimeMillis() < end) { "${from.javaClass.simpleName} started nothing" }
            Thread.sleep(10)
        }
    }
}
