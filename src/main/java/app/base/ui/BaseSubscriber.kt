/*
 * Base Rx subscriber that shows a loading dialog while a request runs and turns failures into user
 * feedback. onStart shows the dialog, and onNext, onCompleted and onError each dismiss it. onError
 * checks connectivity before the error type, so when the device is offline any error ends with the
 * disconnected dialog.
 */
package app.base.ui

import android.accounts.NetworkErrorException
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.debug.log.Logger
import app.network.NetworkUtils
import app.widget.toast.ToastUtil
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.dialog.GlobalDialogActivity
import com.torravel.foreign.base.mvp.view.BaseView
import com.torravel.foreign.domain.base.exception.BizErrorException
import com.torravel.foreign.domain.base.exception.MyNetworkException
import com.torravel.foreign.domain.base.exception.UrlInterceptException
import cz.umax.uscale.R
import rx.Subscriber
import java.net.UnknownHostException

abstract class BaseSubscriber<T> : Subscriber<T> {

    val context: Context
    /**
     * Built on first use, normally from onStart, with the context picked by the constructor; the
     * user can cancel it with back.
     */
    val progressDialog: Dialog by lazy {
                val dialog = Dialog(context, R.style.progress_dialog)
                dialog.setContentView(R.layout.progress_dialog)
                dialog.setCancelable(true)
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                val msg = dialog.findViewById<View>(R.id.id_tv_loadingmsg) as TextView
                msg.text = context.getString(R.string.HistoryViewController_loading)
                dialog
            }

    /**
     * Each constructor only picks where the context comes from: a plain context, an MVP view, or a
     * presenter view's host.
     */
    constructor(context: Context) {
        this.context = context
    }

    constructor(view: BaseView) {
        context = view.context
    }

    constructor(view: BasePresenter.BaseView) {
        context = view.getHostContext()
    }

    override fun onCompleted() {
        progressDialog.dismiss()
    }

    override fun onError(e: Throwable) {
        progressDialog.dismiss()

        // Stack traces are printed only in debug mode, and errors not matched below produce no
        // other output.
        if (Logger.debugMode) {
            e.printStackTrace()
        }

        //全局网络判断
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val intent = GlobalDialogActivity.createIntent(context, 0,
                    context.resources.getString(R.string.network_disconneted))
            context.startActivity(intent)
            return
        }

        //业务异常
        if (e is BizErrorException) {
            // Business errors show their own message as a toast.
            ToastUtil.show(context, e.message)

        } else if (e is UrlInterceptException) {
            //拦截错误
            Logger.logDebug("DefaultSubscriber", *arrayOf<Any?>(e.message))
        } else if (e is UnknownHostException || e is MyNetworkException || e is NetworkErrorException) {
            //UnknownHostException 无法连接到网络
            //NetworkErrorException 其他网络错误
            val intent = GlobalDialogActivity.createIntent(context, 0, context.resources.getString(R.string.network_bad))
            context.startActivity(intent)
        }
    }

    /**
     * This also dismisses after the first item, so a stream of several items keeps the dialog only
     * until the first one arrives.
     */
    override fun onNext(baseData: T) {
        progressDialog.dismiss()
    }

    override fun onStart() {
        progressDialog.show()
    }
}
