/*
 * Runs the first-purchase product screen. loadFirstProduct asks the repository for one product
 * model, saves its product id under the latest-product preference key and then hands the model to
 * the view. loadProductDetail may first open a URL in an outside viewer, then fetches that product
 * by id and only logs the JSON reply. Both results arrive through DefaultSubscriber callbacks.
 */
package app.firstproduct

import android.content.Intent
import android.net.Uri
import app.debug.log.Logger
import app.prefs.PrefKeys
import app.product.repository.ProductRepository
import app.systemconfig.SystemConfigHelper
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.product.model.FirstProductModel

/**
 * 首次购买的产品的详情
 */
class FirstProductPresenter(view: FirstProductView) : BasePresenter<FirstProductView>(view) {

    private val dataSource = ProductRepository()

    fun loadProductDetail(id: Long, url: String) {
        // An empty url skips the browser step, but the product fetch below still runs.
        if (url.length > 0) {
            openUrl(url)
        }
        // The numeric id is sent as text, and ItemClickSubscriber only logs the reply.
        dataSource.fetchProduct(id.toString()).subscribe(ItemClickSubscriber())
    }

    fun loadFirstProduct() {
        dataSource.fetchProducts().subscribe(object : DefaultSubscriber<FirstProductModel?>() {
            override fun onNext(t: FirstProductModel?) {
                super.onNext(t)
                // A null model stores nothing and leaves the view unchanged.
                if (t != null) {
                    // The id is saved before the view is updated, so it is stored even if showing
                    // the model fails.
                    SystemConfigHelper.put(PrefKeys.lastestProductIdKey, t.productId, 0L, 1)
                    view.showFirstProduct(t)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    /**
     * The ACTION_VIEW intent names no target, so the system picks an activity that can handle the
     * parsed URI.
     */
    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        view.getHostContext().startActivity(intent)
    }

    class ItemClickSubscriber : DefaultSubscriber<JsonObject?>() {
        override fun onNext(t: JsonObject?) {
            // Kotlin's nullable toString turns a null reply into the text "null", so logging never
            // throws here.
            Logger.logDebug("onItemClick", t.toString())
        }

        override fun onError(e: Throwable) {
            super.onError(e)
        }

    }
}
