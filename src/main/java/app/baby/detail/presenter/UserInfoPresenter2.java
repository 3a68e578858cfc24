/*
 * Edits or creates a user profile and binds devices, choosing between local database storage and
 * the remote user service. submitUser is the entry point for saves: a non-empty avatar is
 * compressed, uploaded and then sent with the user, unless notifications are on and no local user
 * exists, in which case the user is stored locally. Each successful save path ends in onUserSaved,
 * which stores the height unit, updates the shared UserManager, broadcasts the change and either
 * restarts the main screen or closes the view. bindDevice edits the user and then saves the
 * device. setView must be called first because every step reads the view's context.
 */
package app.baby.detail.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.ui.BaseSubscriber;
import app.fitbit.auth.FitbitAuth;
import app.widget.toast.ToastUtil;
import app.systemconfig.SystemConfigHelper;
import app.data.entity.UserEntity;
import app.measure.BelsaFenInfoSyncStore;
import app.measure.UserRepository;
import app.device.repository.DeviceRepository;
import app.network.service.UserDataRepository;
import app.user.convert.UserConverter;
import app.login.ImageZipper;
import app.mine.contract.UserView2;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.health.other.image.ImageUploader;

import cz.umax.uscale.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;

public class UserInfoPresenter2 implements Bindable<UserView2> {
    UserView2 view;
    /**
     * Shared singleton holding the current user; onUserSaved and bindDevice push local or server
     * results into it.
     */
    UserManager userManager = UserManager.INSTANCE;
    UserDataRepository userApi = new UserDataRepository();
    UserRepository loginHelper = new UserRepository();
    DeviceRepository deviceApi = new DeviceRepository();

    /**
     * Routes a save with no avatar: remote when notifications are off or a local user exists,
     * local otherwise.
     */
    private void saveUser(UserModel userModel, String unitHeight) {
        if (FeatureFlags.isNotificationEnabled()) {
            // 已有本地用户，尝试使用远程接口
            if (loginHelper.hasLocalUser()) {
                saveUserRemotely(userModel, unitHeight);
            }
            // 使用本地数据库保存用户信息
            else {
                saveUserLocally(userModel, unitHeight);
            }
        } else {
            saveUserRemotely(userModel, unitHeight);
        }
    }

    /**
     * Uploads the file named by user.avatar and chains editUser on the returned image URL, so the
     * user is sent with the remote URL rather than the local path.
     */
    private void uploadAvatarAndSave(final UserModel user, final String unitHeight) {
        File file = new File(user.avatar);
        if (file.exists()) {
            final ImageUploader uploader = new ImageUploader("acme-oversea-user-avatar");
            uploader.setFile(file);
            uploader.setPath(user.avatar);
            uploader.upload().flatMap(new rx.functions.Func1<String, rx.Observable<UserModel>>() {
                @Override
                public rx.Observable<UserModel> call(String imageUrl) {
                    // Replaces the local path with the uploaded URL before the edit request.
                    user.avatar = imageUrl;
                    return userApi.editUser(user);
                }
            }).subscribe(new BaseSubscriber<UserModel>(this.view.getContext()) {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(UserModel userModel) {
                    super.onCompleted();
                    onUserSaved(userModel, unitHeight);
                }
            });
        }
    }

    /**
     * A userType of -1 marks a new user, as prepareUser(1) creates. It is converted to an entity
     * and stored as type 1, and the model takes the entity's id. Any other type updates the stored
     * entity with the same id, field by field.
     */
    private void saveUserLocally(UserModel userModel, String unitHeight) {
        if (userModel.userType == -1) {
            UserEntity userEntity = UserConverter.toUpdateRequest(userModel);
            userEntity.setUserType(1);
            userModel.id = userEntity.getId();

            loginHelper.insertUser(userEntity);
            userModel.userType = 1;
        } else {
            UserEntity userEntity = loginHelper.findUser(userModel.id);
            // An empty avatar keeps the stored one.
            if (!userModel.avatar.isEmpty()) {
                userEntity.setAvatar(userModel.avatar);
            }
            userEntity.setGender(userModel.gender);
            // Type 0 users get their account name updated; any other type gets its nick name
            // updated.
            if (userModel.userType == 0) {
                userEntity.setAccountName(userModel.accountName);
            } else {
                userEntity.setNickName(userModel.nickName);
            }
            userEntity.setBirthday(userModel.birthday);
            userEntity.setHeight(userModel.height);
            userEntity.setWaistline(userModel.waistline);
            loginHelper.updateUserEntity(userEntity);

            // The toast appears only on the update path, not when a user is created.
            ToastUtil.show(view.getContext(), view.getContext().getResources().getString(R.string.change_data));
        }
        onUserSaved(userModel, unitHeight);
    }

