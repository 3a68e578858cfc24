/*
 * Wraps a FitbitApiImpl client and a MeasureRepository, and passes every returned Observable
 * through applySchedulers from RxSchedulingBase. Each public method forwards its arguments to one
 * repository call. The feedback presenters use the submit and load methods, and
 * UploadCompletionHandler uses submitDeviceFeedback.
 */
package presenter.version;

import app.api.client.ApiClient;
import app.api.impl.FitbitApiImpl;
import app.api.client.RequestParams;
import app.net.schedule.RxSchedulingBase;
import app.remote.measure.MeasureRepository;

import com.google.gson.JsonObject;

import rx.Observable;

//问题反馈和测量数据
public class ServicePresenter extends RxSchedulingBase {
    /**
     * Used only by loadMeasureData and removeMeasureData.
     */
    MeasureRepository measureRepo = new MeasureRepository();

    public Observable<JsonObject> loadFeedbackReply(String accessToken) {
        // FeedbackPresenter.loadFeedbackHistory passes the user's email as accessToken.
        return applySchedulers(feedbackRepo.getFeedbacks(accessToken));
    }

    public Observable<JsonObject> submitFeedbackWithUpload(String params, String content, String email, int type, String accessToken) {
        // The last two arguments change places here: accessToken is passed before type.
        // FeedbackPresenter.submitFeedback fills params with the email, email with an empty string
        // and accessToken with the log id.
        return applySchedulers(feedbackRepo.sendFeedback(params, content, email, accessToken, type));
    }

    public Observable<JsonObject> submitFeedback(String content, String email, String accessToken) {
        return applySchedulers(feedbackRepo.postFeedback(content, email, accessToken));
    }

    public Observable<JsonObject> submitTextFeedback(String content, String email, String accessToken) {
        return applySchedulers(feedbackRepo.exchangeGoogleAuthCode(content, email, accessToken));
    }

    public Observable<JsonObject> submitDeviceFeedback(String title, String content, String email, String versionName, String model, int type, String bluetoothLogId, String token) {
        return applySchedulers(feedbackRepo.sendErrorReport(title, content, email, versionName, model, type, bluetoothLogId, token));
    }

    public  Observable<JsonObject> uploadLog(RequestParams requestParams, String url, String bucket, String region) {
        return  applySchedulers(feedbackRepo.getFitbitProfileRequest(requestParams, url, bucket, region));
    }

    public  Observable<JsonObject> uploadFile(RequestParams requestParams, String content, String lang, String format) {
        return applySchedulers(feedbackRepo.getFitbitProfile(requestParams, content, lang, format));
    }

    public Observable<JsonObject> submitFile(RequestParams requestParams, String accessToken, String title, String format, String content) {
        // The order changes here: accessToken comes first and requestParams last.
        return applySchedulers(feedbackRepo.logWeight(accessToken, title, format, content, requestParams));
    }

    public Observable<JsonObject> loadMeasureData(int deviceInfoId) {
        return applySchedulers(measureRepo.getMeasureData(deviceInfoId));
    }

    public Observable<JsonObject> removeMeasureData(int deviceInfoId) {
        return  applySchedulers(measureRepo.deleteMeasureData(deviceInfoId));
    }

    /**
     * Both field initializers run at construction, before any method can be called, so declaring
     * this field below the methods that use it does not matter.
     */
    FitbitApiImpl feedbackRepo = new FitbitApiImpl(ApiClient.getInstance());

    public Observable<JsonObject> loadFeedbackList(String accessToken) {
        return  applySchedulers(feedbackRepo.getGoogleUserInfo(accessToken));
    }

    public Observable<JsonObject> loadFeedbackDetail(String requestBody) {
        return  applySchedulers(feedbackRepo.refreshToken(requestBody));
    }
    public Observable<JsonObject> deleteFeedback(String accessToken) {
        return  applySchedulers(feedbackRepo.revokeToken(accessToken));
    }

    public Observable<JsonObject> loadFeedbackStatus(String accessToken) {
        return  applySchedulers(feedbackRepo.exchangeCodeForToken(accessToken));
    }
}
