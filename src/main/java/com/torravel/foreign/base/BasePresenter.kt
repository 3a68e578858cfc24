/*
 * Ties a presenter to its view: the presenter gets empty lifecycle hooks to override and a
 * LocalBroadcastManager for the view's context, while the view gets defaults that start an
 * activity and, when its context is an Activity, also finish it.
 */
package com.torravel.foreign.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

open class BasePresenter<V : BasePresenter.BaseView>(@JvmField val view: V) {

    interface NavigableView : BaseView

    open fun onStart() {}
    open fun onStop() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}

    /**
     * Returns a LocalBroadcastManager, not a Context, built from the view's host context.
     */
    fun getHostContext(): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(view.getHostContext())
    }

    fun getView(): V {
        return view
    }

    interface BaseView {
        fun getHostContext(): Context

        fun startIntent(intent: Intent) {
            getHostContext().startActivity(intent)
        }

        fun startIntentAndFinish(intent: Intent) {
            getHostContext().startActivity(intent)
            if (getHostContext() is Activity) {
                (getHostContext() as Activity).finish()
            }
        }
    }
}
