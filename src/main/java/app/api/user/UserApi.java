/*
 * Declares the client-side contract for account, message, notice, scale-user, push-token and
 * third-party-account calls against a remote API. It pairs endpoint URL constants, each built by
 * appending a fixed path to one of two base URLs held in ApiConfig, with abstract operations that
 * each return an RxJava Observable emitting a Gson JsonObject. The constants are implicitly public
 * static final and are evaluated once, in textual order, when the interface is initialized, so the
 * ApiConfig base strings are read at that moment. Nothing here ties a given URL to a given method;
 * that pairing belongs to implementations.
 */
package app.api.user;

import app.api.client.ApiConfig;
import app.api.client.RequestParams;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.user.bean.UserGoalBean;

import rx.Observable;

public interface UserApi {

    /**
     * Each constant picks either apiV2Url or apiV3Url and appends a path with no leading slash, so
     * the base string must already end in a slash for the joined URL to be well formed.
     */
    String signInUrl = ApiConfig.apiV2Url + "users/sign_in.json";
    String sessionSignInUrl = ApiConfig.apiV2Url + "users/session_sign_in.json";
    String listUserUrl = ApiConfig.apiV3Url + "users/list_user.json";
    String deleteSecondUserUrl = ApiConfig.apiV2Url + "users/delete_second_user.json";
    /**
     * Filled by calling a private static helper during interface initialization; the resulting
     * value is apiV2Url followed by users/reset_goal.json.
     */
    String resetGoalUrl = initResetGoalUrl();

    // The extra URLs built in these helpers are never used; only the returned one is kept.
    private static String initResetGoalUrl() {
        String singleSecondUserUrl = ApiConfig.apiV2Url + "users/single_second_user.json";
        return ApiConfig.apiV2Url + "users/reset_goal.json";
    }

    String signUpUrl = ApiConfig.apiV2Url + "users/sign_up.json";
    String sendCodeUrl = initSendCodeUrl();

    /**
     * Private static interface methods need Java 9 or later and are callable only from within this
     * interface; this one yields apiV2Url plus users/send_code.json.
     */
    private static String initSendCodeUrl() {
        String signUpForThirdUrl = ApiConfig.apiV2Url + "users/sign_up_for_third.json";
        String passwordCodeUrl = ApiConfig.apiV2Url + "users/password_code.json";
        return ApiConfig.apiV2Url + "users/send_code.json";
    }

    String validateCodeUrl = ApiConfig.apiV2Url + "users/validate_code.json";
    String resetPasswordUrl = ApiConfig.apiV2Url + "users/reset_password.json";
    String createUserUrl = ApiConfig.apiV2Url + "users/create_user.json";
    String createBabyUrl = ApiConfig.apiV3Url + "users/create_baby.json";

    String updateUserUrl = ApiConfig.apiV2Url + "users/update_user.json";
    String updatePasswordUrl = ApiConfig.apiV2Url + "users/update_password.json";
    String secondUserSignUpUrl = ApiConfig.apiV2Url + "users/second_user_sign_up.json";
    String checkNewMessageUrl = ApiConfig.apiV2Url + "messages/check_new_message.json";

    String checkNewInboxUrl = ApiConfig.apiV3Url + "inboxes/check_new_inbox.json";

    String updateUserSettingUrl = ApiConfig.apiV3Url + "users/update_user_setting.json";
    String requestUserUrl = ApiConfig.apiV2Url + "users/request_user.json";

    /**
     * Resolves to the v2 messages/list.json endpoint, the value returned by the helper below.
     */
    String messageListUrl = initMessageListUrl();

    private static String initMessageListUrl() {
        String groupUserUrl = ApiConfig.apiV2Url + "users/add_group_user.json";
        String bindForThirdUrl = ApiConfig.apiV2Url + "users/bind_for_third.json";
        return ApiConfig.apiV2Url + "messages/list.json";
    }

    String listNoticeUrl = ApiConfig.apiV3Url + "notices/list_notice.json";


    String messageDetailUrl = ApiConfig.apiV2Url + "messages/detail.json";
    /**
     * Holds the same string as the groupUserUrl local inside initMessageListUrl; only this
     * constant is visible to callers.
     */
    String addGroupUserUrl = ApiConfig.apiV2Url + "users/add_group_user.json";
    String setHaveReadUrl = ApiConfig.apiV2Url + "messages/set_have_read.json";
    String multipleDeleteUrl = ApiConfig.apiV2Url + "messages/multiple_delete.json";
    String deleteNoticeUrl = ApiConfig.apiV3Url + "notices/delete_notice.json";
    String readAllNoticeUrl = ApiConfig.apiV3Url + "notices/read_all_notice.json";

    //注销相关
    String validateAccountUrl = ApiConfig.apiV2Url + "users/validate_account.json";
    String agreeOrNotUrl = ApiConfig.apiV2Url + "users/agree_or_not.json";
    String deleteAccountUrl = ApiConfig.apiV2Url + "users/delete_account.json";

    String assignCacheMeasurementUrl = ApiConfig.apiV3Url + "cache_measurements/assign_cache_measurement.json";

    //待删除列表

    String listNeedDeleteUserUrl = ApiConfig.apiV3Url+"scale_users/list_need_delete_user";
    /**
     * Like the constant just above, this one and every constant below it has no .json suffix, so
     * the full URL is exactly the base plus the path shown.
     */
    String applyKeyUrl = ApiConfig.apiV3Url+"scale_users/apply_key";
    String createBelsaFenUrl = ApiConfig.apiV3Url + "scale_users/create_scale_user";

