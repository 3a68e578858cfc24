/*
 * Base screen that wraps the locale, guards itself behind a logged-in user, then builds and fills
 * its UI. When the user check passes or is not required, onCreate takes the device locker from the
 * application and calls initStatusBar, initViews and loadData in that order.
 */
package app.base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.locale.LocaleUtils
import com.gyf.immersionbar.ImmersionBar
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.system.view.widget.DeviceLocker
import com.torravel.foreign.titlebar.TitleBar
import org.jetbrains.anko.custom.ankoView
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

/**
 * 基类Activity
 *
 */
abstract class BaseActivity : FragmentActivity() {
    /**
     * 应用程序配置项
     */
    open val appConfig: Int by lazy { (application as BaseApplication).appConfig }
    /**
     * Reads mTitleBar on first access, so it must come after titleBar has set it, or the lateinit
     * read throws.
     */
    open val titleBarLazy:TitleBar by lazy { mTitleBar }
    /**
     * 获取当前Activity中的上下文
     */
    open val hostContext: Context = this

    /**
     * Stays unset when onCreate returns early for a missing user, which is why onResume checks
     * isInitialized.
     */
    open lateinit var deviceLocker: DeviceLocker
    open lateinit var mTitleBar: TitleBar
    lateinit var curUser: UserManager

    /**
     * When false, the user check is skipped and onResume does not resume the device locker.
     */
    open val isLoginRequired: Boolean = true


    /** Adds the screen's title bar to a layout built in code. */
    fun android.view.ViewManager.titleBar(init: TitleBar.() -> Unit): TitleBar =
        ankoView({ ctx: Context -> TitleBar(ctx) }, 0, init).also { mTitleBar = it }

    abstract fun loadData()

    abstract fun initViews()

    /**
     * 修改状态栏颜色
     */
    protected open fun initStatusBar() {
        val statusBarDarkFont = ImmersionBar.with(this)
        statusBarDarkFont.statusBarColor(R.color.white)
        statusBarDarkFont.statusBarDarkFont(true, 0.2f)
        statusBarDarkFont.init()


        val white = ImmersionBar.with(this)
        white.fitsSystemWindows(true)
        white.init()
    }

    override fun attachBaseContext(newBase: Context) {
        // Resources then resolve through the context that LocaleUtils.wrapLocale returns.
        super.attachBaseContext(LocaleUtils.wrapLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLoginRequired) {
            curUser = UserManager
            // A missing cached user gets one reload before the screen gives up.
            if (curUser.getCachedUser() == null) {
                curUser.reloadUser()
            }

            if (curUser.getCachedUser() == null) {
                LocalBroadcastManager.getInstance(hostContext).sendBroadcast(Intent("kit_new_action_user_logout"))
                // Returning here leaves the screen without views, data or device locker.
                return
            }
        }

        deviceLocker = (application as BaseApplication).deviceLocker
        initStatusBar()
        initViews()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        if (isLoginRequired && ::deviceLocker.isInitialized) {
            deviceLocker.resume()
        }
    }

    companion object {
        /**
         * TitleBar创建工厂
         */
        val titleBarFactory: (Context) -> TitleBar = {TitleBar(it).apply { id = R.id.titleBar }}
    }
}
