/*
 * Sends user feedback and loads past feedback replies. With a log file, the feedback goes out in a
 * chain: LogUploader uploads the log, UploadCompletionHandler posts device details, and
 * LogSubmitCallback then calls submitFeedback with the returned log id. Without a log file,
 * submitFeedback runs at once with an empty id. Replies to earlier feedback are parsed into
 * FeedBackModel objects, stored in the shared FeedBackView.feedBackList and shown on the view.
 */
package app.settings.presenter;

import app.base.ui.BaseSubscriber;
import app.common.contract.FeedBackView;
import presenter.version.ServicePresenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.LogUploader;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.system.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter implements Bindable<FeedBackView> {
    /**
     * UploadCompletionHandler and LogSubmitCallback also read this field, so it must be set before
     * any submit or load call.
     */
    FeedBackView view;
    /**
     * UploadCompletionHandler also uses this field to post device details after a log upload.
     */
    ServicePresenter repository;



    public FeedbackPresenter() {
        this.repository = new ServicePresenter();
    }


    @Override
    public void setView(FeedBackView feedBackView) {
        this.view = feedBackView;
    }

    /**
     * On a successful reply only the empty state is shown. Unlike submitFeedback, this path leaves
     * the local log file in place.
     */
    public void submitFeedbackWithFile(String title, String desc,String email , int type , String uploadToken) {
        repository.submitFeedbackWithUpload(title, desc,email, type, uploadToken)
                .subscribe(new BaseSubscriber<JsonObject>(view) {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        view.showEmptyState();
                    }
                });
    }

    /*
    提交反馈，可以不带上文件
     */
    public void submitFeedbackWithUpload(String title, String desc, int type, boolean needUploadFile, String feedbackEmail) {
        // With an upload, nothing is submitted until the upload completion handler and its server
        // callback have both succeeded. If either step fails, submitFeedback is never reached.
        if (needUploadFile) {
            LogUploader.INSTANCE.upload(new UploadCompletionHandler(this, type, title, desc, feedbackEmail));
        } else {
            submitFeedback(title, desc, type, "", feedbackEmail);
        }
    }



    /**
     * Called directly with an empty bluetoothLogId, or from LogSubmitCallback with the id the
     * server returned for the uploaded log.
     */
    public void submitFeedback(String title, String desc, int type, String bluetoothLogId, String feedbackEmail) {
        // With beta enabled, the type is fixed to 1. Either way, the local log file is deleted only
        // after a successful reply.
        if (FeatureFlags.isBetaEnabled()) {
            repository.submitFeedbackWithUpload(feedbackEmail, desc, "", 1, bluetoothLogId)
                    .subscribe(new BaseSubscriber<JsonObject>(view) {
                        @Override
                        public void onNext(JsonObject jsonObject) {
                            LogUploader.INSTANCE.deleteLogFile();
                            view.showEmptyState();
                        }
                    });
        } else {
            // the feedback form (email, content, file url, chosen type, log); the form has no title
            repository.submitFeedbackWithUpload(feedbackEmail, desc, "", type, bluetoothLogId)
                    .subscribe(new BaseSubscriber<JsonObject>(view) {
                        @Override
                        public void onNext(JsonObject jsonObject) {
                            LogUploader.INSTANCE.deleteLogFile();
                            view.showEmptyState();
                        }
                    });
        }
    }


    public void loadFeedbackHistory(String email) {
        repository.loadFeedbackReply(email)
                .subscribe(new BaseSubscriber<JsonObject>(view) {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // The reply must hold a previous_ary array. Its elements are parsed in the
                        // order the server sent them.
                        JsonArray array = jsonObject.get("previous_ary").getAsJsonArray();
                        List<FeedBackModel> feedbackList = new ArrayList<>();

                        for (JsonElement element : array) {
                            JsonObject item = element.getAsJsonObject();
                            FeedBackModel feedback = parseFeedback(item);
                            feedbackList.add(feedback);
                        }
                        // The shared list is cleared only after every item has parsed. If parsing
                        // throws partway, the list keeps its previous contents.
                        FeedBackView.feedBackList.clear();
                        FeedBackView.feedBackList.addAll(feedbackList);

                        view.showFeedBacks(FeedBackView.feedBackList);
                    }

                });

    }

    /**
     * created_timestamp, file_host and content are read without a check and must be present.
     * feedback_id, file_paths, email and id are optional, and an absent one leaves that model
     * field untouched. An empty file_paths array is treated the same as an absent one.
     */
    private FeedBackModel parseFeedback(JsonObject item) {
        FeedBackModel feedback = new FeedBackModel();

        feedback.createdTimestamp = item.get("created_timestamp").getAsString();

        feedback.fileHost = item.get("file_host").getAsString();

        feedback.content = item.get("content").getAsString();

        if (item.has("feedback_id")) {
            feedback.feedbackId = item.get("feedback_id").getAsLong();
        }

        if (item.has("file_paths") && item.getAsJsonArray("file_paths").size() > 0) {
            JsonArray relPathArr = item.getAsJsonArray("file_paths");
            String[] filePaths = new String[relPathArr.size()];
            for (int j = 0; j < relPathArr.size(); j++) {
                filePaths[j] = relPathArr.get(j).getAsString();
            }
            feedback.filePaths = filePaths;
        }

        if (item.has("email")) {
            feedback.email = item.get("email").getAsString();
        }
        if (item.has("id")) {
            feedback.id = item.get("id").getAsLong();
        }

        return feedback;
    }
}
