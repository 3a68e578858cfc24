/*
 * Wraps account and login requests from UserRepository in the shared scheduling and adds side
 * effects to some of them. Login responses from the third-party, token and credentials paths pass
 * through bindAction, which stores device bindings in a device repository. Third-party login,
 * credentials binding and saveUserInfo also push the stored app language to the server once their
 * stream completes. saveUserInfo builds its request parameters from a user model before sending.
 */
package app.network.service;

import android.text.TextUtils;

import app.api.client.RequestParams;
import app.base.ui.ApiResult;
import app.data.storage.DeviceInfoRepository;
import app.data.storage.TorraVelDeviceRepository;
import app.debug.log.Logger;
import app.measure.UserRepository;
import app.net.schedule.RxSchedulingBase;
import app.systemconfig.SystemConfigHelper;
import app.util.date.DateUtils;
import app.debug.format.StringFormatter;
import app.util.param.ParamHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.user.model.UserModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class UserService extends RxSchedulingBase {
    UserRepository api = new UserRepository();
    /**
     * Assigned in the constructor. bindAction is built during field initialisation, but it reads
     * this field only when a response arrives, which is after construction.
     */
    TorraVelDeviceRepository localStore;

    /**
     * Runs on each login response. It saves "device_binds_ary" under the signed-in user's server id
     * (the id the screens and the unbind look them up by) only when the array is non-empty. If the
     * key is absent or not an array, nothing is saved.
     */
    private Action1<JsonObject> bindAction = new Action1<JsonObject>() {
        @Override
        public void call(JsonObject object) {
            // The has and isJsonArray checks keep a missing or non-array value from throwing in
            // getAsJsonArray.
            JsonArray deviceArry = object.has("device_binds_ary") && object.get("device_binds_ary").isJsonArray()
                    ? object.getAsJsonArray("device_binds_ary") : null;
            if (deviceArry != null && deviceArry.size() > 0) {
                // The id is read only here, so a response without device bindings needs no id
                // field.
                localStore.saveDevices(deviceArry, object.get("id").getAsLong());
            }
        }
    };

    public UserService() {
        // the created instance is not kept
        new TorraVelDeviceRepository();
        localStore = new TorraVelDeviceRepository();
    }

    /**
     * Uses the same repository call as getProfile.
     */
    public Observable<JsonObject> logout() {
        return applySchedulers(api.fetchProfile());
    }

    public Observable<JsonObject> loginWithThirdParty(String openId, String thirdParty, String phone) {
        // doOnNext runs bindAction for each response. doOnCompleted runs syncLanguage only after
        // successful completion, so an error skips the language upload.
        return applySchedulers(api.registerUser(openId, thirdParty, phone))
                .doOnNext(bindAction)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        syncLanguage();
                    }
                });
    }

    /**
     * Binds devices like the other logins but never calls syncLanguage.
     */
    public Observable<JsonObject> loginWithToken(String token) {
        return applySchedulers(api.loginWithToken(token))
                .doOnNext(bindAction);
    }

    /**
     * Credentials path with the same device binding and language sync as third-party login.
     */
    public Observable<JsonObject> bindAccount(String account, String password){
        return applySchedulers(api.loginWithCredentials(account,password))
                .doOnNext(bindAction)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        syncLanguage();
                    }
                });
    }

    /**
     * This overload differs from the credentials overload only by taking three Strings, and it
     * returns a raw Observable.
     */
    public Observable bindAccount(String equipment, String deviceId, String bindId){
        return applySchedulers(api.bindAccount(equipment, deviceId, bindId));
    }

    public Observable getCurrentUser(){
        return applySchedulers(api.fetchSession());
    }

    public Observable<JsonObject> checkRegistered(String account){
        return applySchedulers(api.fetchUser(account));
    }

    /**
     * Plain password check with no device binding and no language sync.
     */
    public Observable<JsonObject> login(String accountName, String password) {
        return applySchedulers(api.verifyPassword(accountName, password));

    }
    public Observable changePassword(String oldPassword, String newPassword){
        return applySchedulers(api.changePassword(oldPassword, newPassword));
    }

    /**
     * Synchronize the app language to the server.
     */
    public void syncLanguage() {
        // Reads the saved language with an empty default and sends whatever is stored. The result
        // is not returned, so callers cannot wait on or observe the upload.
        String language = SystemConfigHelper.INSTANCE.getString("sp_key_language", "", 0L);
        // Subscribed directly, without applySchedulers. Success and failure are only logged, and
        // onError first hands the error to DefaultSubscriber.
        app.measure.growth.UserRepository.INSTANCE.resetLocale(language)
            .subscribe(new DefaultSubscriber<ApiResult>() {
                @Override
                public void onNext(ApiResult apiResult) {
                    Logger.logDebug("he","初次登陆设置语言,成功保存语言到服务器");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.logError("he","初次登陆设置语言,网络不好,语言未保存到服务器");
                }
            });
    }

    /**
     * userInfo must be non-null, because its fields are read at once. Optional fields are added
     * only when non-empty, while gender, account name, birthday, body measurements, units, area,
     * person type, phone and region are always sent.
     */
    public Observable<JsonObject> saveUserInfo(UserModel userInfo, String token, int type, String areaCode, String thirdParty, String thirdOpenId) {

        RequestParams paramsWithToken = new RequestParams();
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            paramsWithToken.put("avatar", userInfo.avatar);
        }
        paramsWithToken.put("gender", userInfo.gender);
        // type selects one social account field: 1 for Facebook, 2 for Twitter and 3 for LINE. 0
        // or any other value adds none.
        switch (type) {
            case 1:
                paramsWithToken.put("facebook_account", userInfo.facebookAccount);
                break;
            case 2:
                paramsWithToken.put("twitter_account", userInfo.twitterAccount);
                break;
            case 3:
                paramsWithToken.put("line_account", userInfo.lineAccount);
                break;
        }
        if (StringFormatter.isNotEmpty(userInfo.email)) {
            paramsWithToken.put("email", userInfo.email);
        }
        if (StringFormatter.isNotEmpty(token)) {
            // The token goes through ParamHelper.addParam with a null third argument instead of a
            // plain put.
            ParamHelper.addParam(paramsWithToken, token, null);
        }
        if (StringFormatter.isNotEmpty(thirdParty)) {
            paramsWithToken.put("third_party", thirdParty);
        }
        if (StringFormatter.isNotEmpty(thirdOpenId)) {
            paramsWithToken.put("third_openid", thirdOpenId);
        }
        paramsWithToken.put("account_name", userInfo.accountName);
        // the name the account's user is shown under (the mine tab reads nick_name)
        if (StringFormatter.isNotEmpty(userInfo.nickName)) {
            paramsWithToken.put("nick_name", userInfo.nickName);
        }
        // Birthday is formatted twice, once for the request and once for the debug log.
        paramsWithToken.put("birthday", DateUtils.formatDate(userInfo.birthday));
        Logger.logDebug("LoginCase","birthday是:  "+ DateUtils.formatDate(userInfo.birthday));
        paramsWithToken.put("waistline", userInfo.waistline);
        paramsWithToken.put("hip", userInfo.hip);
        paramsWithToken.put("height", userInfo.height);
        paramsWithToken.put("height_unit", userInfo.heightUnit);
        paramsWithToken.put("weight_unit", userInfo.weightUnit);
        paramsWithToken.put("area_code", areaCode);
        paramsWithToken.put("person_type", userInfo.personType);
        paramsWithToken.put("phone", userInfo.phone);
        paramsWithToken.put("region_code", userInfo.regionCode);
        // The boolean passed is true for any non-zero type, so 2 gives true and 0 gives false.
        // Language sync follows completion.
        return applySchedulers(api.loginWithRequest(paramsWithToken, type != 0))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        syncLanguage();
                    }
                });
    }


    public Observable getUserStats(String userCode){
        return applySchedulers(api.fetchUserStats(userCode));
    }

    public Observable<JsonObject> loginWithParams(RequestParams params) {
        return applySchedulers(api.queryByRequest(params));
    }

    public Observable<JsonObject> updateProfile(RequestParams params){
        return applySchedulers(api.queryUsers(params));
    }

    public Observable<JsonObject> confirmThirdParty(String thirdParty) {
        return applySchedulers(api.confirmWithToken(thirdParty));
    }

    /** Sends a code to the account's e-mail address (users/send_code). */
    public Observable<JsonObject> verifyCode(String email) {
        return applySchedulers(api.sendCode(email));
    }

    /** Sets a new password with the id that validating the code answered (users/reset_password). */
    public Observable<JsonObject> loginByCode(String account, String id, String password) {
        // Uses the same repository method as the three-String bindAccount overload, passing the
        // password second and the id third.
        return applySchedulers(api.bindAccount(account, password, id));
    }

    /** Unlinks the signed-in account's [thirdParty] account (third_accounts/unbind_third_account). */
    public Observable<JsonObject> resetPassword(String thirdParty) {
        return applySchedulers(api.fetchUserProfile(thirdParty));
    }

    /**
     * The type argument is ignored, and the call matches logout's.
     */
    public Observable<JsonObject> getProfile(String type) {
        return applySchedulers(api.fetchProfile());
    }
}
