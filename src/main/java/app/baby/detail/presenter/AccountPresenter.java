/*
 * Drives a phone-code account flow for a MessageCenterView: sendAuthCode asks
 * UserService.verifyCode to send a code, verifyAuthCode submits account and code through
 * UserService.changePassword, and changePassword submits account, code and new password through
 * UserService.loginByCode. Each call subscribes with a DefaultSubscriber and reports back through
 * toasts and the view stored by attachView. attachView must run first, because every callback
 * dereferences that field. For the first two calls the reply is a JSON object whose status_code
 * string decides success, and only the exact string 20000 counts as success.
 */
package app.baby.detail.presenter;

import app.mine.contract.MessageCenterView;
import app.network.service.UserService;
import app.systemconfig.SystemConfigHelper;
import app.widget.toast.ToastUtil;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.domain.base.exception.BizErrorException;

import cz.umax.uscale.R;

public class AccountPresenter implements Bindable<MessageCenterView> {

    /**
     * Set only by attachView, and null until then.
     */
    MessageCenterView view;
    UserService service = new UserService();

    @Override
    public void attachView(MessageCenterView iView) {
        this.view = iView;
    }

    public void sendAuthCode(String phone) {
        service.verifyCode(phone).subscribe(new DefaultSubscriber<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Business errors carry a server message that can be shown as is; any other
                // failure gets the generic send-failure text.
                if (e instanceof BizErrorException) {
                    ToastUtil.show(view.getContext(), e.getMessage());

                } else {
                    ToastUtil.show(view.getContext(), R.string.auth_code_send_failure);
                }
                // Loading is hidden on every error path so the view does not stay busy after a
                // failed send.
                view.hideLoading();
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                // Gson's get returns null for a missing key, so a reply without status_code throws
                // here instead of reaching either branch.
                String code = jsonObject.get("status_code").getAsString();
                if (code.equals("20000")) {
                    view.hideLoading();
                    ToastUtil.show(view.getContext(), R.string.auth_code_send_success);
                } else {
                    // On a non-success code the server's own status_message is shown, so that
                    // field must be present too.
                    ToastUtil.show(view.getContext(), jsonObject.get("status_message").getAsString());
                    view.hideLoading();
                }
            }
        });
    }

    public void verifyAuthCode(String account, String code) {
        service.changePassword(account, code).subscribe(new DefaultSubscriber<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Either kind of error shows the same code-error text, and onRetry then lets the
                // view accept another attempt.
                if (e instanceof BizErrorException) {
                    ToastUtil.show(view.getContext(), R.string.RegisterViewController_codeIsError);
                } else {
                    ToastUtil.show(view.getContext(), R.string.RegisterViewController_codeIsError);
                }
                view.onRetry();
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                String code = jsonObject.get("status_code").getAsString();
                if (code.equals("20000")) {
                    // On success the reply's id field is handed to the view through showError.
                    String id = jsonObject.get("id").getAsString();
                    view.showError(id);
                } else {
                    view.onRetry();
                    ToastUtil.show(view.getContext(), R.string.RegisterViewController_codeIsError);
                }
            }
        });
    }

    public void changePassword(String account, String code, String password) {
        service.loginByCode(account, code , password).subscribe(new DefaultSubscriber(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.show(view.getContext(), e.getMessage());
            }

            @Override
            public void onNext(Object user) {
                ToastUtil.show(view.getContext(), R.string.change_data);
                // After a successful change, the stored KEY_ACCOUNT_PSD entry is overwritten with
                // an empty string before the view is finished.
                SystemConfigHelper.INSTANCE.put("KEY_ACCOUNT_PSD", "", 0L, 0);
                view.finish();
            }
        });
    }

}
