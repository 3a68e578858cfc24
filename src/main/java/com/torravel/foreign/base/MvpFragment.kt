package com.torravel.foreign.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui.mask.listener.OnMaskAddListener

/**
 * presenter.onStop runs after super.B0(). onResume and onPause run from F0 and G0 only while s0()
 * is false, and also from d(hidden).
 */
abstract class MvpFragment<P : BasePresenter<V>, V : BasePresenter.BaseView> : Fragment(),
    OnMaskAddListener {
    abstract val presenter: P
    /**
     * Resolved on first use and then cached. The !! throws if Q() returns null at that moment.
     */
    private val activityContextProvider by lazy { Q()!! }

    abstract fun createView(context: Context, inflater: LayoutInflater): View

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(getHostContext(), inflater)
    }

    fun getHostContext(): FragmentActivity {
        return activityContextProvider
    }

    /**
     * Returns 0 when there is no activity or its application is not a BaseApplication.
     */
    fun getAppCode(): Int {
        val activity = Q()
        val application = activity?.application
        return if (application is BaseApplication)
            application.getAppCode()
        else 0
    }

    override fun B0() {
        super.B0()
        presenter.onStop()
    }

    override fun F0() {
        super.F0()
        if (!s0()) {
            startPresenter()
        }
    }

    override fun G0() {
        super.G0()
        if (!s0()) {
            pausePresenter()
        }
    }


    open fun startPresenter() {
        presenter.onResume()
    }

    open fun pausePresenter() {
        presenter.onPause()
    }


    override fun d(hidden: Boolean) {
        super.d(hidden)
        if (hidden) {
            startPresenter()
        } else {
            pausePresenter()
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
