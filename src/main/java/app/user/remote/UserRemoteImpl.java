/*
 * Wraps the blocking getRequest, postRequest and putRequest calls of one ApiClient in RxJava 1
 * Observables for the user, notice, scale and account requests. Most methods follow one shape:
 * build a RequestParams, send one request to a URL field, emit the JsonObject reply, then
 * complete. Other methods take a RequestParams from the caller. The only state the methods share
 * is the client passed to the constructor. Because Observable.create defers the work, each
 * subscribe sends a fresh request on whatever thread the subscription runs. Some methods break the
 * shape: three report a null reply as LoginException, validateCode turns an unexpected status_code
 * into BizErrorException, bindAccount completes without a value on null, and fetchManageBelsaFen
 * maps the reply to a bean.
 */
package app.user.remote;

import app.api.client.ApiClient;
import app.api.client.RequestParams;
import app.net.json.ApiJsonHelper;
import app.api.user.UserApi;
import app.systemconfig.SystemConfigHelper;
import app.debug.format.StringFormatter;
import app.util.param.ParamHelper;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.user.bean.ManageBelsaFenBean;
import com.torravel.foreign.domain.user.bean.UserGoalBean;

import rx.Observable;
import rx.Subscriber;

import javax.security.auth.login.LoginException;

/**
 * Implements UserApi with one HTTP call per method. Each method only builds an Observable around a call
 * body; the params are assembled and the request is made inside call, not while the outer method
 * runs. Exceptions thrown by the client are not caught here, and the raw response is usually
 * handed to onNext unchanged, even when it is null.
 */
public class UserRemoteImpl implements UserApi {

    /**
     * Every request in this class goes through this one client. It is assigned only in the
     * constructor and read inside each call body, so the client in place at subscription time is
     * the one used, not the one in place when the Observable was built.
     */
    ApiClient client;
    /**
     * Stores the client as given, with no check. A missing client would show up only when a
     * returned Observable is subscribed, not at construction.
     */
    public UserRemoteImpl(ApiClient client) {
        this.client = client;
    }

