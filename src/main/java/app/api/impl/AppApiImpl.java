/*
 * Wraps two HTTP lookups as lazy RxJava 1 observables: one sends stored device-info version and
 * stamp values through the shared ApiClient, and the other fetches a notice JSON with its own
 * OkHttp client. Each subscription repeats its request on the subscribing thread, emits one
 * JsonObject and completes.
 */
package app.api.impl;

import app.api.client.ApiClient;
import app.api.client.RequestParams;
import app.api2.AppRevisionApi;
import app.systemconfig.SystemConfigHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.Observable;
import rx.Subscriber;

public class AppApiImpl implements AppRevisionApi {
    /**
     * Used only by getDeviceInfo, because getNotice declares a local of the same name.
     */
    ApiClient client;

    public AppApiImpl(ApiClient client){
        this.client = client;
    }

    public Observable<JsonObject> getDeviceInfo(){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Both values are read from SystemConfigHelper with "0" passed as the fallback
                // argument.
                params.put("version", SystemConfigHelper.INSTANCE
                        .getString("device_info_version", "0", 0L));
                params.put("updated_stamp", SystemConfigHelper.INSTANCE
                        .getString("device_info_updated_stamp", "0", 0L));

                // Whatever getRequest returns is emitted unchecked, null included.
                subscriber.onNext(client.getRequest(AppRevisionApi.checkAppRevisionUrl, params));
                subscriber.onCompleted();
            }
        });
    }


    public Observable<JsonObject> getNotice(){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                // Builds a fresh OkHttpClient with body-level logging on every subscription.
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(httpLoggingInterceptor);
                OkHttpClient client = builder.build();

                Request request;
                JsonParser parser = new JsonParser();
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    // The URL comes from the uscale.notice.url system property, or the built-in
                    // default when it is unset.
                    requestBuilder = requestBuilder.url(System.getProperty("uscale.notice.url", "http://monitor.vendor.example/notice.json"));
                    request = requestBuilder.get().build();
                    // execute() blocks; a null body, a network failure, malformed JSON or a
                    // top-level value that is not an object all throw and end in onError below.
                    subscriber.onNext(parser.parse(client.newCall(request).execute().body().string()).getAsJsonObject());
                    subscriber.onCompleted();
                } catch (Exception  e) {
                    // Exceptions are printed and passed to the subscriber.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

}
