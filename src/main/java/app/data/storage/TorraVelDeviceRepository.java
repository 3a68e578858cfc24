/*
 * Stores the user's bound devices as BindRecord rows and tracks which one is current. The
 * uploadStatus column separates the rows. Parsed server records and successful remote binds carry
 * 2, while rows with 0 survive a server sync and are listed as not uploaded. The current device is
 * a MAC kept under "current_device" in SystemConfigHelper; saveDevices or getCurrentDevice pick a
 * new one when it is empty or has no row. bindDevice changes the table at call time, but
 * removeDevice and the rest of bindDevice write only when their Observables run.
 */
package app.data.storage;

import android.content.SharedPreferences;

import app.api.client.ApiClient;
import app.api.client.RequestParams;
import app.database.DbHelper;
import app.data.entity.BindRecord;
import app.device.api.remote.BindRemoteSource;
import app.device.parser.DeviceInfoParser;
import app.config.prefs.ConfigPreferences;
import app.systemconfig.SystemConfigHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import java.util.List;

public class TorraVelDeviceRepository {

    ConfigPreferences prefs;

    TorraVelDeviceDao deviceDao;

    BindRemoteSource bindRemoteSource;

    DeviceInfoParser parser;

    public TorraVelDeviceRepository() {
        prefs = ConfigPreferences.getCachedInstance();
        deviceDao = DbHelper.daoSession.getTorraVelDeviceDao();
        deviceDao.queryBuilder().build();
        bindRemoteSource = new BindRemoteSource(ApiClient.getInstance());
        parser = new DeviceInfoParser();
    }

