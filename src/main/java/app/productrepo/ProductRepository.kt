/*
 * Singleton source of product data from the v3 API. Each fetch wraps a blocking api.getRequest in
 * an Observable.OnSubscribe, and applySchedulers then applies the base class's scheduling. When
 * subscribed, the request is built, sent, parsed from JSON with ApiJsonHelper and emitted as a
 * single item followed by completion. Request paths are fixed once from ApiConfig.apiV3Url when
 * the object is first set up.
 */
package app.productrepo

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper
import app.net.schedule.RxSchedulingBase
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.product.model.ProductTypesModel
import com.torravel.foreign.product.model.ProductsModel
import rx.Observable
import rx.Subscriber

/**
 * 产品的仓库源
 */
object ProductRepository : RxSchedulingBase() {

    private val PRODUCT_TYPE_LIST_PATH = ApiConfig.apiV3Url + "products/list_product_type.json"
    private val PRODUCT_LIST_PATH = ApiConfig.apiV3Url + "products/list_product.json"
    private val FIRST_PRODUCT_PATH = ApiConfig.apiV3Url + "fabius_products/check_fabius_product.json"

    /**
     * The client is obtained only when the first request is made.
     */
    private val api by lazy { ApiClient.getInstance() }

    val productTypeListPath: String
        get() = PRODUCT_TYPE_LIST_PATH

    val productListPath: String
        get() = PRODUCT_LIST_PATH

    /**获取所有的产品类型*/
    fun fetchProductTypes(): Observable<ProductTypesModel> {
        return applySchedulers(Observable.create(ProductTypesOnSubscribe()))
    }

    /**获取某一产品类型下的产品数据*/
    fun fetchProducts(productTypeId: Long): Observable<ProductsModel> {
        return applySchedulers(Observable.create(ProductsOnSubscribe(productTypeId)))
    }

    class ProductTypesOnSubscribe : Observable.OnSubscribe<ProductTypesModel> {
        /**
         * The request runs inside the subscription call, so nothing is fetched until someone
         * subscribes.
         */
        override fun call(t: Subscriber<in ProductTypesModel>?) {
            val params = RequestParams()
            // The locale comes from the stored language preference and is sent as an empty string
            // when it is absent.
            params.put("locale", SystemConfigHelper.getString("sp_key_language", ""))
            val jsonObject = api.getRequest(productTypeListPath, params)
            val productTypesModel = ApiJsonHelper.fromJson<ProductTypesModel>(jsonObject, ProductTypesModel::class.java)

            // With a null subscriber the request is still sent, but its result is dropped.
            if (t != null) {
                t.onNext(productTypesModel)
                t.onCompleted()
            }
        }

    }

    class ProductsOnSubscribe(val productTypeId: Long) : Observable.OnSubscribe<ProductsModel> {
        override fun call(t: Subscriber<in ProductsModel>?) {
            val params = RequestParams()
            // Products are filtered by the app's area code together with the chosen type id.
            params.put("area_code", BaseApplication.getAreaCode())
            params.put("product_type_id", productTypeId)
            val jsonObject = api.getRequest(productListPath, params)
            val productsModel = ApiJsonHelper.fromJson<ProductsModel>(jsonObject, ProductsModel::class.java)

            // Exactly one model is emitted and the stream then completes.
            if (t != null) {
                t.onNext(productsModel)
                t.onCompleted()
            }
        }
    }
}