    private void onUserSaved(UserModel user, String unitHeight) {
        // Runs after every save path: persists the height unit, updates UserManager and broadcasts
        // action_change_user.
        SystemConfigHelper.INSTANCE.put("unit_height", unitHeight, 0L, 1);
        userManager.updateUser(user);

        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_change_user"));
        // An id of 0 reopens MainActivity with CLEAR_TOP. Any other id refreshes the user list,
        // closes this view and, when the fit_bit_switch setting is on, refreshes Fitbit.
        if (user.id == 0) {
            Intent intent = MainActivity.newIntent(view.getContext(), 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view.startActivity(intent);
        } else {
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
            view.finish();

            if (SystemConfigHelper.INSTANCE.getBoolean("fit_bit_switch", false, 0l)) {
                FitbitAuth fitBitAuthorize = FitbitAuth.INSTANCE;
                fitBitAuthorize.initContext(view.getContext());
                fitBitAuthorize.refreshUserWithValidity();
            }
        }
        // Runs on both branches and clears the sync store's records for this user id.
        BelsaFenInfoSyncStore.INSTANCE.deleteByUser(String.valueOf(user.id));
    }

    /**
     * Sends the edit to the service. The completion toast is skipped for new users (type -1), and
     * onUserSaved gets the model the server returns.
     */
    private void saveUserRemotely(final UserModel user, final String unitHeight) {
        userApi.editUser(user).subscribe(new BaseSubscriber<UserModel>(this.view.getContext()) {
            @Override
            public void onCompleted() {
                if (user.userType != -1) {
                    ToastUtil.show(view.getContext(), view.getContext().getResources().getString(R.string.change_data));
                }
            }

            @Override
            public void onNext(UserModel userModel) {
                onUserSaved(userModel, unitHeight);
            }
        });
    }

    public void setView(UserView2 view) {
        this.view = view;
    }

    /**
     * Mode 1 shows a blank user marked new with type -1. Any other mode shows a clone of the
     * cached user; if that throws, the exception is dropped and nothing is shown.
     */
    public void prepareUser(int mode) {
        if (mode == 1) {
            UserModel user = new UserModel();
            user.userType = -1;
            view.showUser(user);
        } else {
            try {
                UserModel user = (UserModel) userManager.getCachedUser().clone();
                view.showUser(user);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * With an avatar set, notifications on and no local user, the uncompressed path is saved
     * locally, and every other avatar case compresses and then uploads. Without an avatar,
     * saveUser picks the route.
     */
    public void submitUser(final UserModel user, final String unitHeight) {
        if (!TextUtils.isEmpty(user.avatar)) {
            if (FeatureFlags.isNotificationEnabled()) {
                if (loginHelper.hasLocalUser()) {
                    ImageZipper.INSTANCE.compress(this.view.getContext(), user.avatar, new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String s) {
                            user.avatar = s;
                            uploadAvatarAndSave(user, unitHeight);
                            return null;
                        }
                    });
                } else {
                    saveUserLocally(user, unitHeight);
                }
            } else {
                ImageZipper.INSTANCE.compress(this.view.getContext(), user.avatar, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        user.avatar = s;
                        uploadAvatarAndSave(user, unitHeight);
                        return null;
                    }
                });
            }
        } else {
            saveUser(user, unitHeight);
        }
    }

    // 编辑用户信息（包括绑定或切换设备）
    public void bindDevice(final UserModel user, final TorraVelDeviceModel torraVelDevice) {
        // onNext updates UserManager with the server's user and then saves the device only when
        // one was passed.
        userApi.editUser(user).subscribe(new BaseSubscriber<UserModel>(this.view.getContext()) {
            @Override
            public void onNext(UserModel userModel) {
                userManager.updateUser(userModel);
                if (torraVelDevice != null) {
                    syncDevice(torraVelDevice);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Business errors show the server's message; any other error shows the generic
                // network message.
                if (e instanceof BizErrorException) {
                    ToastUtil.show(view.getContext(), e.getMessage());
                } else {
                    ToastUtil.show(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }

    /**
     * isLocalUser is true whenever notifications are off and otherwise reflects whether a local
     * user exists. Only on completion does the device's mac become current_device and the view
     * refresh.
     */
    private void syncDevice(final TorraVelDeviceModel device) {
        boolean isLocalUser = FeatureFlags.isNotificationEnabled() ? loginHelper.hasLocalUser() : true;
        deviceApi.saveDevice(device, isLocalUser).subscribe(new DefaultSubscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                SystemConfigHelper.INSTANCE.put("current_device", device.mac, 0L, 1);
                view.refreshDeviceInfo();
            }
        });
    }
}
