/*
 * Loads profile fields and opens the system message screen through MessageService, reporting to a
 * SubmitView set by attachView. loadUserInfo reads avatar, email, account_name and gender from the
 * JSON reply and passes them to onSubmit. openSystemMessage waits until its request emits, then
 * finishes the current view and starts one of two message activities.
 */
package app.baby.detail.presenter;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.user.view.activity.NewSystemMessageActivity;
import com.torravel.foreign.user.view.activity.SystemMessageActivity;

import app.mine.contract.SubmitView;
import app.network.service.MessageService;

public class SystemMessagePresenter implements Bindable<SubmitView> {
    SubmitView view;
    MessageService service = new MessageService();
    @Override
    public void attachView(SubmitView view) {
        this.view = view;
    }

    public void loadUserInfo(String key) {
        service.getMessagesByType(key).subscribe(new DefaultSubscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject jsonObject) {
                // Each field is read without a presence check, so a missing key makes get return
                // null and the following call throw.
                String avatar = jsonObject.get("avatar").getAsString();
                String email = jsonObject.get("email").getAsString();
                String accountName = jsonObject.get("account_name").getAsString();
                int gender = jsonObject.get("gender").getAsInt();
                view.onSubmit(avatar, email, accountName, gender);
            }
        });
    }

    public void openSystemMessage(String type, int id) {
        service.getMessageList(type, id).subscribe(new DefaultSubscriber() {
            @Override
            public void onNext(Object response) {
                // The current view is finished first, and the next activity is then started from
                // that same view's context.
                view.finish();
                Intent intent;
                // The flag is checked when the reply arrives, not when the request was made.
                if (FeatureFlags.isTestMode()) {
                    intent = NewSystemMessageActivity.Companion.newIntent(view.getContext());
                } else {
                    intent= SystemMessageActivity.newIntent(view.getContext());
                }
                view.getContext().startActivity(intent);
            }
        });
    }
}
