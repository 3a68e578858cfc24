package app.mine

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserListService
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Ann signs in (her account holds Ben too, and whom [family] adds on the server) and the main screen opens on
 * the mine tab, as the launcher opens it.
 */
fun openMine(family: () -> Unit = {}): MainActivity = mineScreen(family).get()

/** [openMine]'s main screen as its controller, to pause it under a screen it opens. */
fun mineScreen(family: () -> Unit = {}): ActivityController<MainActivity> {
    ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
        mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
    TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
    ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/create_user.json", RequestParams(mapOf("nick_name" to "Ben")))
    family()
    TestBackend.await(UserListService().loadUserList())
    UserManager.clearCache()
    return Robolectric.buildActivity(MainActivity::class.java,
        MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_MINE)).setup()
}

/** Runs the main looper until [done] or 10 s have passed. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (!done() && System.currentTimeMillis() < end)
}

/** The rows a list shows once it holds [count] items. */
fun rows(list: RecyclerView, count: Int): List<View> {
    waitFor { list.adapter!!.itemCount >= count }
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Taps the row whose [textId] view says [text]. */
fun tapRow(list: RecyclerView, textId: Int, text: String) =
    rows(list, 1).first { it.findViewById<TextView>(textId)?.text?.toString() == text }.performClick()

/** Starts the screen [from] opened last, which must be a [T]. */
inline fun <reified T : Activity> next(from: Activity): T = started<T>(from).setup().get()

/** The screen [from] opened last, which must be a [T], built from the intent the app started (not yet created). */
inline fun <reified T : Activity> started(from: Activity): ActivityController<T> {
    val started = checkNotNull(shadowOf(from).nextStartedActivity) { "no screen started" }
    org.junit.Assert.assertEquals(T::class.java.name, started.component?.className)
    return Robolectric.buildActivity(T::class.java, started)
}

/** From the mine tab to the settings screen (its last row). */
fun openSettings(main: MainActivity): com.torravel.foreign.system.view.activity.SettingsActivity {
    tapRow(main.findViewById(R.id.recyclerView), R.id.mine_user_name, main.getString(R.string.main_settings))
    return next(main)
}