    String listBelsaFenUrl = ApiConfig.apiV3Url + "scale_users/list_scale_user";
    String deleteBelsaFenUrl = ApiConfig.apiV3Url + "scale_users/delete_scale_user";
    String applyNetworkInfoUrl = ApiConfig.apiV3Url + "scales/apply_network_info";
    String updateSecretKeyUrl = ApiConfig.apiV3Url+ "scales/update_secret_key";
    String updateBelsaFenUrl = ApiConfig.apiV3Url + "scale_users/update_scale_user";
    String listBelsaFenWithDetailUrl = ApiConfig.apiV3Url + "scale_users/list_scale_user_with_detail";
    String unbindBelsaFenUrl=ApiConfig.apiV3Url + "scale_users/unbind_scale_user";

    //推送相关接口
    String registerFcmTokenUrl = ApiConfig.apiV3Url + "fcm_tokens/register_fcm_token";
    String deleteFcmTokenUrl=ApiConfig.apiV3Url + "fcm_tokens/delete_fcm_token";

    //第三方账号登陆
    String checkThirdAccountStatusUrl = ApiConfig.apiV3Url +"third_accounts/check_third_account_status";
    String unbindThirdAccountUrl = ApiConfig.apiV3Url + "third_accounts/unbind_third_account";
    String bindThirdAccountUrl = ApiConfig.apiV3Url + "third_accounts/bind_third_account";
    String listThirdAccountUrl = ApiConfig.apiV3Url + "third_accounts/list_third_account";
    String bindEmailUrl = ApiConfig.apiV3Url + "third_accounts/bind_email";
    String signInForThirdAccountUrl = ApiConfig.apiV3Url + "third_accounts/sign_in_for_third_account";
    String signUpForThirdAccountUrl = ApiConfig.apiV3Url + "third_accounts/sign_up_for_third_account";
    String checkEmailPresentUrl = ApiConfig.apiV3Url + "third_accounts/check_email_present";

    String showBrandDealUrl = ApiConfig.apiV3Url+"deals/show_brand_deal";

    /**
     * Every operation returns an rx.Observable of JsonObject, so callers read fields from the raw
     * JSON tree themselves; when the request runs and on which thread is decided by the
     * implementation and the subscriber.
     */
    Observable<JsonObject> loadUsers();

    /**
     * Takes an int, whereas loadUserById takes a long, so a caller passing an id between them must
     * keep it within int range.
     */
    Observable<JsonObject> loadUsersPage(int id);

    Observable<JsonObject> loadUserById(long id);

    Observable<JsonObject> loadUserByIdAndType(long id, int type);

    /**
     * The three sign-in variants share the RequestParams body and differ only by an extra int
     * index or boolean flag, whose effect is defined by the implementation.
     */
    Observable<JsonObject> signIn(RequestParams body);

    Observable<JsonObject> signInWithIndex(RequestParams body, int index);

    Observable<JsonObject> signInWithFlag(RequestParams body, boolean flag);

    /**
     * Unlike the other writes, takes a typed bean rather than RequestParams or a String body.
     */
    Observable<JsonObject> saveUserGoal(UserGoalBean userGoalBean);

    Observable<JsonObject> loadUserByPhone(String phone);

    Observable<JsonObject> loadUserByPhoneAndType(String phone, int type);

    Observable<JsonObject> loadUserByCredentials(String phone, String password);

    Observable<JsonObject> loadUserByCredentialsAndCode(String phone, String verificationCode, String code);

    Observable<JsonObject> loadBabies();

    Observable<JsonObject> loadBabyById(long id);

    Observable<JsonObject> signUp(RequestParams body);

    Observable<JsonObject> signUpWithIndex(RequestParams body, int index);

    /**
     * The parameter is named bsn even though the method name refers to a phone; check the
     * implementation for which value it expects.
     */
    Observable<JsonObject> deleteUserByPhone(String bsn);

    Observable<JsonObject> changePassword(String oldUserId, String password);

    Observable<JsonObject> changePasswordWithCode(String userId, String verificationCode, String code);

    Observable<JsonObject> loadDevices();

    Observable<JsonObject> deleteUserById(long userId);

    Observable<JsonObject> createBaby(RequestParams body);

    Observable<JsonObject> sendCode(String content);

    Observable<JsonObject> validateCode(String userId, String verificationCode);

    Observable<JsonObject> loadNotices();

    Observable<JsonObject> bindAccount(RequestParams body);

    /**
     * Several operations from here down take their payload as a single String, so the caller must
     * pass it already serialized in the form the implementation sends.
     */
    Observable<JsonObject> deleteAccount(String body);

    Observable<JsonObject> resetPassword(String userId, String newPassword);

    Observable<JsonObject> loadAllInboxes();

    Observable<JsonObject> loadInbox(String id);

    /**
     * Needs both the inbox id and a body; the id alone, as in loadInbox, only reads.
     */
    Observable<JsonObject> updateInbox(String id, String body);

    Observable<JsonObject> markMessageRead(String body);

    Observable<JsonObject> deleteMessage(String body);

    Observable<JsonObject> loadMessageDetail(String body);

    Observable<JsonObject> checkBelsaFen(String body);

    Observable<JsonObject> unbindScale(String body);
}
