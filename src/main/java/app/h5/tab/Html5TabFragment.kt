/*
 * Shows one web tab: it builds a WebView, attaches a QNJsbridge with its modules, and loads the
 * URL of the H5TabItem passed in the fragment arguments. The bridge reports each load back through
 * onStartLoad, onProgress, onReceivedError and onPageFinished. These switch between the web
 * container and an error layout, and they drive a thin progress bar and a modal loading dialog.
 * The reload button and themeReceiver work as a pair: the button sends a local reload broadcast,
 * and the receiver turns it into webView.reload(). The receiver is registered in initWebView and
 * unregistered in onDestroy.
 */
package app.h5.tab

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.measure2.MeasurePresenter
import app.measure2.MeasureView
import app.h5.web.H5Config
import app.h5.web.WebViewCacheLoader
import app.debug.log.Logger
import app.bridge.JsBridgeCallbacks
import app.bridge.ViewMarker
import app.ui.drawable.DrawableUtils

import com.apkfuns.jsbridge.module.JBArray
import com.apkfuns.jsbridge.module.JBCallback
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.h5.bean.H5TabItem
import com.torravel.foreign.h5.module.BabyModule
import com.torravel.foreign.h5.module.MeasureModule
import com.torravel.foreign.h5.module.NavigateModule
import com.torravel.foreign.h5.module.StorageModule
import com.torravel.foreign.h5.module.SystemModule
import com.torravel.foreign.h5.module.UserModule
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.titlebar.TitleBar
import com.dravanex.jsbridge.ProgressCallback
import com.dravanex.jsbridge.QNJsbridge
import com.torravel.foreign.system.view.widget.PhotoViewActivity
import com.dravanex.jsbridge.listener.UIModuleListener
import com.dravanex.jsbridge.model.MenuBean
import com.dravanex.jsbridge.module.EventModule
import com.dravanex.jsbridge.module.UIModule

import app.network.NetworkUtils

import cz.umax.uscale.R

import org.jetbrains.anko.textColor

/**
 * Acts as the MVP view for MeasurePresenter and as the listener for page-load, UI-module and
 * bridge callbacks from QNJsbridge.
 */
class Html5TabFragment : MvpFragment<MeasurePresenter, MeasureView>(), ProgressCallback, ViewMarker, MeasureView, UIModuleListener, JsBridgeCallbacks {

    override fun getPresenter(): MeasurePresenter {
        return MeasurePresenter(this)
    }

