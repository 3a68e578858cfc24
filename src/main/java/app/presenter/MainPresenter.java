package app.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import app.data.storage.TorraVelDeviceRepository;
import app.debug.log.Logger;
import app.data.entity.BindRecord;
import app.device.repository.DeviceRepository;
import app.model.EncryptionKeyRecord;
import app.model.BelsaFenInfo;
import app.girth.cache.GirthMeasuredDataHelper;
import app.locale.LocaleUtils;
import app.measure.ScaleSecretInfoStore;
import app.measure.BelsaFenInfoStore;
import app.measure.UserRepository;
import app.measure.compare.BelsaFenRepository;
import app.measure.device.DeviceInfoManager;
import app.measure.growth.GrowthRecordRepository;
import app.net.area.AreaApi;
import app.net.area.AreaResult;
import app.network.service.UserListService;
import app.sync.fit.DeviceStateCallback;
import app.systemconfig.SystemConfigHelper;
import app.wrist.ble.WristBleKt;

import app.ble.log.BleLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.DefaultSubscriber;
import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.marker.Identifiable;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.measure.bean.OnBelsaFenBean;
import com.torravel.foreign.measure.bean.UploadBelsaFenBean;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.view.activity.NewSystemMessageActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the main screen's background work. start() registers two local broadcast receivers (red
 * dot and logout), marks a visitor session, stores the area's measuring method, refreshes the user
 * list, syncs girths and goals, and loads device flags and adverts. The other public methods are
 * independent sync tasks the caller triggers: pushing modified or new scale users, saving devices,
 * uploading scale secret keys and growth records, connecting the wristband and checking notices.
 * checkNewNotices sends the red-dot broadcast that RedDogReceiver turns into view.setBusy. setView
 * must come first, and unregisterReceivers undoes start's registrations.
 */
public class MainPresenter implements Selectable, Bindable<DeviceStateCallback>, Identifiable {

    /**
     * Assigned in start(). unregisterReceivers only touches it when a receiver exists, so calling
     * unregisterReceivers before start() does nothing.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Set through setView. Nearly every method calls view.getContext(), and only start() checks it
     * for null.
     */
    private DeviceStateCallback view;

    private UserRepository loginStatus = new UserRepository();

    /**
     * Created and registered for "action_red_dog" in start(); it forwards the red-dot flag to the
     * view.
     */
    private RedDogReceiver redDogReceiver;

    private TorraVelDeviceRepository deviceManager = new TorraVelDeviceRepository();
    private DeviceRepository deviceRepository = new DeviceRepository();
    /**
     * Taken from the application object rather than created here; only registered and unregistered
     * by this presenter.
     */
    private BroadcastReceiver logoutReceiver;

    /**
     * Serves the user-list refresh in start() and the notice flags read by checkNewNotices.
     */
    private UserListService messageApi = new UserListService();

    /**
     * 注销广播
     */
    public void unregisterReceivers() {
        if (logoutReceiver != null) localBroadcastManager.unregisterReceiver(logoutReceiver);
        if (redDogReceiver != null) localBroadcastManager.unregisterReceiver(redDogReceiver);

    }

    /**
     * 检查手环连接状态
     */
    public void checkDeviceUpdate() {
        BindRecord device = deviceManager.getWristDevice();
        // Queries wristband state only for a bound wristband with a non-empty MAC address.
        if (device != null && !TextUtils.isEmpty(device.getMac())) {
            WristBleKt.getWristBleState(view.getContext());
        }
    }

