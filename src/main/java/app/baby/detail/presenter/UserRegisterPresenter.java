/*
 * Completes account registration and checks an account before the register screen, for a
 * ReminderView. submitRegistration either saves the user at once through UserService.saveUserInfo
 * or, when an avatar path is set, compresses the image, uploads it, swaps the avatar for the
 * returned URL and then saves. Both save paths store the version code, the email as login_account,
 * KEY_REMIND_PSD as true and the password, then call finishRegistration, which reloads the user,
 * flags the first-entry guide and opens SyncMeasureGuideActivity. checkAccount validates through
 * UserRepository and then picks a register activity by feature flags; attachView must run before
 * any call.
 */
package app.baby.detail.presenter;

import android.content.Intent;
import android.text.TextUtils;

import app.api.client.ApiConfig;
import app.base.ui.ApiResult;
import app.base.ui.BaseSubscriber;
import app.login.ImageZipper;
import app.mine.contract.ReminderView;
import app.measure.growth.UserRepository;
import app.network.service.UserService;
import app.systemconfig.SystemConfigHelper;
import app.widget.toast.ToastUtil;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.base.mvp.view.BaseView;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.view.activity.RegisterActivity;
import com.torravel.foreign.user.view.activity.UpdateWarnActivity;
import com.torravel.health.other.image.ImageUploader;

import cz.umax.uscale.R;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.Observable;
import rx.functions.Func1;

public class UserRegisterPresenter implements Bindable<ReminderView> {

    ReminderView view;
    UserService service = new UserService();

    @Override
    public void attachView(ReminderView view) {
        this.view = view;
    }


    public void submitRegistration(final UserModel user, final String password, final int measureMethod,
                                   final String source, final String token) {
        // The app id is read once here and handed down to both save paths.
        final String appId = BaseApplication.getAppId();
        if (!TextUtils.isEmpty(user.avatar)) {
            // Compression finishes in a callback, so the upload starts only after the compressed
            // path has replaced user.avatar.
            ImageZipper.INSTANCE.compress(this.view.getContext(), user.avatar, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String compressedPath) {
                    user.avatar = compressedPath;
                    uploadAvatarAndRegister(user, password, measureMethod, source, token, appId);
                    return null;
                }
            });
        } else {
            service.saveUserInfo(user, password, measureMethod, appId, source, token).subscribe(new BaseSubscriber<JsonObject>(view.getContext()) {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // This direct path completes its work in onCompleted, while the upload path
                    // below does the same work in onNext.
                    SystemConfigHelper.INSTANCE.put("key_version_code", ApiConfig.versionCode, 0L, 1);
                    SystemConfigHelper.INSTANCE.put("login_account", user.email, 0L, 0);
                    SystemConfigHelper.INSTANCE.put("KEY_REMIND_PSD", Boolean.valueOf(true), 0L, 0);
                    SystemConfigHelper.INSTANCE.put("KEY_ACCOUNT_PSD", password, 0L, 0);
                    finishRegistration();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    /**
     * The same user object is changed twice, first to the compressed local path and then to the
     * uploaded URL, so saveUserInfo sends the remote address.
     */
    private void uploadAvatarAndRegister(final UserModel user, final String password,
                                         final int measureMethod, final String source,
                                         final String token, final String appId) {
        File avatarFile = new File(user.avatar);
        // When the compressed file is missing, no upload or save is made and the view gets no
        // callback from here.
        if (avatarFile.exists()) {
            ImageUploader uploader = new ImageUploader("yolanda-oversea-user-avatar");
            uploader.setFile(avatarFile);
            uploader.setFileName(user.avatar);
            // flatMap chains the save onto the upload, so saveUserInfo runs only after the upload
            // emits its URL, and a failure in either step reaches the same onError.
            uploader.upload().flatMap(new Func1<String, Observable<JsonObject>>() {
                @Override
                public Observable<JsonObject> call(String avatarUrl) {
                    user.avatar = avatarUrl;
                    return service.saveUserInfo(user, password, measureMethod, appId, source, token);
                }
            }).subscribe(new BaseSubscriber<JsonObject>(view.getContext()) {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Business errors show the server message; any other failure shows
                    // network_bad.
                    if (e instanceof BizErrorException) {
                        ToastUtil.show(view.getContext(), e.getMessage());
                    } else {
                        ToastUtil.show(view.getContext(), view.getContext().getString(R.string.network_bad));
                    }
                }

                @Override
                public void onNext(JsonObject result) {
                    super.onNext(result);
                    SystemConfigHelper.INSTANCE.put("key_version_code", ApiConfig.versionCode, 0L, 1);
                    SystemConfigHelper.INSTANCE.put("login_account", user.email, 0L, 0);
                    SystemConfigHelper.INSTANCE.put("KEY_REMIND_PSD", Boolean.valueOf(true), 0L, 0);
                    SystemConfigHelper.INSTANCE.put("KEY_ACCOUNT_PSD", password, 0L, 0);
                    finishRegistration();
                }
            });
        }
    }

    public void checkAccount(final String reminderTime, final String password, final String source,
                             final String token, final BaseView baseView) {
        UserRepository.INSTANCE.validateUserColumn(reminderTime, null).subscribe(new BaseSubscriber<ApiResult>(view.getContext()) {
            @Override
            public void onNext(ApiResult apiResult) {
                super.onNext(apiResult);
                // There are three outcomes. With notifications and sleep both on, RegisterActivity
                // opens with the longer argument list; with notifications on and sleep off,
                // UpdateWarnActivity opens with the register type; with notifications off,
                // RegisterActivity opens with the shorter list. Activities start from baseView's
                // context, not the attached view's.
                if (FeatureFlags.isNotificationEnabled()) {
                    if (FeatureFlags.isSleepEnabled()) {
                        baseView.getContext().startActivity(RegisterActivity.newIntent(baseView.getContext(), reminderTime, password, true, 1, source, token));
                    } else {
                        baseView.getContext().startActivity(UpdateWarnActivity.newIntent(
                                baseView.getContext(), reminderTime, password, UpdateWarnActivity.Companion.getRegisterType(), source, token));
                    }
                } else {
                    baseView.getContext().startActivity(RegisterActivity.newIntent(baseView.getContext(), reminderTime, password, source, token));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * This is the shared finish step for both save paths; the intent is built from the view's
     * context before view.finish is called.
     */
    private void finishRegistration() {
        UserManager.INSTANCE.reloadUser();
        Intent donePage = SyncMeasureGuideActivity.Companion.newIntent(this.view.getContext(), true);
        SystemConfigHelper.INSTANCE.put("key_is_first_enter_guide", Boolean.valueOf(true), 0L, 1);
        this.view.getContext().startActivity(donePage);
        this.view.finish();
    }
}
