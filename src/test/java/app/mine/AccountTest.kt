/*
 * Drives the account screens reached from the mine tab under Robolectric against TestBackend, and
 * checks each change in the server's store and in the local cache. Every test starts from
 * openMine, which signs Ann up with password secret1 and adds Ben. From there it walks from screen
 * to screen with next, which asserts the class of the activity the previous screen started and
 * then builds it. waitFor idles the main looper for up to 10 s and never fails on its own, so the
 * assertions that follow each wait are what catch a step that never happened.
 */
package app.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiConfig
import app.systemconfig.SystemConfigHelper
import app.measure.UserRepository
import app.testing.TestBackend
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.torravel.foreign.system.view.activity.ChangePasswordActivity
import com.torravel.foreign.system.view.activity.FeedBackActivity
import com.torravel.foreign.system.view.activity.ResetPasswordActivity
import com.torravel.foreign.system.view.activity.SimpleScreen
import com.torravel.foreign.system.view.activity.SettingsActivity
import com.torravel.foreign.system.view.activity.ThirdAccountListActivity
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.view.activity.FeedBackTypeActivity
import com.torravel.foreign.user.view.activity.UserEditActivity
import com.torravel.foreign.user.view.activity.WelcomeActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account from the mine tab: the profile, linked accounts, feedback and logging out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * The backend starts first, then stored config and the cached user from any earlier test are
     * removed, so openMine signs in from scratch.
     */
    @Before fun start() {
        TestBackend.start()
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        UserManager.clearCache()
    }

    @After fun tearDown() {
        // Clears the local Google account that aGoogleAccountIsLinkedThenUnlinked sets, so later
        // tests see none.
        GoogleSignIn.setLocalAccount(null, null)
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        UserManager.clearCache()
        TestBackend.finish()
    }

    /**
     * Ann's record in the server store, which exists only after openMine has signed her up; first
     * throws if no user has that email.
     */
    private fun ann() = TestBackend.server.store.users.first { it.email == "ann@example.com" }

    /**
     * Returns the settings screen, not the screen the tapped row opens, so callers pass the result
     * to next.
     */
    private fun openSettingsRow(titleRes: Int): SettingsActivity {
        val settings = openSettings(openMine())
        tapRow(settings.findViewById(R.id.recyclerView), R.id.nameTv, settings.getString(titleRes))
        return settings
    }

    @Test fun aProfileEditWithAnAvatarUploadsItAndIsSavedOnTheServer() {
        val main = openMine()
        main.findViewById<View>(R.id.edit_user_arrows).performClick()
        val edit: UserEditActivity = next(main)
        // By position in the column: 0 is the nickname, 1 the height, 3 the birthday, 4 the avatar
        // button and the last child the save button; child 2 is left untouched.
        val fields = (0 until edit.column.childCount).map { edit.column.getChildAt(it) }
        (fields[0] as EditText).setText("Anna")
        (fields[1] as EditText).setText("172")
        (fields[3] as EditText).setText("1990-04-02")
        val picture = java.io.File(edit.cacheDir, "me.jpg").apply { writeText("ann's face") }
        (fields[4] as Button).performClick()
        // The avatar button starts an activity for a result; that started intent is answered with
        // RESULT_OK and the file's URI, so the edit screen receives the picture.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(android.net.Uri.fromFile(picture)))
        (fields.last() as Button).performClick()
        waitFor { edit.isFinishing }

        assertEquals("Anna", ann().fields["nick_name"])
        assertEquals("1990-04-02", ann().fields["birthday"])
        // Exactly one file reached the server, and its content is the text written above.
        assertEquals("ann's face", TestBackend.server.store.uploadedFiles.values.single())
        assertTrue(ann().fields["avatar"].toString().endsWith("me.jpg"))
        assertEquals("Anna", UserManager.getCachedUser()!!.nickName)
        // The height is checked in the local UserRepository under the cached user's id, not in the
        // server fields.
        assertEquals(172, UserRepository().findUser(UserManager.getCachedUser()!!.id).height)
    }

    private fun openChangePassword(): ChangePasswordActivity {
        val main = openMine()
        main.findViewById<View>(R.id.edit_user_arrows).performClick()
        val edit: UserEditActivity = next(main)
        button(edit, R.string.user_edit_change_password).performClick()
        return next(edit)
    }

    /**
     * Picks the first child in the column that is a Button whose text equals the label; first
     * throws NoSuchElementException when none matches.
     */
    private fun button(screen: SimpleScreen, label: Int) =
        (0 until screen.column.childCount).map { screen.column.getChildAt(it) }.first { it is Button && it.text == screen.getString(label) }

    @Test fun thePasswordIsChangedOnTheServerOnlyWithTheRightOldOne() {
        val change = openChangePassword()
        val (old, new) = (0..1).map { change.column.getChildAt(it) as EditText }
        old.setText("wrong1")
        new.setText("secret2")
        button(change, R.string.sure).performClick()
        // A wrong old password must leave the screen open and Ann's server password at secret1,
        // the password openMine signed up with.
        waitFor { ShadowToast.getTextOfLatestToast() == "wrong password" }
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast())
        assertFalse(change.isFinishing)
        assertEquals("secret1", ann().password)

        old.setText("secret1")
        button(change, R.string.sure).performClick()
        waitFor { change.isFinishing }
        assertEquals("secret2", ann().password)
    }

    @Test fun aForgottenPasswordIsResetWithTheEmailedCode() {
        val change = openChangePassword()
        button(change, R.string.change_password_forgot).performClick()
        val reset: ResetPasswordActivity = next(change)
        // The children are read once, before any step; by position, 2 is the code input and 4 the
        // new-password input, which is hidden until the code is verified.
        val fields = (0 until reset.column.childCount).map { reset.column.getChildAt(it) }
        button(reset, R.string.reset_password_send).performClick()
        // Sending makes the server store a code keyed by Ann's email, and the test types that code
        // in.
        waitFor { TestBackend.server.store.codes.isNotEmpty() }
        (fields[2] as EditText).setText(TestBackend.server.store.codes["ann@example.com"])
        button(reset, R.string.reset_password_verify).performClick()
        waitFor { fields[4].visibility == View.VISIBLE }
        (fields[4] as EditText).setText("secret3")
        button(reset, R.string.sure).performClick()
        waitFor { reset.isFinishing }
        assertEquals("secret3", ann().password)
    }

    @Test fun aGoogleAccountIsLinkedThenUnlinked() {
        // This is the account the sign-in result below links, stored on the server under the key
        // google:g-7.
        GoogleSignIn.setLocalAccount("g-7", "ann@gmail.example")
        val accounts: ThirdAccountListActivity = next(openSettingsRow(R.string.system_third_account_login))
        val list = accounts.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows are laid out again on each call because binding and unbinding change the row; row 0
        // is the Google row.
        fun status(row: Int) = rows(list, 2)[row].findViewById<TextView>(R.id.thirdStatusTv)
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(accounts.getString(R.string.third_account_bind), status(0).text.toString())

        // Bind starts sign-in for a result; an empty RESULT_OK intent completes it, and the same
        // row's second tap unbinds.
        status(0).performClick()
        val signIn = shadowOf(accounts).nextStartedActivityForResult
        shadowOf(accounts).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        waitFor { status(0).text.toString() == accounts.getString(R.string.third_account_unbind) }
        assertEquals(ann().id, TestBackend.server.store.thirdAccounts["google:g-7"])

        status(0).performClick()
        waitFor { status(0).text.toString() == accounts.getString(R.string.third_account_bind) }
        assertTrue(TestBackend.server.store.thirdAccounts.isEmpty())
    }

    @Test fun feedbackWithTheBluetoothLogReachesTheServer() {
        val kinds: FeedBackTypeActivity = next(openSettingsRow(R.string.SystemViewController_feedback))
        rows(kinds.findViewById(R.id.recyclerView), 4)[1].performClick()
        val form: FeedBackActivity = next(kinds)
        form.title.setText("Scale")
        form.desc.setText("It does not connect")
        form.withLog.isChecked = true
        // The log line is written before sending, so with the log box ticked it must be uploaded.
        // The send button on the next line is the first Button that is not a CheckBox, because a
        // CheckBox is itself a Button.
        java.io.File(com.torravel.foreign.base.BleDebugLogger.logFilePath).appendText("scan: no scale found\n")
        (0 until form.column.childCount).map { form.column.getChildAt(it) }.filterIsInstance<Button>().first { it !is CheckBox }.performClick()
        waitFor { TestBackend.server.store.feedbacks.isNotEmpty() }

        // Each store list must hold exactly one entry. The feedback's bluetooth_log_id must equal
        // the stored log's id.
        val sent = TestBackend.server.store.feedbacks.single()
        val log = TestBackend.server.store.bluetoothLogs.single()
        // the kind chosen (the second: use, 2), the text and the log, each under its name
        assertEquals(listOf("It does not connect", "2", log["bluetooth_log_id"].toString(), "ann@example.com"),
            listOf("content", "feedback_type", "bluetooth_log_id", "email").map { sent[it].toString() })
        assertTrue(TestBackend.server.store.uploadedFiles.values.single().contains("scan: no scale found"))
        // the history below the form lists it
        TestBackend.until { (0 until form.column.childCount).map { form.column.getChildAt(it) }
            .any { it is TextView && it !is EditText && it.text.toString() == "It does not connect" } }
    }

    @Test fun loggingOutReturnsToTheWelcomeScreenWithNoSession() {
        val settings = openSettings(openMine())
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        // The logout control is the last settings row: either the row itself when it is a Button,
        // or the first child of the row's layout.
        val logout = rows(list, 2).last().let { row -> if (row is Button) row else (row as android.view.ViewGroup).getChildAt(0) }

        // Cancel first: the session stays.
        logout.performClick()
        (ShadowDialog.getLatestDialog() as com.torravel.foreign.other.widget.dialog.MessageDialog).buttonViews[0].performClick()
        // buttonViews[0] is taken as cancel and [1] as confirm.
        assertNotEquals("", ApiConfig.sessionKey)

        logout.performClick()
        (ShadowDialog.getLatestDialog() as com.torravel.foreign.other.widget.dialog.MessageDialog).buttonViews[1].performClick()
        waitFor { ApiConfig.sessionKey.isEmpty() }

        assertEquals("", ApiConfig.sessionKey)
        // Logging out clears the session key both in ApiConfig and in the stored session_key
        // entry.
        assertEquals("", SystemConfigHelper.getString("session_key", ""))
        // The welcome screen is started from the application, so the application's shadow is the
        // one asked for it.
        val opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, opened.component!!.className)
    }
}
