/*
 * Saves a user's goal weight and loads their latest measurement for display. A successful save
 * stores the returned user in UserManager, broadcasts action_user_list_update so user lists
 * refresh, and hides the loading indicator. loadMeasuredData converts the newest stored record,
 * looks up its device, and passes both to a ChartDataBuilder that the view shows.
 */
package app.settings.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.ui.BaseSubscriber;
import app.common.contract.UserView;
import app.data.LastMeasureData;
import app.device.repository.DeviceInfoRepository;
import app.measure.convert.MeasuredDataMapper;
import app.measure.device.MeasuredDataRepository;
import app.network.service.UserDataRepository;
import app.report.item2.ChartDataBuilder;
import app.widget.toast.ToastUtil;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.domain.base.exception.MyNetworkException;
import com.torravel.foreign.domain.user.bean.UserGoalBean;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import cz.umax.uscale.R;

import java.util.List;

public class UserGoalPresenter implements Bindable<UserView> {

    UserView view;
    UserDataRepository userRepo = new UserDataRepository();
    DeviceInfoRepository deviceRepo = new DeviceInfoRepository();


    @Override
    public void setView(UserView userView) {
        this.view = userView;
    }

    public void saveUserGoal(UserGoalBean bean) {
        // This subscriber is built with the view's context, where the feedback presenters pass the
        // view itself.
        userRepo.setGoalWeight(bean).subscribe(new BaseSubscriber<UserModel>(view.getContext()) {
            @Override
            public void onNext(UserModel userModel) {
                UserManager.INSTANCE.updateUser(userModel);
                LocalBroadcastManager.getInstance(view.getContext())
                        .sendBroadcast(new Intent("action_user_list_update"));
                // hideLoading is called only on success. The error path below does not call it
                // here.
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only network errors add a toast. Other errors get only what the parent onError
                // does.
                if (e instanceof MyNetworkException) {
                    ToastUtil.show(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }

    public void loadMeasuredData(long userId) {
        List<LastMeasureData> measuredDataList = MeasuredDataRepository.INSTANCE.findLatestList(userId);
        // With no stored measurement the view is left unchanged.
        if (measuredDataList.size() == 0) return;
        // Only the first entry of the list is used, both for the measurement and for the device
        // lookup.
        MeasuredDataModel lastMeasuredData = new MeasuredDataMapper().convert(measuredDataList.get(0));

        DeviceInfoModel deviceInfo = deviceRepo
                .getDeviceInfo(measuredDataList.get(0).getScaleName(), measuredDataList.get(0).getInternalModel());
        // An unknown scale falls back to a model created from the record's scale name and internal
        // model, so the builder always receives device info.
        if (deviceInfo == null) {
            deviceInfo = DeviceInfoModel.create(measuredDataList.get(0).getScaleName(),
                    measuredDataList.get(0).getInternalModel());
        }


        ChartDataBuilder builder = new ChartDataBuilder(lastMeasuredData, deviceInfo, view.getContext());
        view.showUserInfo(builder);
    }
}
