/*
 * Base RxJava subscriber whose onNext and onCompleted do nothing, so subclasses override only what
 * they need. All error handling lives here. With showHint false, errors are only logged with their
 * stack trace. With showHint true, the device's connectivity is checked first, and the exception
 * type then chooses between a network dialog, a toast or a debug log.
 */
package com.torravel.foreign.base

import android.accounts.NetworkErrorException
import app.debug.log.Logger
import app.widget.toast.ToastUtil
import app.network.NetworkUtils
import com.torravel.foreign.base.dialog.GlobalDialogActivity
import com.torravel.foreign.domain.base.exception.BizErrorException
import com.torravel.foreign.domain.base.exception.HttpResponseErrorException
import com.torravel.foreign.domain.base.exception.MyNetworkException
import com.torravel.foreign.domain.base.exception.UrlInterceptException
import cz.umax.uscale.R
import rx.Subscriber
import java.net.UnknownHostException

open class DefaultSubscriber<T> @JvmOverloads constructor(val showHint: Boolean = false) : Subscriber<T>() {

    override fun onCompleted() {
    }

    /**
     * Connectivity is checked before the exception type, so while offline every error, even a
     * BizErrorException, shows the disconnected dialog.
     */
    override fun onError(e: Throwable) {
        if (showHint) {
            val context = BaseApplication.context
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // If the application context is null, no dialog is started.
                context?.apply {
                    startActivity(
                            GlobalDialogActivity.Companion.newIntent(this,
                                    0, context.resources.getString(R.string.network_disconneted)))
                }
            } else if (e is BizErrorException) {
                ToastUtil.show(context, e.message)
            } else if (e is UnknownHostException || e is NetworkErrorException
                    || e is MyNetworkException || e is HttpResponseErrorException) {
                context?.apply {
                    startActivity(
                            GlobalDialogActivity.Companion.newIntent(this,
                                    0, context.resources.getString(R.string.network_bad)))
                }
            } else if (e is UrlInterceptException) {
                // Even with hints enabled, this exception type is only logged and nothing is shown
                // to the user.
                Logger.logDebug("DefaultSubscriber", e.message)
            } else {
                // Any other exception shows its message as a toast.
                ToastUtil.show(context, e.message)
            }
        } else {
            Logger.logDebug("DefaultSubscriber", e.message)
            e.printStackTrace()
        }
    }

    override fun onNext(n: T) {
    }
}
