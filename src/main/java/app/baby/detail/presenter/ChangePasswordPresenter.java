/*
 * Changes the signed-in user's password through UserDataRepository.modifyPassword and reports to a
 * ScaleView; attachView must run before changePassword, because the subscriber is built with the
 * view at call time.
 */
package app.baby.detail.presenter;

import app.base.ui.BaseSubscriber;
import app.mine.contract.ScaleView;
import app.network.service.UserDataRepository;
import app.systemconfig.SystemConfigHelper;
import app.widget.toast.ToastUtil;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.domain.base.exception.BizErrorException;

import cz.umax.uscale.R;

public class ChangePasswordPresenter implements Bindable<ScaleView> {
    ScaleView view;

    UserDataRepository service = new UserDataRepository();

    public void changePassword(String psd, String newPsd) {
        // Success is handled in onCompleted, not onNext, so the Boolean result itself is never
        // inspected.
        service.modifyPassword(psd, newPsd).subscribe(new BaseSubscriber<Boolean>(view) {
            @Override
            public void onCompleted() {
                ToastUtil.show(view.getContext(), view.getContext().getString(R.string.change_data));
                // The new password is saved only when KEY_REMIND_PSD is already true, which keeps
                // a remembered password in step with the account.
                if (SystemConfigHelper.INSTANCE.getBoolean("KEY_REMIND_PSD", false, 0L)) {
                    SystemConfigHelper.INSTANCE.put("KEY_ACCOUNT_PSD", newPsd, 0L, 1);
                }
                view.finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only business errors get a toast here; other errors go only to
                // BaseSubscriber.onError.
                if (e instanceof BizErrorException) {
                    ToastUtil.show(view.getContext(), e.getMessage());
                }
            }
        });
    }

    @Override
    public void attachView(ScaleView v) {
        this.view = v;
    }
}
