/*
 * Signs a user in either with a token or with an account and password through UserService. On
 * success it dismisses the ToastView, and on failure it shows the error's localized message in it.
 * attachView must run before either call, and loginWithPassword reads the view's context even
 * before its request starts.
 */
package app.baby.detail.presenter;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.marker.Bindable;

import app.mine.contract.ToastView;
import app.network.service.UserService;
import app.systemconfig.SystemConfigHelper;
import app.debug.log.Logger;

public class LoginPresenter implements Bindable<ToastView> {

    private ToastView view;
    private UserService service = new UserService();

    public void loginByToken(String token) {
        service.loginWithToken(token).subscribe(new DefaultSubscriber<JsonObject>(true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showToast(e.getLocalizedMessage());
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                super.onNext(jsonObject);
                view.dismiss();
                Logger.logDebug("hr","登录成功");
            }
        });
    }

    @Override
    public void attachView(ToastView view) {
        this.view = view;
    }

    public void loginWithPassword(String account, String password) {
        // Locale.getCountry gives the region part of the locale, for example US for en_US, and
        // that region is what is passed as the language argument.
        String language = view.getContext().getResources().getConfiguration().locale.getCountry();
        service.loginWithThirdParty(account, password, language).subscribe(new DefaultSubscriber<JsonObject>(true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showToast(e.getLocalizedMessage());
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                Logger.logDebug("hr","登录成功");
                view.dismiss();
                // Only the password path remembers the account under login_account; the token path
                // stores nothing.
                SystemConfigHelper.INSTANCE.put("login_account", account, 0L, 1);
            }
        });
    }
}
