/*
 * Wraps blocking ApiClient GET calls for model lists and brand banners in Observables that run the
 * request when subscribed. Handling of an empty response differs: fetchLatestModels emits whatever
 * comes back, null included. fetchLatestModelsJson and fetchBannersByBrand turn a null response
 * into onError.
 */
package app.device.api.remote;

import android.text.TextUtils;

import app.api.client.ApiClient;
import app.api.client.RequestParams;
import app.device.api.DeviceApiUrls;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;

public class ModelRemoteSource implements DeviceApiUrls {

    ApiClient http;

    public ModelRemoteSource(ApiClient http) {
        this.http = http;
    }

    public Observable<JsonObject> fetchBannersByBrand(final String brandName) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("brand_name", brandName);
                JsonObject jsonObj = http.get(bannersByBrandUrl, requestParams);
                if (jsonObj != null) {
                    subscriber.onNext(jsonObj);
                    subscriber.onCompleted();
                } else {
                    // The error carries a fixed message, and onCompleted is not called.
                    subscriber.onError(new Throwable("请求失败"));
                }
            }
        });
    }

    public Observable<JsonObject> fetchLatestModels(final String internalModelJson) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                // Null and empty input both send internal_model_json as an empty string, so the
                // parameter is always present.
                if (!TextUtils.isEmpty(internalModelJson)) {
                    requestParams.put("internal_model_json", internalModelJson);
                } else {
                    requestParams.put("internal_model_json", "");
                }
                // A null response is emitted as a value. modelSyncAction in DeviceInfoRepository
                // skips it.
                subscriber.onNext(http.get(latestModelUrl, requestParams));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> fetchLatestModelsJson(final String internalModelJson) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("internal_model_json", internalModelJson);
                JsonObject jsonObj = http.get(latestModelJsonUrl, requestParams);
                if (jsonObj != null) {
                    subscriber.onNext(jsonObj);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable("请求失败"));
                }
            }
        });
    }
}
