/*
 * Runs when the log file upload finishes. On success it posts device details (app name, OS version
 * and device model) with the uploaded file's key through the presenter's repository.
 * LogSubmitCallback handles that reply and finishes the feedback submission. The saved title,
 * description, type and extra (the feedback email) are kept so the callback can pass them on.
 */
package app.settings.presenter;

import android.os.Build;
import android.text.TextUtils;

import app.api.client.ApiConfig;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/*
文件上传完成后执行的操作
 */
class UploadCompletionHandler implements UpCompletionHandler {
    final FeedbackPresenter presenter;
    final int uploadType;
    final String title;
    final String desc;
    final String extra;

    UploadCompletionHandler(FeedbackPresenter presenter, int uploadType, String title, String desc, String extra) {
        this.presenter = presenter;
        this.uploadType = uploadType;
        this.title = title;
        this.desc = desc;
        this.extra = extra;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // A failed upload, or a null info object, ends the chain silently, so no feedback is
        // submitted.
        if (info != null && info.isOK()) {//日志上传成功，提交关联信息
            String title = ApiConfig.appName;
            String content = "1.1.1";
            // For example, a device reporting release 13 and SDK level 33 gives 13_33.
            String email = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
            String other = TextUtils.isEmpty(Build.MODEL) ? "PC" : Build.MODEL;
            String logData = uploadType + "";
            try {
                // Arguments fill submitDeviceFeedback by position, so Android goes into its email
                // slot and the OS string into versionName. If the upload response has no key,
                // getString throws, the stack trace is printed and nothing is submitted.
                presenter.repository.submitDeviceFeedback(title, content, "Android", email, other, 1, logData, response.getString("key"))
                        .subscribe(new LogSubmitCallback(this, presenter.view));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
