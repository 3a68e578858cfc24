/*
 * Registers a new user through UserDataRepository.register and, on success, updates the shared
 * UserManager, announces that the user list changed and opens the main screen. attachView must set
 * the ProfileView before registerUser, since the subscriber is constructed with it.
 */
package app.baby.detail.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.ui.BaseSubscriber;
import app.mine.contract.ProfileView;
import app.network.service.UserDataRepository;
import app.systemconfig.SystemConfigHelper;
import app.widget.toast.ToastUtil;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

public class RegisterPresenter implements Bindable<ProfileView> {
    ProfileView view;
    UserDataRepository service = new UserDataRepository();
    UserManager userStore = UserManager.INSTANCE;

    public void registerUser(UserModel user, String source) {
        service.register(user, source).subscribe(new BaseSubscriber<UserModel>(view) {
            @Override
            public void onNext(UserModel userModel) {
                // updateUser runs before the local broadcast is sent, so the stored user is
                // replaced before listeners are notified.
                userStore.updateUser(userModel);
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // onCompleted follows onNext only when the stream ends without error, so the guide
                // flag and navigation happen only after a successful registration.
                SystemConfigHelper.INSTANCE.put("key_is_first_enter_guide", true, 0L, 1);
                Intent intent = MainActivity.newIntent(view.getContext(), true);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity forward and closes the
                // activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.navigateTo(intent);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.show(view.getContext(), e.getMessage());
            }
        });
    }

    @Override
    public void attachView(ProfileView views) {
        this.view = views;
    }
}
