/*
 * Wraps blocking ApiClient calls for device binding in Observables. Each request runs on the
 * subscribing thread when subscribed, and runs again for every new subscription.
 */
package app.device.api.remote;

import app.api.client.ApiClient;
import app.api.client.RequestParams;
import app.device.api.BindApiUrls;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;

public class BindRemoteSource implements BindApiUrls {

    ApiClient http;

    public BindRemoteSource(ApiClient http) {
        this.http = http;
    }

    /**
     * Sends a delete request carrying the MAC to deleteDeviceUrl. A null response completes the
     * stream without emitting, so doOnNext callbacks do not run.
     */
    public Observable<JsonObject> fetchDevice(final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("mac", mac);
                JsonObject jsonObj = http.delete(deleteDeviceUrl, requestParams);
                if (jsonObj != null) {
                    subscriber.onNext(jsonObj);
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> bindDevice(final RequestParams requestParams) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                // The post result is emitted even when it is null, so subscribers must cope with a
                // null value.
                subscriber.onNext(http.post(bindDeviceUrl, requestParams));
                subscriber.onCompleted();
            }
        });
    }
}