    /**
     * Every view field is looked up before initWebView runs, because loading can start callbacks
     * that touch the containers and the progress bar.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_html5_tab, null);
        webView = view.findViewById<WebView>(R.id.tab_webView)
        mTitleBar = view.findViewById<TitleBar>(R.id.titleBar)
        progressViewPb = view.findViewById<ProgressBar>(R.id.progressView)
        // The ClipDrawable clips horizontally from the start edge, and ProgressBar sets its level
        // from progress, so progress 40 out of 100 shows the left 40% of the bar in the
        // getAppCode() color.
        val dl = ClipDrawable(ColorDrawable(getAppCode()), Gravity.START, ClipDrawable.HORIZONTAL)
        progressViewPb.setProgressDrawable(dl)

        webViewContainerLly = view.findViewById<LinearLayout>(R.id.webView_container)
        h5ErrorLly = view.findViewById<RelativeLayout>(R.id.h5_error_root)
        reloadBtn = view.findViewById<Button>(R.id.h5_reload_btn)
        reloadBtn.background = DrawableUtils.createRoundedDrawable(getAppCode(), 5f)
        setupReloadButton()
        initWebView()
        return view
    }

    private fun setupReloadButton() {
        reloadBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When there is no network, nothing happens and the error layout stays on screen.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (!progressDialog.isShowing) {
                        progressDialog.show()
                    }
                    // Keeps the web container hidden through onStartLoad until onPageFinished sees
                    // a successful load.
                    webViewHidden = true
                    jsBridge.hasInjectJsbridge = false
                    // Every registered Html5TabFragment receives this action, so all of them
                    // reload, not only this one.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_h5_reload"))
                }
            }
        })
    }

    companion object {
        /**
         * initWebView reads the item back under the same key and falls back to a default H5TabItem
         * when it is missing.
         */
        fun newInstance(h5TabItem: H5TabItem): Html5TabFragment {
            val fragment = Html5TabFragment()
            val bundle = Bundle()
            bundle.putParcelable("extra_h5_tab", h5TabItem)
            fragment.arguments = bundle
            return fragment
        }
    }


    private lateinit var jsBridge: QNJsbridge
    private lateinit var webView: WebView
    private lateinit var reloadBtn: Button
    private lateinit var webViewContainerLly: LinearLayout
    private lateinit var h5ErrorLly: RelativeLayout
    private lateinit var progressViewPb: ProgressBar

    /**
     * Set by the reload button and cleared only after a successful page finish, so the old page is
     * not shown while the new one loads.
     */
    private var webViewHidden: Boolean = false

    /**
     * Holds the resolved URL that was last loaded in initWebView.
     */
    internal lateinit var mUrl: String
    internal lateinit var mTitleBar: TitleBar

    private var logTag = "Html5TabFragment"
    /**
     * 当前页面是否加载成功，onPageFinished 据此决定显示网页还是错误页。
     */
    private var loadSucceeded: Boolean = true

    /**
     * Created on first access, so it needs an attached context. The later setCancelable(false)
     * takes effect, so only onHideLoading or onPageFinished dismiss it.
     */
    val progressDialog: Dialog by lazy {
        Dialog(context, R.style.progress_dialog).apply {
            setContentView(R.layout.progress_dialog)
            setCancelable(true)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val msg: TextView = findViewById<TextView>(R.id.id_tv_loadingmsg)
            msg.visibility = View.GONE
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The builder is built once and reused: each SSL error replaces its listener and creates a new
     * dialog from it.
     */
    @Suppress("UNCHECKED_CAST")
    private val sslDialog: MessageDialog.MessageDialogBuilder by lazy {
        MessageDialog.MessageDialogBuilder().apply {
            setMessage(resources.getString(R.string.ssl_certificate_fail))
            setButtons(arrayOf(resources.getString(R.string.cancel), resources.getString(R.string.sure)))
            setContext(context)
        }
    }

    /**
     * Confirm lets the load continue and cancel stops it; with a null handler both do nothing.
     */
    private class SslErrorCallback(private val handler: SslErrorHandler?) : BaseDialog.DialogListener() {
        override fun onConfirm() {
            handler?.proceed()
        }

        override fun onCancel() {
            handler?.cancel()
        }
    }


    fun initWebView() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("broadcast_h5_reload")
        LocalBroadcastManager.getInstance(context).registerReceiver(themeReceiver, intentFilter)

        // From API 21 on, HTTP subresources on an HTTPS page are blocked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.setMixedContentMode(
                    android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }

        // H5Config extends the WebView's existing user agent string rather than replacing it.
        webView.settings.userAgentString = H5Config.buildUserAgent(context, webView.settings.userAgentString)
        // Passing this as the callback routes page progress, errors and UI requests from the
        // bridge back into this fragment.
        jsBridge = QNJsbridge(webView, this,
                NavigateModule(this),
                UIModule(this),
                SystemModule(context, this),
                StorageModule(context),
                EventModule(context),
                MeasureModule(context),
                BabyModule(),
                UserModule())
        val h5TabItem = arguments?.getParcelable<H5TabItem>("extra_h5_tab") ?: H5TabItem()
        var url = h5TabItem.url
        // A URL starting with "http" (this covers "https") is kept as it is, a relative path such
        // as "tab/home" becomes H5Config.getBaseUrl() + "tab/home", and an empty one falls back to
        // a fixed local address.
        url = if (TextUtils.isEmpty(url)) {
            "http://localhost:8080/"
        } else if (url.startsWith("http")) {
            url
        }else{
            H5Config.getBaseUrl() + url
        }

        webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        Logger.logDebug(logTag, url)
        mUrl = url
        // The page is loaded through WebViewCacheLoader, not by calling webView.loadUrl directly.
        WebViewCacheLoader.loadUrlWithCache(mUrl, webView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An empty color keeps the current title color. An unparsable one is logged and ignored, and
     * the title text is still set.
     */
    override fun setNavigationTitle(title: String, color: String) {
        mTitleBar.setTitle(title)
        if (color.isNotEmpty()) {
            try {
                mTitleBar.titleTv.textColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                Logger.logDebug(logTag, "invalid title color: $color")
            }
        }
    }

    override fun resolveIcon(icon: String?): Int {
        return 0
    }

    override fun setTabStatus(status: Int) {
    }

    override fun setStatusBarDarkFont(darkFont: Boolean) {
    }

    override fun setNavigationBarImmersion(status: Int) {
    }

    override fun setLeftMenu(menu: MenuBean?) {
    }

    override fun setRightMenu(menu: MenuBean?) {
    }

    override fun onTitle(title: String?) {
    }

    override fun registerCallbacks(onLeftMenuClick: JBCallback?, onRightMenuClick: JBCallback?, onLongPress: JBCallback?) {
    }

    override fun onPickImage(module: UIModule?, key: String?, success: JBCallback?, error: JBCallback?) {
    }

    /** The page asks to show its pictures: the image viewer opens at [current]. */
    override fun onPreviewImage(images: JBArray?, current: Int) {
        // A null or empty image list opens nothing.
        if (images == null || images.size() == 0) return
        // Each element is turned into a string with toString(), and current is passed to the
        // viewer unchanged, without any bounds check.
        startActivity(PhotoViewActivity.newIntent(requireContext(), ArrayList((0 until images.size()).map { images.get(it).toString() }), current))
    }


    override fun onHideLoading() {
        Logger.logDebug(logTag, "onHideLoading")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun onShowLoading() {
        Logger.logDebug(logTag, "onShowLoading")
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    /**
     * The dialog is closed whatever the result, and loadSucceeded decides whether the web page or
     * the error layout is shown.
     */
    override fun onPageFinished() {
        Logger.logDebug("Html5TabFragment", "加载页面完成")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Only a successful finish clears webViewHidden and shows the web container again.
        if (loadSucceeded) {
            webViewHidden = false
            webViewContainerLly.visibility = View.VISIBLE
            h5ErrorLly.visibility = View.GONE
        } else {
            webViewContainerLly.visibility = View.GONE
            h5ErrorLly.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the flag at each start means an earlier failure does not stick to the next load.
     */
    override fun onStartLoad() {
        Logger.logDebug("Html5TabFragment", "加载页面开始")
        loadSucceeded = true
        // While a reload started by the button is running, the container stays hidden instead of
        // showing the stale page.
        if (webViewHidden) {
            webViewContainerLly.visibility = View.GONE
        } else {
            webViewContainerLly.visibility = View.VISIBLE
        }
        h5ErrorLly.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView?) {
        Logger.logDebug("Html5TabFragment", "加载页面失败")
        // onPageFinished still runs after an error, and this flag makes it keep the error layout
        // visible.
        loadSucceeded = false
        webViewContainerLly.visibility = View.GONE
        h5ErrorLly.visibility = View.VISIBLE
    }

    override fun onProgress(progress: Int) {
        // Progress 100 hides the bar. Any other value makes it visible again if it was hidden and
        // then updates it, so a new load brings the bar back.
        if (progress == 100) {
            progressViewPb.visibility = View.GONE
        } else {
            if (progressViewPb.visibility == View.GONE) {
                progressViewPb.visibility = View.VISIBLE
            }
            progressViewPb.progress = progress
        }
    }

    override fun onReceivedSslError(wv: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // 证书错误时由用户选择取消或继续加载
        val dialog = sslDialog.apply { setOnClickListener(SslErrorCallback(handler)) }.create()
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Tears down the bridge and unregisters the receiver that was registered in initWebView, so
     * each instance unregisters exactly what it registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        jsBridge.destroy()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(themeReceiver)
    }

    /**
     * Created when the fragment is constructed, so it already exists when initWebView registers
     * it.
     */
    private val themeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_themecolor" -> {
                    // Rebuilds the rounded background from the current getAppCode() color, as
                    // createView does.
                    reloadBtn.background =
                            DrawableUtils.createRoundedDrawable(getAppCode(), 5f)
                }
                "broadcast_h5_reload" -> {
                    // Reloads the current page of this WebView, not mUrl.
                    webView.reload()
                }
            }
        }
    }
}
