/*
 * Wraps two blocking ApiClient requests in RxJava 1 Observables, so a network call runs only when
 * a subscriber subscribes, and again for each subscription, on the thread where the subscription
 * happens. Implementing ProductUrls brings listUrl and clickUrl into scope. Both requests send the
 * current LocaleUtils area code. The list call is parsed into FirstProductModel, while the click
 * call hands back the raw JsonObject; in both, a null result becomes onError instead of an empty
 * completion.
 */
package app.product.remote;

import app.api.client.ApiClient;
import app.api.client.RequestParams;
import app.product.api.ProductUrls;

import com.google.gson.JsonObject;
import com.torravel.foreign.product.model.FirstProductModel;

import app.locale.LocaleUtils;
import app.net.json.ApiJsonHelper;

import rx.Observable;
import rx.Subscriber;

public class ProductRemoteSource implements ProductUrls {
    ApiClient client;

    public ProductRemoteSource(ApiClient client) {
        this.client = client;
    }

    /**
     * Emits exactly one FirstProductModel and then completes, or errors when ApiJsonHelper returns
     * null; it never completes without an item.
     */
    public Observable<FirstProductModel> fetchProducts() {
        return Observable.create(new Observable.OnSubscribe<FirstProductModel>() {
            @Override
            public void call(Subscriber<? super FirstProductModel> subscriber) {
                RequestParams params = new RequestParams();
                params.put("area_code", LocaleUtils.getAreaCode());
                JsonObject jsonObject = client.getRequest(listUrl, params);
                FirstProductModel result = ApiJsonHelper.INSTANCE.fromJson(jsonObject, FirstProductModel.class);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IllegalStateException("Product list response missing or unparseable"));
                }
            }
        });
    }

    /**
     * pid is sent as product_id in a POST to clickUrl; being final lets the anonymous OnSubscribe
     * capture it.
     */
    public Observable<JsonObject> fetchProduct(final String pid) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("product_id", pid);
                params.put("area_code", LocaleUtils.getAreaCode());
                JsonObject jsonObject = client.postRequest(clickUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IllegalStateException("Product click response missing"));
                }
            }
        });
    }
}
