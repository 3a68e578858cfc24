package presenter.version;

import app.api.client.ApiClient;
import app.api.client.RequestParams;
import app.net.schedule.RxSchedulingBase;
import app.remote.api.system.FeedbackRemote;
import app.remote.measure.MeasureRepository;

import com.google.gson.JsonObject;

import h.e_2;

//问题反馈和测量数据
public class ServicePresenter extends RxSchedulingBase {
    /**
     * Each method only wraps a remote call in applySchedulers and adds no logic of its own.
     */
    MeasureRepository measureRepo = new MeasureRepository();

    public e_2 loadFeedbackReply(String accessToken) {
        return applySchedulers(feedbackRepo.getFeedbackReply(accessToken));
    }

    public e_2 submitFeedbackWithUpload(String params, String content, String email, int type, String accessToken) {
        // The order changes when forwarding: accessToken goes before type.
        return applySchedulers(feedbackRepo.submitWithFile(params, content, email, accessToken, type));
    }

    public e_2 submitFeedback(String content, String email, String accessToken) {
        return applySchedulers(feedbackRepo.submitSimple(content, email, accessToken));
    }

    public e_2 submitTextFeedback(String content, String email, String accessToken) {
        return applySchedulers(feedbackRepo.submitText(content, email, accessToken));
    }

    public e_2<JsonObject> submitDeviceFeedback(String title, String content, String email, String versionName, String model, int type, String bluetoothLogId, String token) {
        // This is the only method here with a typed result; the others return the raw type.
        return applySchedulers(feedbackRepo.submitDevice(title, content, email, versionName, model, type, bluetoothLogId, token));
    }

    public  e_2 uploadLog(RequestParams requestParams, String url, String bucket, String region) {
        return  applySchedulers(feedbackRepo.uploadLog(requestParams, url, bucket, region));
    }

    public  e_2 uploadFile(RequestParams requestParams, String content, String lang, String format) {
        return applySchedulers(feedbackRepo.uploadFile(requestParams, content, lang, format));
    }

    public e_2 submitFile(RequestParams requestParams, String accessToken, String title, String format, String content) {
        // requestParams moves from the first argument to the last when forwarded.
        return applySchedulers(feedbackRepo.submitFile(accessToken, title, format, content, requestParams));
    }

    public e_2 loadMeasureData(int deviceInfoId) {
        return applySchedulers(measureRepo.getMeasureData(deviceInfoId));
    }

    public e_2 removeMeasureData(int deviceInfoId) {
        return  applySchedulers(measureRepo.deleteMeasureData(deviceInfoId));
    }

    /**
     * Field initializers run in textual order during construction, before any method can be
     * called, so this late declaration is still set before use.
     */
    FeedbackRemote feedbackRepo = new FeedbackRemote(ApiClient.getInstance());

    public e_2 loadFeedbackList(String accessToken) {
        return  applySchedulers(feedbackRepo.fetchFeedbackList(accessToken));
    }

    public e_2 loadFeedbackDetail(String requestBody) {
        return  applySchedulers(feedbackRepo.fetchFeedbackDetail(requestBody));
    }
    public e_2 deleteFeedback(String accessToken) {
        return  applySchedulers(feedbackRepo.deleteFeedback(accessToken));
    }

    public e_2 loadFeedbackStatus(String accessToken) {
        return  applySchedulers(feedbackRepo.getFeedbackStatus(accessToken));
    }
}
