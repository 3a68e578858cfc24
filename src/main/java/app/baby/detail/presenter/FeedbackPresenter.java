/*
 * Sends user feedback text through UserDataRepository.add and reports the outcome to a
 * DeviceSettingView, which attachView must set before submitFeedback because the subscriber takes
 * the view's context when the call starts.
 */
package app.baby.detail.presenter;

import app.base.ui.BaseSubscriber;
import app.mine.contract.DeviceSettingView;
import app.network.service.UserDataRepository;
import app.widget.toast.ToastUtil;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.domain.base.exception.BizErrorException;

import cz.umax.uscale.R;

public class FeedbackPresenter implements Bindable<DeviceSettingView> {
    DeviceSettingView view;
    UserDataRepository service = new UserDataRepository();
    @Override
    public void attachView(DeviceSettingView v) {
        this.view = v;
    }

    public void submitFeedback(String feedback) {
        service.add(feedback).subscribe(new BaseSubscriber<Object>(view.getContext()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Business errors show the server's message; every other failure shows the
                // network_bad text.
                if (e instanceof BizErrorException) {
                    ToastUtil.show(view.getContext(), e.getMessage());
                } else {
                    ToastUtil.show(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }

            @Override
            public void onNext(Object response) {
                // Any emitted item counts as success: a toast is shown, then the screen is
                // finished.
                super.onNext(response);
                ToastUtil.show(view.getContext(), R.string.FeedBackViewController_sendSuccess);
                view.finish();
            }
        });
    }
}