    public void start() {
        // Without a view, nothing is registered or fetched, so later unregistering has nothing to
        // remove.
        if (view == null) {
            return;
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(view.getContext());

        // 红点广播
        redDogReceiver = new RedDogReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_red_dog");
        localBroadcastManager.registerReceiver(redDogReceiver, intentFilter);

        // 退出登录的广播
        logoutReceiver = ((BaseApplication) view.getContext().getApplicationContext()).getLogoutReceiver();
        // 注册动态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("kit_new_action_user_logout");
        localBroadcastManager.registerReceiver(logoutReceiver, filter);

        // 是否游客进入
        if (!loginStatus.hasLocalUser()) {
            // Read by LauncherPresenter.resolveStartIntent, so a user without a local account
            // returns straight to the main screen on the next launch.
            SystemConfigHelper.INSTANCE.put("key_is_tourist_enter", Boolean.valueOf(true), 0,1);
        }

        AreaApi.INSTANCE.fetchAreaCode(LocaleUtils.getAreaCode())
                .subscribe(new DefaultSubscriber<AreaResult>() {
                    @Override
                    public void onNext(AreaResult data) {
                        super.onNext(data);
                        if (data.isSuccess()) {
                            // Stores the area's method under measure_method only when the response
                            // reports success; failures leave the stored value as it was.
                            SystemConfigHelper.INSTANCE.put("measure_method", Integer.valueOf(data.getMethod()), 0,0);
                        }
                    }
                });

        final boolean isLogin = FeatureFlags.showNewSystemMessageFun();
        // Fetches users with the new-system-message flag. An empty result triggers loadUserList();
        // a non-empty one emits an empty JsonObject, so the chain ends without a second request.
        messageApi.fetchUsers(isLogin).flatMap(new Func1<List<UserModel>, Observable<JsonObject>>() {
            @Override
            public Observable<JsonObject> call(List<UserModel> items) {
                if (items.isEmpty()) {
                    return messageApi.loadUserList();
                } else {
                    return Observable.just(new JsonObject());
                }
            }
        }).subscribe(new DefaultSubscriber<JsonObject>());

        // 同步用户的围度
        syncUserMeasurements();

        // Initializes the device type flags before requesting adverts on the next line.
        DeviceInfoManager.INSTANCE.initTypeFlags();
        DeviceInfoManager.INSTANCE.fetchAdverts(); // 获取广告
    }

    /** 同步围度数据和数据目标数据 */
    public void syncUserMeasurements() {
        UserModel user = UserManager.INSTANCE.getCachedUser();
        // Syncs only with the registration flag on and a cached user; both girths and goals use
        // that user's id.
        if (FeatureFlags.showRegistrationFun() && user != null) {
            GirthMeasuredDataHelper.INSTANCE.syncGirths(user.userId, view.getContext());
            GirthMeasuredDataHelper.INSTANCE.syncGoals(user.userId, view.getContext());
        }
    }

    /**
     * 将wsp秤修改过的用户信息更新到秤
     */
    public void uploadModifiedUsers(){

        // Sends pending edits as one JSON array. Only entries with an index above zero are sent,
        // and after a true response each sent record is reloaded by user id and MAC and marked
        // modified.
        List<BelsaFenInfo> modifyUserInfo = BelsaFenInfoStore.INSTANCE.getPendingModify();
        if (modifyUserInfo.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        final ArrayList<UploadBelsaFenBean> beans = new ArrayList<>();
        for (BelsaFenInfo info:modifyUserInfo){
            Log.e("MainPresenterImpl","需要修改的用户列表： "+info.getUserId()+","+info.getMethod());
            // Entries with index zero or below are not sent, so their records are left unchanged
            // by this call.
            if(info.getIndex()>0) {
                UploadBelsaFenBean bean = new UploadBelsaFenBean();
                bean.setKey(info.getKey());
                bean.setIndex(info.getIndex());
                bean.setUser_id(info.getUserId());
                bean.setMac(info.getMac());
                bean.setMethod(info.getMethod());
                beans.add(bean);
            }
        }
        // If every pending entry was filtered out, no request is made.
        if(beans.isEmpty()) return;
        String array2Json = gson.toJson(beans);
        BleLog.e("MainPresenterImpl","上传wsp秤修改用户: " + array2Json);

        // 将wsp秤修改过的用户信息更新到秤
        BelsaFenRepository.INSTANCE.updateWspBelsaFen(array2Json).subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean data) {
                // A false response, like an error, leaves all records unchanged, so they can be
                // sent by a later call.
                if (data) {
                    for (UploadBelsaFenBean bean : beans) {
                        // The records are looked up again by user id and MAC, because the beans
                        // only carry the fields that were sent.
                        BelsaFenInfo info = BelsaFenInfoStore.INSTANCE.getByUserAndMac(bean.getUser_id(), bean.getMac());
                        if (info != null) {
                            info.setHasModify(true);
                            BelsaFenInfoStore.INSTANCE.save(info);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                BleLog.e("MainPresenterImpl", "上传wsp秤修改算法信息失败："+e);
            }
        });
    }

    /*
     * 同步用户
     * */
    public void syncScaleUsers() {

        //先把需要编辑的上传
        //在向秤获取用户列表
        List<BelsaFenInfo> modifyUserInfo = BelsaFenInfoStore.INSTANCE.getNotUploaded();
        // Not-uploaded users are sent first. Only a call that finds none pending fetches the
        // server's list, so a call that uploads does not also refresh.
        if (modifyUserInfo.isEmpty()) {
            BelsaFenRepository.INSTANCE.fetchWspScaleUsers().subscribe(new DefaultSubscriber<ArrayList<OnBelsaFenBean>>() {
                @Override
                public void onNext(ArrayList<OnBelsaFenBean> data) {
                    Log.e("MainPresenterImpl","向服务器获取wsp秤端用户列表： "+data.toString());
                    // Clears the local table and rebuilds it from the server list, marking each
                    // rebuilt record both uploaded and modified.
                    BelsaFenInfoStore.INSTANCE.deleteAll();
                    for (OnBelsaFenBean bean : data) {
                        BelsaFenInfo info = new BelsaFenInfo();
                        info.setMac(bean.getMac());
                        info.setUserId(bean.getUserId());
                        info.setHasUpload(true);
                        info.setHasModify(true);
                        info.setIndex(Integer.valueOf(bean.getIndex()));
                        info.setKey(Integer.valueOf(bean.getKey()));
                        info.setScaleUserId(bean.getBelsaFenId());
                        info.setMethod(bean.getMethod());
                        BelsaFenInfoStore.INSTANCE.save(info);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    BleLog.e("MainPresenterImpl", "向服务器获取wsp秤端用户列表失败："+e.toString());

                }
            });
        }else {
            Gson gson = new Gson();
            final ArrayList<UploadBelsaFenBean> beans = new ArrayList<>();
            for (BelsaFenInfo info : modifyUserInfo) {
                // Same filter as in uploadModifiedUsers: only entries with an index above zero are
                // sent.
                if (info.getIndex() > 0) {
                    UploadBelsaFenBean bean = new UploadBelsaFenBean();
                    bean.setKey(info.getKey());
                    bean.setIndex(info.getIndex());
                    bean.setUser_id(info.getUserId());
                    bean.setMac(info.getMac());
                    bean.setMethod(info.getMethod());
                    beans.add(bean);
                }
            }
            if (beans.isEmpty()) return;
            String array2Json = gson.toJson(beans);
            BleLog.e("MainPresenterImpl", "上传wsp秤用户: " + array2Json);
            BelsaFenRepository.INSTANCE.createWspBelsaFen(array2Json).subscribe(new DefaultSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean data) {
                    if (data) {
                        for (UploadBelsaFenBean bean : beans) {
                            BelsaFenInfo info = BelsaFenInfoStore.INSTANCE.getByUserAndMac(bean.getUser_id(), bean.getMac());
                            if (info != null) {
                                // After a true response, each sent record is marked uploaded. A
                                // false response leaves the flags untouched.
                                info.setHasUpload(true);
                                BelsaFenInfoStore.INSTANCE.save(info);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    BleLog.e("MainPresenterImpl", "上传wsp秤用户失败：" + e);
                }
            });
        }
    }



    public void syncDevicesOnStart() {
        // With the new-system-message flag on, devices sync only when a local user exists; with it
        // off, they always sync.
        if (FeatureFlags.showNewSystemMessageFun()) {
            if ( loginStatus.hasLocalUser()) {
                syncDevices();
            }
        } else {
            syncDevices();
        }
    }

    /** 同步出现在用户列表上的设备 */
    private void syncDevices() {
        // Only the master user's devices are synced, and nothing happens when there is no master
        // user.
        UserModel user = UserManager.INSTANCE.getMasterUser();
        if (user != null) {
            List<TorraVelDeviceModel> devices = deviceRepository.listDevicesForUser(user.userId);
            if (devices.isEmpty()) {
                return;
            }
            for (TorraVelDeviceModel device : devices) {
                // Null entries in the list are skipped. Each device is saved with its own
                // subscription, so one failure does not stop the others.
                if (device == null) {
                    continue;
                }
                deviceRepository.saveDevice(device, true)
                        .subscribe(new DefaultSubscriber<JsonObject>());
            }
        }
    }

    public void refreshScaleData() {
        // Uploads unsynced growth records only when the widget flag is on.
        if (FeatureFlags.showWidgetFun()) {
            GrowthRecordRepository.INSTANCE.uploadUnsyncedRecords();
        }
    }


    /**
     * 将本地保存的wsp秤秘钥上传
     */
    public void uploadEncryptionKeys(){
        // Without a master user there is no id to look up keys by, so nothing is uploaded.
        if (UserManager.INSTANCE.getMasterUser() == null) {
            return;
        }
        long userId = UserManager.INSTANCE.getMasterUser().userId;
        List<EncryptionKeyRecord> secretInfos = ScaleSecretInfoStore.INSTANCE.getSecretInfos(String.valueOf(userId));
        if(secretInfos.isEmpty()) return;
        // Each record becomes a map with "mac" and "secret_key"; two stored keys, for example,
        // serialize to a JSON array of two objects.
        ArrayList<HashMap> list = new ArrayList<>();
        for(EncryptionKeyRecord info:secretInfos){
            HashMap<String,Object> map = new HashMap<>();
            map.put("mac",info.getMac());
            map.put("secret_key",info.getSecretKey());
            list.add(map);
        }
        String array2Json = new Gson().toJson(list);
        Logger.logDebug("MainPresenterImpl","uploadEncryptionKey: "+list.size());

        BelsaFenRepository.INSTANCE.updateSecretKey(array2Json).subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean data) {
                // 秘钥上传成功
                if (data) {
                    // Local keys are deleted only after a true response. The deleted list is the
                    // one read before the request, so keys stored in the meantime are kept.
                    ScaleSecretInfoStore.INSTANCE.deleteSecretInfos(secretInfos);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.logBle("MainPresenterImpl","uploadEncryptionKeyError: "+e.getLocalizedMessage());
            }
        });
    }


    /**
     * 连接已绑定的手环
     */
    public void showUpdateDialog() {
        // Connects only when a wristband is bound and its MAC address is non-empty.
        BindRecord device = deviceManager.getWristDevice();
        if (device != null) {
            String mac = device.getMac();
            if (!TextUtils.isEmpty(mac)) {
                WristBleKt.connectWrist(view.getContext(), mac, false);
            }
        }
    }

    @Override
    public void setView(DeviceStateCallback callback) {
        this.view = callback;
    }

    public void checkNewNotices() {
        // The whole check runs only when FeatureFlags.isTestMode() returns true; otherwise the red
        // dot is left untouched.
        if (FeatureFlags.isTestMode()) {
            // With the new-system-message flag on and no local user, the dot is hidden without a
            // network call.
            boolean noPushNotices = FeatureFlags.showNewSystemMessageFun() && !loginStatus.hasLocalUser();
            if (noPushNotices) {
                sendRedDogBroadcast(false, 0);
            } else {
                messageApi.getAllUsers().subscribe(new DefaultSubscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject response) {
                        super.onNext(response);
                        if (response == null) return;

                        // A new notice takes priority and opens the message list at position 0. A
                        // new message alone shows the dot with position 1. Neither hides the dot.
                        if (response.get("new_notice_flag").getAsInt() == 1) {
                            sendRedDogBroadcast(true, 0);
                        } else if (response.get("new_message_flag").getAsInt() == 1) {
                            sendRedDogBroadcast(true, 1);
                        } else {
                            sendRedDogBroadcast(false, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送有新消息的广播
     */
    private void sendRedDogBroadcast(Boolean isShow, int position) {
        Intent intent = new Intent("action_red_dog");//设置红点显示的flag
        intent.putExtra("key_red_dog_flag", isShow);//红点显示的flag

        // Sets the message list's starting position before the broadcast, so the position is in
        // place when the dot is tapped.
        NewSystemMessageActivity.Companion.setShowPosition(position);//设置第一次进入Message的显示格式

        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }

    /**
     * Receives this presenter's own "action_red_dog" broadcasts and passes the flag to
     * view.setBusy. A missing extra counts as false.
     */
    public class RedDogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isShow = intent.getBooleanExtra("key_red_dog_flag", false);
            view.setBusy(isShow);
        }
    }

}
