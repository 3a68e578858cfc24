package com.torravel.foreign.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.settings.common.ThemeColors
import app.ui.mask.listener.OnMaskAddListener

/**
 * presenter.onStop runs after super.onDestroy(). onResume and onPause run from onResume and onPause
 * only while the fragment is not hidden, and also from onHiddenChanged(hidden).
 */
abstract class MvpFragment<P : BasePresenter<V>, V : BasePresenter.BaseView> : Fragment(),
    OnMaskAddListener {
    abstract fun getPresenter(): P
    /**
     * Resolved on first use and then cached. The !! throws if activity is null at that moment.
     */
    private val activityContextProvider by lazy { activity!! }

    abstract fun createView(context: Context, inflater: LayoutInflater): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(getHostContext(), inflater)
    }

    fun getHostContext(): FragmentActivity {
        return activityContextProvider
    }

    /**
     * Returns 0 when there is no activity or its application is not a BaseApplication.
     */
    fun getAppCode(): Int {
        val activity = activity
        val application = activity?.application
        return if (application is BaseApplication)
            application.getAppCode()
        else 0
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().onStop()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            startPresenter()
            onStartFragment()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            pausePresenter()
            onPauseFragment()
        }
    }

    /** The fragment is shown (resumed, or its tab chosen). */
    open fun onStartFragment() {}

    /** The fragment is no longer shown (paused, or another tab chosen). */
    open fun onPauseFragment() {}

    /** The theme colour chosen in the app. */
    fun themeColor(): Int = ThemeColors.getThemeColor(context)


    open fun startPresenter() {
        getPresenter().onResume()
    }

    open fun pausePresenter() {
        getPresenter().onPause()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pausePresenter()
            onPauseFragment()
        } else {
            startPresenter()
            onStartFragment()
        }
    }

    /**
     * Falls back to the application context, so callers never get null from this getter.
     */
    override fun getContext(): Context {
        var context = super.getContext()
        if(context==null){
            context = BaseApplication.appContext
        }
        return context
    }

    override fun onAddClick() {}
}
