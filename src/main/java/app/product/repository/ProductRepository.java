/*
 * Exposes the product calls through applySchedulers from RxSchedulingBase, delegating to a
 * ProductRemoteSource built once per repository around ApiClient.getInstance().
 */
package app.product.repository;

import app.api.client.ApiClient;
import app.net.schedule.RxSchedulingBase;
import app.product.remote.ProductRemoteSource;

import com.torravel.foreign.product.model.FirstProductModel;

import rx.Observable;

public class ProductRepository extends RxSchedulingBase {
    ProductRemoteSource dataSource = new ProductRemoteSource(ApiClient.getInstance());

    public Observable<FirstProductModel> fetchProducts() {
        return applySchedulers(dataSource.fetchProducts());
    }

    /**
     * Raw Observable type: items are the JsonObject from the click request, but callers must cast
     * them.
     */
    public Observable fetchProduct(String pid) {
        return applySchedulers(dataSource.fetchProduct(pid));
    }
}
