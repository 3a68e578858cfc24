/*
 * Handles the server reply to the device-details post made after a log upload. A status_code of
 * 20000 passes the returned log id, together with the title, description, type and email saved in
 * the handler, to FeedbackPresenter.submitFeedback. Any other reply shows its status_message as a
 * toast, and an error shows its message as a toast.
 */
package app.settings.presenter;

import app.base.ui.BaseSubscriber;
import app.widget.toast.ToastUtil;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.mvp.view.BaseView;

class LogSubmitCallback extends BaseSubscriber<JsonObject> {
    final UploadCompletionHandler handler;

    LogSubmitCallback(UploadCompletionHandler handler, BaseView baseView) {
        super(baseView);
        this.handler = handler;
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show(handler.presenter.view.getContext(), e.getMessage());
    }

    @Override
    public void onNext(JsonObject jsonObject) {
        if (jsonObject.has("status_code") && jsonObject.get("status_code").getAsString().equals("20000")) {
            // toString keeps the JSON form of the value, so a numeric id becomes plain digits and
            // a string id keeps its quotation marks.
            String bluetoothLogId = jsonObject.get("bluetooth_log_id").toString();
            UploadCompletionHandler completionHandler = this.handler;
            completionHandler.presenter.submitFeedback(completionHandler.title, completionHandler.desc, completionHandler.uploadType, bluetoothLogId, completionHandler.extra);
        } else {
            ToastUtil.show(handler.presenter.view.getContext(), jsonObject.get("status_message").getAsString());
        }
    }
}
