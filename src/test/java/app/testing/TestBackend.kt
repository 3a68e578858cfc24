package app.testing

import android.content.Context
import android.os.Looper
import app.api.client.ApiConfig
import app.config.prefs.ConfigPreferences
import app.database.DbHelper
import app.network.executor.BackgroundExecutor
import app.services.ThreadHelper
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.database.EntitySession
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.user.model.UserManager
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.Observable
import rx.schedulers.Schedulers
import server.StandInServer

/**
 * One stand-in server for all tests (the app's URL holders read the address once), emptied before
 * each test; a fresh database and settings for each test.
 */
object TestBackend {

    val server: StandInServer by lazy {
        StandInServer.start(0).also {
            System.setProperty("uscale.server.url", it.url())
            ApiConfig.setServerUrl(it.url())
            ApiConfig.fitbitApiUrl = it.url()
            ApiConfig.fitbitAuthUrl = it.url()
            ApiConfig.googleOAuthUrl = it.url()
            ApiConfig.googleApisUrl = it.url()
        }
    }

    fun start(): Context {
        val context = RuntimeEnvironment.getApplication() as Context
        server.reset()
        finish()
        ConfigPreferences.getInstance(context)
        BaseApplication.appContext = context
        BaseApplication.context = context
        oneDatabase(context)
        return context
    }

    private var first: EntitySession? = null

    /**
     * The app's singletons keep the DAOs of the process's first database (in the app, one Application
     * a process); every test uses that database, emptied.
     */
    private fun oneDatabase(context: Context) {
        val kept = first ?: run { DbHelper.initDatabase(context); first = DbHelper.daoSession; return }
        val db = kept.database
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        tables.filter { it != "android_metadata" && it != "sqlite_sequence" }.forEach { db.execSQL("DELETE FROM \"$it\"") }
        kept.clear()
        DbHelper.daoSession = kept
    }

    /**
     * ConfigPreferences, the session and the signed-in user (UserManager) outlive a test, and so does
     * background work a screen started on the Rx schedulers; the next test starts without them.
     */
    fun finish() {
        // the screens the last test left open leave their windows: their late work (a list refreshed on
        // the main thread) would otherwise lay them out again in the next test, before anyone signs in
        val monitor = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
        androidx.test.runner.lifecycle.Stage.values().filter { it != androidx.test.runner.lifecycle.Stage.DESTROYED }
            .flatMap { monitor.getActivitiesInStage(it) }.forEach { screen ->
                screen.window?.peekDecorView()?.takeIf { it.isAttachedToWindow }?.let { screen.windowManager.removeViewImmediate(it) }
            }
        Schedulers.shutdown()
        Schedulers.start()
        // the work the last test left queued on the app's background pool (ThreadHelper.ioThread) goes too
        pool.queue.clear()
        UserManager.clearCache()
        UserManager.currentUser = null
        ApiConfig.setSession("", "")
        // the receivers that the last test's screens registered go with its broadcast manager
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        ConfigPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The app's background pool (ThreadHelper.ioThread). */
    val pool: ThreadPoolExecutor
        get() = ThreadHelper::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(null)
            .let { BackgroundExecutor::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(it) as ThreadPoolExecutor }

    /** Runs the main looper, 100 ms of its clock at a time, until [what] holds (15 s at most), and asserts it. */
    fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(what())
    }

    /** Subscribes and runs the main looper until the observable has finished; answers its last value. */
    fun <T> await(observable: Observable<T>): T? {
        var value: T? = null
        var done = false
        var error: Throwable? = null
        observable.subscribe({ value = it }, { error = it; done = true }, { done = true })
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        error?.let { throw AssertionError(it) }
        check(done) { "no answer in time" }
        return value
    }
}
