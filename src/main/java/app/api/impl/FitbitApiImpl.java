/*
 * Builds the app's account, feedback and Fitbit/Google OAuth calls as lazy RxJava 1 observables.
 * Each method captures its arguments. On subscription it assembles a RequestParams set or a URL
 * from ApiConfig and ApiEndpoints constants, makes one blocking ApiClient call on the subscribing
 * thread, emits the resulting JsonObject and completes. Resubscribing repeats the request. Only
 * sendFeedback inspects the response; the rest pass on whatever the client returns.
 */
package app.api.impl;

import android.net.Uri;

import app.api.client.ApiClient;
import app.api.client.ApiConfig;
import app.api.client.RequestParams;
import app.api2.ApiEndpoints;
import app.debug.format.StringFormatter;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.base.exception.MyNetworkException;

import rx.Observable;
import rx.Subscriber;

/**
 * Endpoint constants such as resetUnitUrl and feedbacksUrl are used unqualified because they are
 * inherited from ApiEndpoints.
 */
public class FitbitApiImpl implements ApiEndpoints {
    /**
     * Performs every request, so it must be non-null before any observable is subscribed.
     */
    ApiClient client;

    public FitbitApiImpl(ApiClient client){
        this.client = client;
    }


    /**
     * PUTs only height_unit to the shared reset-unit endpoint. setWeightUnit hits the same URL
     * with weight_unit, so the two requests differ only in the parameter key.
     */
    public Observable<JsonObject> setHeightUnit(final int heightUnit){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("height_unit",heightUnit);
                subscriber.onNext(client.putRequest(resetUnitUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> setWeightUnit(final int weightUnit){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("weight_unit",weightUnit);
                subscriber.onNext(client.putRequest(resetUnitUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends no RequestParams; the access token goes to ApiClient.getGoogleInfo along with the
     * userinfo URL under googleApisUrl.
     */
    public Observable<JsonObject> getGoogleUserInfo(final String accessToken){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                subscriber.onNext(client.getGoogleInfo(ApiConfig.googleApisUrl + "/oauth2/v2/userinfo",accessToken));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * grant_type is fixed to refresh_token, and the client id and redirect URI come from
     * ApiConfig. Unlike exchangeCodeForToken, no client secret is added here.
     */
    public Observable<JsonObject> refreshToken(final String refreshToken){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("grant_type","refresh_token");
                params.put("refresh_token",refreshToken);
                params.put("client_id", ApiConfig.CLIENT_ID);
                params.put("redirect_uri",ApiConfig.REDIRECT_URI);
                subscriber.onNext(client.refreshAccessToken(ApiConfig.fitbitApiUrl + "/oauth2/token",params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends only the token value to the Fitbit revoke path through ApiClient.revokeFitbit.
     */
    public Observable<JsonObject> revokeToken (final String token){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("token",token);
                subscriber.onNext(client.revokeFitbit(ApiConfig.fitbitApiUrl + "/oauth2/revoke",params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts to userFeedbackUrl with content, email and the type as a string, so feedbackType 2 is
     * sent as "2".
     */
    public Observable<JsonObject> sendFeedback(final String email, final String content, final String fileUrl, final String bluetoothLogId, final int feedbackType){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("content",content);
                params.put("email",email);
                params.put("feedback_type",feedbackType+"");

                // An optional field is left out entirely, not sent empty, when
                // StringFormatter.isNotEmpty rejects it.
                if (StringFormatter.isNotEmpty(fileUrl))
                    params.put("file_url", fileUrl);
                if (StringFormatter.isNotEmpty(bluetoothLogId))
                    params.put("bluetooth_log_id",bluetoothLogId);

                // Every request marks the content as rich text.
                params.put("rich_text_flag",1);

                JsonObject  response;
                response = client.postRequest(userFeedbackUrl,params);
                // A null response becomes an error that wraps a fresh Throwable, so subscribers
                // get onError with no item and no onCompleted.
                if(response != null){
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                }else {
                    subscriber.onError(new MyNetworkException(new Throwable()));
                }
            }
        });
    }

    /**
     * Without a usable lastTimestamp the request carries no last_timestamp parameter.
     */
    public Observable<JsonObject> getFeedbacks(final String lastTimestamp){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                if(StringFormatter.isNotEmpty(lastTimestamp)){
                    params.put("last_timestamp",lastTimestamp);
                }
                subscriber.onNext(client.getRequest(feedbacksListUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Unlike the other OAuth calls, every value travels in the URL query and the RequestParams
     * stay empty.
     */
    public  Observable<JsonObject> exchangeCodeForToken(final String code) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                String fitbitAuthUrl = ApiConfig.fitbitApiUrl + "/oauth2/token?client_id=" + ApiConfig.CLIENT_ID
                        + "&grant_type=authorization_code&redirect_uri=" + Uri.encode(ApiConfig.REDIRECT_URI)
                        + "&code=" + code + "&client_secret=" + ApiConfig.CLIENT_SECRET;
                subscriber.onNext(client.fitbitGetAuthentication(fitbitAuthUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Differs from sendFeedback in four ways: it posts to feedbacksUrl, fixes feedback_type to the
     * integer 1, sends no email and does not check for a null response.
     */
    public  Observable<JsonObject> postFeedback(final String content,final String fileUrl,final String bluetoothLogId){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("feedback_type",1);
                params.put("content",content);
                if(StringFormatter.isNotEmpty(fileUrl)){
                    params.put("file_url",fileUrl);
                }
                if(StringFormatter.isNotEmpty(bluetoothLogId))
                    params.put("bluetooth_log_id",bluetoothLogId);
                params.put("rich_text_flag",1);
                subscriber.onNext(client.postRequest(feedbacksUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Uses the same profile URL as getFitbitProfileRequest; the two differ only in calling
     * ApiClient.getProfile instead of fitbitRequest. remoteId is inserted verbatim, so "ABC" gives
     * /1/user/ABC/profile.json.
     */
    public  Observable<JsonObject> getFitbitProfile(final RequestParams params,final String type,final String remoteId,final String accessToken){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url=ApiConfig.fitbitApiUrl + "/1/user/"+remoteId+"/profile.json";
                subscriber.onNext(client.getProfile(url,params,type,accessToken));
                subscriber.onCompleted();
            }
        });
    }

    public  Observable<JsonObject> getFitbitProfileRequest(final RequestParams params,final String type,final String remoteId,final String accessToken){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url=ApiConfig.fitbitApiUrl + "/1/user/"+remoteId+"/profile.json";
                subscriber.onNext(client.fitbitRequest(url,params,type,accessToken));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * uploadType must be non-null, or equals throws. Exactly "fat" (case-sensitive) selects the
     * fat log and any other value selects the weight log. The caller supplies the body values in
     * params.
     */
    public Observable<JsonObject> logWeight(final String uploadType,final String type,final String remoteId,final String accessToken,final  RequestParams  params){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url=ApiConfig.fitbitApiUrl + "/1/user/"+remoteId+"/body/log/weight.json";
                if(uploadType.equals("fat")){
                    url=ApiConfig.fitbitApiUrl + "/1/user/"+remoteId+"/body/log/fat.json";
                }
                subscriber.onNext(client.fitbitUploadValue(url,params,type,accessToken));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Every argument is put unconditionally, fileUrl included, and category is sent as an int. The
     * post goes to the v3 bluetoothLogUrl.
     */
    public Observable<JsonObject> sendErrorReport(
                final String appId, final String appRevision, final String platform, final String systemType,
                final String cellphoneType, final int category, final String errorCode, final String fileUrl) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                params.put("app_id", appId);
                params.put("app_revision", appRevision);
                params.put("platform", platform);
                params.put("system_type", systemType);
                params.put("cellphone_type", cellphoneType);
                params.put("category", category);
                params.put("error_code", errorCode);
                params.put("file_url", fileUrl);

                subscriber.onNext(client.postRequest(bluetoothLogUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Performs an authorization_code exchange against googleOAuthUrl + "/token", sending the code,
     * client id and redirect URI as params instead of in the URL.
     */
    public Observable<JsonObject>exchangeGoogleAuthCode(final String code,final String clientId,final String redirectUri){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("code", code);
                params.put("client_id",clientId);
                params.put("redirect_uri", redirectUri);
                params.put("grant_type","authorization_code");
                subscriber.onNext(client.getGoogleToken(ApiConfig.googleOAuthUrl + "/token",params));
                subscriber.onCompleted();
            }
        });
    }

}