    public void saveDevices(JsonArray dataArray, long userId) {
        List<BindRecord> recordList = parser.parseInfoList(dataArray);
        // An empty parse result leaves the table untouched, so an empty server list does not clear
        // the user's devices.
        if (recordList == null || recordList.size() == 0) {
            return;
        }
        //删除非当前用户的所有设备
        deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.UseId.notEq(userId))
                .buildDelete().forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
        // Synced rows of this user are replaced by the synced list; rows not yet uploaded stay.
        deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.UseId.eq(userId),
                TorraVelDeviceDao.Properties.UploadStatus.notEq(0))
                .buildDelete().forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
        //插入同一用户下的设备
        for (BindRecord record : recordList) record.setUseId(userId);
        deviceDao.insertInTx(recordList);

        //用户没有选中设备，默认选中第一个
        String mac = SystemConfigHelper.INSTANCE.getString("current_device", "", 0l);
        // An already chosen device is kept. Only an empty stored value leads to a new choice.
        if (!mac.isEmpty()) return;

        // The loop runs from the last record to the first and rewrites current_device at each type
        // 0 record, so the earliest one wins. For example, types [0,1,0] end with the record at
        // index 0 selected. The same ordering makes the earliest type 1 record's internal model
        // the one left in key_wrist_internal_model.
        for (int i = recordList.size() - 1; i >= 0; i--) {
            BindRecord bindRecord = recordList.get(i);
            if (bindRecord.getDeviceType() == 0) {
                mac = bindRecord.getMac();
                SystemConfigHelper.INSTANCE.put(
                        "current_device", mac, 0l, 1);

            } else if (bindRecord.getDeviceType() == 1) {
                // 缓存手环数据
                SharedPreferences.Editor editor = prefs.editConfig();
                editor.putString("key_wrist_internal_model", bindRecord.getInternalModel());
                editor.commit();
            }
        }
    }

    /**
     * Skips rows with uploadStatus -1 and does not filter by user. Returns the first remaining
     * wrist row, or null.
     */
    public BindRecord getWristDevice() {
        BindRecord bindRecord = deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.DeviceType.eq(1),
                        TorraVelDeviceDao.Properties.UploadStatus.notEq(-1))
                .limit(1).unique();
        return bindRecord;
    }

    /**
     * Lists this user's rows with uploadStatus 0, the status that saveDevices leaves in place
     * during a sync.
     */
    public List<BindRecord> getUnuploadedDevices(long userId) {
        return deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.UseId.eq(userId),
                TorraVelDeviceDao.Properties.UploadStatus.eq(0)).list();
    }

    public List<BindRecord> getDevicesByUser(long userId) {
        return deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.UseId.eq(userId))
                .list();
    }

    /**
     * When the stored MAC has no row (the empty default included), falls back to the first row in
     * the table. It stores that row's MAC so later calls find it directly. Returns null when the
     * table is empty.
     */
    public BindRecord getCurrentDevice() {
        String mac = SystemConfigHelper.INSTANCE.getString("current_device", "", 0l);
        BindRecord bindRecord = deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.Mac.eq(mac))
                .limit(1).unique();
        if (bindRecord == null) {
            bindRecord = deviceDao.queryBuilder().limit(1).unique();
            if (bindRecord != null) {
                SystemConfigHelper.INSTANCE.put("current_device", bindRecord.getMac(), 0l, 1);
            }
        }
        return bindRecord;
    }

    /**
     * Unlike the limit(1) lookups elsewhere, greenDAO's unique() throws if more than one row
     * matches this MAC and user.
     */
    public BindRecord findDevice(String mac, long userId) {
        return deviceDao.queryBuilder().where(
                TorraVelDeviceDao.Properties.Mac.eq(mac),
                TorraVelDeviceDao.Properties.UseId.eq(userId)).unique();
    }

    /**
     * With no matching local row, the method emits a single null and changes nothing. Otherwise
     * the row is deleted after the remote call emits when syncToRemote is set, or after an empty
     * object completes when it is not.
     */
    public Observable<JsonObject> removeDevice(String mac, long userId, boolean syncToRemote) {
        BindRecord bindRecord = deviceDao.queryBuilder().where(
                TorraVelDeviceDao.Properties.Mac.eq(mac),
                TorraVelDeviceDao.Properties.UseId.eq(userId)).limit(1).unique();
        if (bindRecord == null) {
            return Observable.just(null);
        }
        // fetchDevice emits nothing for a null response. In that case the stream just completes
        // and the local row stays.
        if (syncToRemote) {
            return bindRemoteSource.fetchDevice(mac).doOnNext(new Action1<JsonObject>() {
                @Override
                public void call(JsonObject jsonObject) {
                    deviceDao.delete(bindRecord);
                }
            });
        } else {
            // doOnCompleted deletes the row only after the empty object has reached the
            // subscriber.
            return Observable.just(new JsonObject()).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    deviceDao.delete(bindRecord);
                }
            });
        }
    }


    /**
     * The local row is replaced before any network call. Every row with this MAC, for any user, is
     * deleted and bindRecord is inserted, and that insert stands even if the remote bind later
     * fails.
     */
    public Observable<JsonObject> bindDevice(final BindRecord bindRecord, final RequestParams params, boolean syncRemote) {
        deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.Mac.eq(bindRecord.getMac()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        deviceDao.insert(bindRecord);
        if (syncRemote) {
            return bindRemoteSource.bindDevice(params).doOnNext(new Action1<JsonObject>() {
                @Override
                public void call(JsonObject jsonObject) {
                    // The response must hold a non-empty device_binds_ary. Otherwise the array
                    // access throws and the error reaches the subscriber before update runs, so
                    // the stored row keeps its earlier status.
                    bindRecord.setUploadStatus(2);
                    JsonObject dataObj = jsonObject.getAsJsonArray("device_binds_ary")
                            .get(0).getAsJsonObject();
                    if (dataObj.has("wifi_name")) {
                        String wifiName = dataObj.get("wifi_name").getAsString();
                        bindRecord.setWifiName(wifiName);
                    }
                    // The update finds the row through the id assigned by the insert above.
                    deviceDao.update(bindRecord);
                }
            });
        } else {
            return Observable.just(new JsonObject());
        }
    }

    /**
     * Reusing the existing row's id makes insertOrReplace overwrite that row instead of adding a
     * second one for the same MAC and user.
     */
    public void saveDevice(BindRecord bindRecord, long userId) {
        BindRecord existed = deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.Mac.eq(bindRecord.getMac()),
                        TorraVelDeviceDao.Properties.UseId.eq(userId))
                .limit(1).unique();
        if (existed != null) {
            bindRecord.setId(existed.getId());
        }
        deviceDao.insertOrReplace(bindRecord);
    }
}
