/*
 * Requests the privacy policy for a user id from PrivacyPolicyRepository; attachView ignores its
 * view and onNext only defers to DefaultSubscriber, so the result is neither stored nor shown
 * here.
 */
package app.baby.detail.presenter;

import app.base.ui.ApiResult;
import app.mine.contract.WeightView2;
import app.measure.growth.PrivacyPolicyRepository;

import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.marker.Bindable;

public class ConfigPresenter implements Bindable<WeightView2> {

    @Override
    public void attachView(WeightView2 view) {
    }

    public void fetchConfig(String userId) {
        PrivacyPolicyRepository.INSTANCE.fetchPrivacyPolicy(userId).subscribe(new DefaultSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult apiResult) {
                super.onNext(apiResult);
            }
        });
    }
}
