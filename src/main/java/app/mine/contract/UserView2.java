/*
 * View that UserInfoPresenter2 fills through showUser and refreshes through refreshDeviceInfo
 * after a device save.
 */
package app.mine.contract;

import com.torravel.foreign.base.mvp.view.BaseView;
import com.torravel.foreign.user.model.UserModel;

public interface UserView2 extends BaseView {
    void showUser(UserModel attendUser);

    void refreshDeviceInfo();
}