    /**
     * Sends the numeric id as a PUT to deleteSecondUserUrl. The long is always put, so an id of 0
     * is sent as 0, unlike loadBabyById and deleteUserById, which drop a zero id.
     */
    @Override
    public Observable<JsonObject> loadUserById(final long id) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("id",id);
                subscriber.onNext(client.putRequest(deleteSecondUserUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> changePasswordWithCode(final String email, final String password, final String areaCode) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // No key is passed, so ParamHelper decides which key the password goes under.
                // Compare validateCode, which names old_password for its second password.
                ParamHelper.addParam(params, password, null);
                params.put("email", email);
                params.put("area_code", areaCode);
                // The version is read from SystemConfigHelper inside call, so each subscription
                // picks up the setting's current value rather than the value when the Observable
                // was created.
                params.put("version", SystemConfigHelper.INSTANCE.getString("device_info_version", "0", 0L));

                JsonObject jsonObject = client.postRequest(signInUrl, params);

                // When the response is null, neither onNext nor onCompleted is called; the
                // subscriber gets onError instead.
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new LoginException());
                }
            }
        });
    }

    /**
     * Posts agreements to agreeOrNotUrl with no emptiness check, so an empty string is still sent.
     * deleteMessage instead omits empty ids.
     */
    @Override
    public Observable<JsonObject> sendCode(final String agreements) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("agreements",agreements);
                subscriber.onNext(client.postRequest(agreeOrNotUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The parameter set stays empty, but it is still created, so the client always gets a params
     * object for this GET to listUserUrl.
     */
    @Override
    public Observable<JsonObject> loadNotices() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                subscriber.onNext(client.getRequest(listUserUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends login as the only parameter of a GET to requestUserUrl, with no emptiness check.
     */
    @Override
    public Observable<JsonObject> loadInbox(final String login) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                params.put("login", login);
                subscriber.onNext(client.getRequest(requestUserUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the ids string unchanged to deleteNoticeUrl. Any joining of several ids into that one
     * string is done by the caller.
     */
    @Override
    public Observable<JsonObject> markMessageRead(final String ids) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("ids", ids);
                subscriber.onNext(client.postRequest(deleteNoticeUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> deleteMessage(final String ids) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                // StringFormatter.isNotEmpty decides whether ids is sent. An empty value leaves
                // the PUT to multipleDeleteUrl with no ids key at all, rather than a blank one.
                if (StringFormatter.isNotEmpty(ids)) {
                    params.put("ids", ids);
                }
                subscriber.onNext(client.putRequest(multipleDeleteUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the session key together with a version read at subscription time to sessionSignInUrl.
     * It applies the same null-to-LoginException handling noted inside.
     */
    @Override
    public Observable<JsonObject> loadMessageDetail(final String sessionKey) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("terminal_user_session_key", sessionKey);
                params.put("version", SystemConfigHelper.INSTANCE.getString("device_info_version", "0", 0L));

                JsonObject jsonObject = client.postRequest(sessionSignInUrl, params);
                // Same rule as changePasswordWithCode: a null response leads to no onNext and no
                // onCompleted, only onError.
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new LoginException());
                }

            }
        });
    }

    @Override
    public Observable<JsonObject> checkBelsaFen(final String id) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // When id is empty, params stays empty and the GET to messageDetailUrl goes out
                // with no id key.
                if (StringFormatter.isNotEmpty(id)) {
                    params.put("id", id);
                }
                subscriber.onNext(client.getRequest(messageDetailUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts third_party alone to unbindThirdAccountUrl. updateInbox and loadUserByCredentials send
     * the same key plus third_openid.
     */
    @Override
    public Observable<JsonObject> unbindScale(final String thirdParty) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("third_party", thirdParty);
                subscriber.onNext(client.postRequest(unbindThirdAccountUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the caller's scale_users string to createBelsaFenUrl. removeScaleUsers uses the same
     * key with updateBelsaFenUrl, so only the URL tells the two requests apart.
     */
    public Observable<JsonObject> addScaleUsers(final String scaleUsers) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                params.put("scale_users", scaleUsers);
                subscriber.onNext(client.postRequest(createBelsaFenUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts token to deleteFcmTokenUrl. refreshToken sends the same key to registerFcmTokenUrl, so
     * the URL is the only difference between them.
     */
    public Observable<JsonObject> verifyToken(final String token) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("token", token);
                subscriber.onNext(client.postRequest(deleteFcmTokenUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends mac as the only parameter of a GET to listNeedDeleteUserUrl and emits raw JSON.
     * fetchManageBelsaFen sends the same key elsewhere and maps its reply.
     */
    public Observable<JsonObject> fetchDeviceByMac(final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("mac", mac);
                subscriber.onNext(client.getRequest(listNeedDeleteUserUrl, params));
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Emits a typed ManageBelsaFenBean built from the GET reply of listBelsaFenWithDetailUrl, so
     * subscribers of this Observable receive bean fields rather than JSON lookups.
     */
    public Observable<ManageBelsaFenBean> fetchManageBelsaFen(final String mac) {
        return Observable.create(new Observable.OnSubscribe<ManageBelsaFenBean>() {
            @Override
            public void call(Subscriber<? super ManageBelsaFenBean> subscriber) {
                RequestParams params = new RequestParams();
                params.put("mac", mac);
                JsonObject jsonObject = client.getRequest(listBelsaFenWithDetailUrl,params);
                // This is the only method here that converts the response to a bean; the others
                // hand back the raw JsonObject. The result of fromJson is cast to
                // ManageBelsaFenBean before being passed on.
                subscriber.onNext((ManageBelsaFenBean) ApiJsonHelper.INSTANCE.fromJson(jsonObject, ManageBelsaFenBean.class));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Counterpart of verifyToken with the same token key; here the POST goes to
     * registerFcmTokenUrl.
     */
    public Observable<JsonObject> refreshToken(final String token) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("token", token);
                subscriber.onNext(client.postRequest(registerFcmTokenUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the scales string as given to updateSecretKeyUrl. Any list encoding inside that string
     * is the caller's job.
     */
    public Observable<JsonObject> bindScales(final String scales) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("scales",scales);
                subscriber.onNext(client.postRequest(updateSecretKeyUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same scale_users key as addScaleUsers, but posted to updateBelsaFenUrl.
     */
    public Observable<JsonObject> removeScaleUsers(final String scaleUsers) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("scale_users",scaleUsers);
                subscriber.onNext(client.postRequest(updateBelsaFenUrl,params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> loadUserByIdAndType(final long lastNoticeId, final int limit) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // A zero lastNoticeId leaves last_notice_id out. For example, (0, 20) sends only
                // limit=20, while (57, 20) sends last_notice_id=57 and limit=20.
                if (lastNoticeId != 0) {
                    params.put("last_notice_id", lastNoticeId);
                }
                // limit is always put with no range check, so 0 or a negative value is sent
                // unchanged.
                params.put("limit", limit);
                subscriber.onNext(client.getRequest(listNoticeUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POSTs an empty parameter set to deleteAccountUrl and emits whatever comes back.
     */
    @Override
    public Observable<JsonObject> loadBabies() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                subscriber.onNext(client.postRequest(deleteAccountUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> validateCode(final String oldPassword, final String password) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // The new password goes through ParamHelper with no key, while the old one is
                // given the explicit key old_password. Both are sent in one PUT to
                // updatePasswordUrl.
                ParamHelper.addParam(params, password, null);
                ParamHelper.addParam(params, oldPassword, "old_password");

                JsonObject answer = client.putRequest(updatePasswordUrl, params);
                // A refusal (a wrong old password) reaches the presenter as the server's message.
                if (answer != null && answer.get("status_code").getAsInt() != 20000) {
                    // Any status_code other than 20000 becomes a BizErrorException carrying that
                    // code and status_message. For example, a reply with status_code 40001 ends
                    // the stream in onError with code 40001, and no JSON is emitted.
                    subscriber.onError(new BizErrorException(answer.get("status_code").getAsInt(), answer.get("status_message").getAsString()));
                    // The return keeps onNext and onCompleted from running after onError, which an
                    // Rx subscriber must never receive.
                    return;
                }
                // A null answer skips the status test and reaches here, so it is emitted as null
                // and then completed.
                subscriber.onNext(answer);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> deleteAccount(final String ids) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                // Empty ids are omitted, which leaves the POST to setHaveReadUrl with no
                // parameters.
                if (StringFormatter.isNotEmpty(ids)) {
                    params.put("ids", ids);
                }
                subscriber.onNext(client.postRequest(setHaveReadUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * GETs checkNewInboxUrl with an empty parameter set and emits the raw reply.
     */
    @Override
    public Observable<JsonObject> loadAllInboxes() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                subscriber.onNext(client.getRequest(checkNewInboxUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * GETs listBelsaFenUrl with no parameters. Compare fetchManageBelsaFen, which filters by mac
     * and maps its reply to a bean.
     */
    public Observable<JsonObject> fetchUserInfo() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                subscriber.onNext(client.getRequest(listBelsaFenUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The parameter order here is (userId, mac), while unbindBelsaFen takes (mac, userId). Both
     * send the same two keys, so a caller passing arguments positionally must match each method's
     * order.
     */
    public Observable<JsonObject> bindBelsaFen(final String userId, final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Keys are inserted mac first and then user_id, whatever the argument order.
                // unbindBelsaFen inserts them the same way.
                params.put("mac", mac);
                params.put("user_id", userId);
                subscriber.onNext(client.postRequest(applyKeyUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The order is (mac, userId), the reverse of bindBelsaFen.
     */
    public Observable<JsonObject> unbindBelsaFen(final String mac, final String userId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("mac", mac);
                params.put("user_id", userId);
                subscriber.onNext(client.postRequest(unbindBelsaFenUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POSTs an empty parameter set to readAllNoticeUrl and emits the raw reply.
     */
    @Override
    public Observable<JsonObject> loadUsers() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                subscriber.onNext(client.postRequest(readAllNoticeUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> loadBabyById(final long lastId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Zero means no cursor: lastId 0 sends an empty query to messageListUrl, while
                // lastId 120 sends last_id=120.
                if (lastId != 0) {
                    params.put("last_id", lastId);
                }
                subscriber.onNext(client.getRequest(messageListUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Applies the same zero rule as loadBabyById to last_id, but sends the GET to
     * checkNewMessageUrl.
     */
    @Override
    public Observable<JsonObject> deleteUserById(final long lastId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                if (lastId != 0) {
                    params.put("last_id", lastId);
                }
                subscriber.onNext(client.getRequest(checkNewMessageUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts email and code to validateCodeUrl and emits the reply unchanged. No status_code test
     * is made here, unlike validateCode.
     */
    @Override
    public Observable<JsonObject> resetPassword(final String email, final String code) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("email", email);
                params.put("code", code);
                subscriber.onNext(client.postRequest(validateCodeUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the third_party and third_openid pair to bindThirdAccountUrl. loadUserByCredentials
     * sends the same pair to signInForThirdAccountUrl.
     */
    @Override
    public Observable<JsonObject> updateInbox(final String thirdParty, final String thirdOpenId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("third_party", thirdParty);
                params.put("third_openid", thirdOpenId);
                subscriber.onNext(client.postRequest(bindThirdAccountUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The ids come first and the mac second, as in bindBelsaFen's (userId, mac) order but not in
     * unbindBelsaFen's.
     */
    public Observable<JsonObject> unbindScaleUsers(final String belsaFenIds, final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // belsaFenIds travels under the key scale_user_ids, so the argument name and the
                // wire key differ.
                params.put("mac", mac);
                params.put("scale_user_ids", belsaFenIds);
                subscriber.onNext(client.postRequest(deleteBelsaFenUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> loadUserByPhoneAndType(final String id, final int status) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // An empty id is dropped while status is always sent. For example, ("", 1) posts
                // only status=1, and ("8", 1) posts both keys.
                if (StringFormatter.isNotEmpty(id)) {
                    params.put("id", id);
                }
                params.put("status", status);
                subscriber.onNext(client.postRequest(addGroupUserUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts email alone to sendCodeUrl and emits the raw reply.
     */
    @Override
    public Observable<JsonObject> deleteUserByPhone(final String email) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("email", email);
                subscriber.onNext(client.postRequest(sendCodeUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts scale_name, internal_model and mac to applyNetworkInfoUrl. Each value is put whether
     * or not it is empty.
     */
    public Observable<JsonObject> addScale(final String scaleName, final String internalModel,
                                        final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("scale_name", scaleName);
                params.put("internal_model", internalModel);
                params.put("mac", mac);
                subscriber.onNext(client.postRequest(applyNetworkInfoUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> bindAccount(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The caller's params object is posted as it is, with no copy, so anything the
                // caller adds to it before subscription goes into the request.
                JsonObject jsonObject = client.postRequest(validateAccountUrl, params);
                // A null response skips onNext but still calls onCompleted, so subscribers see
                // completion with no value. This differs from changePasswordWithCode and
                // loadMessageDetail, which report onError on null.
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> saveUserGoal(final UserGoalBean goal) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // goal is dereferenced only inside call, so its fields are read at subscription
                // time. A null goal fails then, not when the Observable is built.
                params.put("id", goal.id);
                params.put("weight_goal", goal.goalWeight);
                params.put("bodyfat_goal", goal.bodyFatGoal);
                params.put("initial_weight", goal.initialWeight);
                params.put("initial_bodyfat", goal.initialBodyfat);
                params.put("reach_goal_weight_flag", goal.weightFlag);
                // Each UserGoalBean field maps to one snake_case key. A new field on the bean is
                // not sent until a matching put line is added here.
                params.put("reach_goal_bodyfat_flag", goal.bodyFatFlag);

                subscriber.onNext(client.putRequest(resetGoalUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Both branches POST the caller's params unchanged, and index itself is never added to them.
     * Any value other than -1, including 0 or -2, selects updateUserUrl.
     */
    @Override
    public Observable<JsonObject> signUpWithIndex(final RequestParams params, final int index) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // index -1 creates a new record, any other value updates an existing one
                subscriber.onNext(index == -1 ? client.postRequest(createUserUrl, params) :
                        client.postRequest(updateUserUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends the caller's params as a GET to checkThirdAccountStatusUrl. The params are read when
     * the subscription runs, not when createBaby returns.
     */
    @Override
    public Observable<JsonObject> createBaby(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                subscriber.onNext(client.getRequest(checkThirdAccountStatusUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> signInWithFlag(final RequestParams params,
                                              final boolean thirdAccount) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // device_version is written into the caller's own params object on each
                // subscription, so the caller sees the key added and a repeat subscription
                // overwrites it. The other methods that send the same setting use the key version.
                params.put("device_version", SystemConfigHelper.INSTANCE.getString("device_info_version", "0", 0L));
                // thirdAccount true posts to signUpForThirdAccountUrl, otherwise to signUpUrl. A
                // null reply from either ends in LoginException, as in changePasswordWithCode.
                JsonObject jsonObject = thirdAccount ?
                        client.postRequest(signUpForThirdAccountUrl, params) :
                        client.postRequest(signUpUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new LoginException());
                }
            }
        });
    }

    /**
     * Posts the caller's params unchanged to secondUserSignUpUrl and emits the reply.
     */
    @Override
    public Observable<JsonObject> signUp(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                subscriber.onNext(client.postRequest(secondUserSignUpUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * GETs listThirdAccountUrl with an empty parameter set and emits the raw reply.
     */
    @Override
    public Observable<JsonObject> loadDevices() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                subscriber.onNext(client.getRequest(listThirdAccountUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> loadUserByCredentialsAndCode(final String email,
                                                            final String password, final String id) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("email", email);
                params.put("id", id);
                // The password goes through ParamHelper with no key, as in changePasswordWithCode,
                // and is added after email and id. The whole set is sent as a PUT to
                // resetPasswordUrl.
                ParamHelper.addParam(params, password, null);

                subscriber.onNext(client.putRequest(resetPasswordUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * GETs showBrandDealUrl with the session key and brand_name. Unlike loadMessageDetail, which
     * also sends the session key, no version is added and a null reply is emitted as is.
     */
    @Override
    public Observable<JsonObject> changePassword(final String sessionKey, final String brandName) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("terminal_user_session_key", sessionKey);
                params.put("brand_name", brandName);

                subscriber.onNext(client.getRequest(showBrandDealUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Mirrors signUpWithIndex except that index -1 posts to createBabyUrl. Any other index posts
     * to the same updateUserUrl used there.
     */
    @Override
    public Observable<JsonObject> signInWithIndex(final RequestParams params, final int index) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                subscriber.onNext(index == -1 ? client.postRequest(createBabyUrl, params) :
                        client.postRequest(updateUserUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The int flag is sent as given under allow_notification_flag, with no conversion or range
     * check, in a POST to updateUserSettingUrl.
     */
    @Override
    public Observable<JsonObject> loadUsersPage(final int allowNotificationFlag) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                RequestParams params = new RequestParams();
                params.put("allow_notification_flag", allowNotificationFlag);
                subscriber.onNext(client.postRequest(updateUserSettingUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the caller's params unchanged to bindEmailUrl and emits the reply.
     */
    @Override
    public Observable<JsonObject> signIn(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                subscriber.onNext(client.postRequest(bindEmailUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the third_party and third_openid pair to signInForThirdAccountUrl. Unlike
     * signInWithFlag, a null reply is emitted rather than turned into LoginException.
     */
    @Override
    public Observable<JsonObject> loadUserByCredentials(final String thirdParty, final String thirdOpenId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("third_party", thirdParty);
                params.put("third_openid", thirdOpenId);
                subscriber.onNext(client.postRequest(signInForThirdAccountUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * GETs checkEmailPresentUrl with email as the only parameter and emits the raw reply.
     */
    @Override
    public Observable<JsonObject> loadUserByPhone(final String email) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("email", email);
                subscriber.onNext(client.getRequest(checkEmailPresentUrl, params));
                subscriber.onCompleted();
            }
        });
    }
}
