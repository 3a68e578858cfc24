/*
 * Builds device views by joining locally stored bind records with scale-model info, falling back
 * to server requests or default models when a model is not known locally. Bind records come from
 * keyStore and become TorraVelDeviceModel through modelStore. The matching ScaleModel comes from
 * infoStore and is converted by deviceInfoSource, and the result is attached to the device's
 * deviceInfo field. Methods that return Observable wrap server requests with applySchedulers.
 * Their map steps use only the reply's status and model array, then query infoStore again for the
 * info they return. The other methods run synchronously against local storage and SQLite.
 */
package app.device.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.database.DbHelper;
import app.net.schedule.RxSchedulingBase;
import app.data.entity.BindRecord;
import app.data.entity.ScaleModel;
import app.data.storage.TorraVelDeviceRepository;
import app.measure.UserRepository;
import app.systemconfig.SystemConfigHelper;
import app.debug.log.Logger;
import app.measure.convert.DeviceInfoConverter;
import app.measure.convert.TorraVelDeviceConverter;
import app.measure.device.DeviceInfoManager;
import app.login.AvatarLoader;
import app.measure.physicalconfig.PhysicalConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import de.greenrobot.dao.AbstractDao;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DeviceRepository extends RxSchedulingBase {

    /**
     * Source of bind records: the current device, the wrist device, devices per user, and bind and
     * unbind requests.
     */
    private TorraVelDeviceRepository keyStore;

    private app.data.storage.DeviceInfoRepository infoStore;

    /**
     * Converts bind records into TorraVelDeviceModel, one at a time or as a list.
     */
    private TorraVelDeviceConverter modelStore;

    /**
     * Converts ScaleModel rows into DeviceInfoModel; throughout this class a null result from it
     * is treated as an unknown model.
     */
    private DeviceInfoConverter deviceInfoSource;

    /**
     * Raw SQLite handle from the shared dao session, read only by queryMeasuredData.
     */
    private SQLiteDatabase database;

    /**
     * Consulted only in listLocalDevices, to ask whether a local user exists.
     */
    private UserRepository sessionHelper;

    /**
     * DbHelper.daoSession must already be set up, because the database handle is taken from it
     * here at construction.
     */
    public DeviceRepository() {
        this.keyStore = new TorraVelDeviceRepository();
        this.infoStore = new app.data.storage.DeviceInfoRepository();
        this.modelStore = new TorraVelDeviceConverter();
        this.deviceInfoSource = new DeviceInfoConverter();
        database = DbHelper.daoSession.getDatabase();
        sessionHelper = new UserRepository();
    }

    /**
     * Resolution order is as follows. The manual-input pair returns the manual-input model. For
     * deviceType 1 only, a physical-device model is returned when the PhysicalConfig flag for the
     * cached user is true. Next comes a store lookup by internal model, then the store's 0000 row.
     * Finally, a default model named UNKNOW with internal model 0000 is used.
     */
    public DeviceInfoModel getDeviceInfo(String deviceName, String internalModel, int deviceType) {
        if (deviceName.equalsIgnoreCase("MANUALINPUT") && internalModel.equalsIgnoreCase("0000")) {
            return DeviceInfoModel.manualInput(deviceName, internalModel);
        }

        //is physical or not
        if (deviceType == 1) {
            // The flag defaults to false when unset. getCachedUser must return a user here, since
            // its userId is read directly.
            boolean isPhysical = SystemConfigHelper.INSTANCE.getBoolean(PhysicalConfig.Companion.getOpenPhysicalCalc(), false, UserManager.INSTANCE.getCachedUser().userId);
            if (isPhysical) return DeviceInfoModel.physicalDevice(deviceName, internalModel);
        }


        ScaleModel model = infoStore.findModelByInternalModel(internalModel);
        if (model == null) {
            // An unknown internal model falls back to the stored row for internal model 0000.
            model = infoStore.findModelByInternalModel("0000");
        }

        DeviceInfoModel entity = deviceInfoSource.convert(model);
        if (entity == null) {
            // Reached when conversion still gave null after both lookups.
            entity = defaultDeviceInfo("UNKNOW", "0000");
        }
        return entity;
    }

    /**
     * Uses the wrist-device record and emits null when there is none. If the model is unknown
     * locally, the device is handed to uploadUnknownDevice, which asks the server and fills
     * deviceInfo afterwards.
     */
    public Observable<TorraVelDeviceModel> fetchLatestDevice() {
        BindRecord record = keyStore.getWristDevice();
        TorraVelDeviceModel entity = modelStore.convert(record);
        if (entity == null) return Observable.just(null);

        ScaleModel deviceInfo = infoStore.findModel(entity.scaleName, entity.internalModel, entity.isBound());
        DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
        // Set before the null check, so for an unknown model deviceInfo stays null until
        // uploadUnknownDevice's map step assigns it.
        entity.deviceInfo = model;
        if (model == null)
            return uploadUnknownDevice(entity);

        return Observable.just(entity);
    }

    //获取指定用户对应设备(包含设备详情)
    public List<TorraVelDeviceModel> listDevices(boolean includeBind) {
        UserModel userEntity = UserManager.INSTANCE.getMasterUser();

        if (null == userEntity) return null;
        long userId = userEntity.userId;

        // With includeBind false, the records stored under the sentinel id are read in place of
        // the master user's; fetchDevices makes the same switch.
        if (includeBind == false) userId = AvatarLoader.INSTANCE.getSentinelId();
        List<BindRecord> bindRecords = keyStore.getDevicesByUser(userId);
        List<TorraVelDeviceModel> deviceModels = modelStore.convertList(bindRecords);
        List<TorraVelDeviceModel> localDevices = new ArrayList<TorraVelDeviceModel>();
        for (TorraVelDeviceModel entity : deviceModels) {

            ScaleModel deviceInfo = infoStore.findModelByTypeAndModel(entity.deviceType, entity.internalModel);
            DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
            if (model == null) {
                //模型不存在也显示为默认
                entity.deviceInfo = DeviceInfoModel.defaultDevice(entity.scaleName, entity.internalModel);
            } else {
                entity.deviceInfo = model;
            }
            localDevices.add(entity);
        }
        return localDevices;
    }


    //the user's devices, with unknown models fetched from the server
    public Observable<List<TorraVelDeviceModel>> fetchDevices(boolean includeBind) {
        UserModel userEntity = UserManager.INSTANCE.getMasterUser();
        if (null == userEntity) return null;
        long userId = userEntity.userId;

        if (includeBind == false) userId = AvatarLoader.INSTANCE.getSentinelId();
        List<BindRecord> bindRecords = keyStore.getDevicesByUser(userId);

        List<TorraVelDeviceModel> deviceModels = modelStore.convertList(bindRecords);
        // Keyed by internal model. Two unknown devices sharing an internal model send a single
        // entry, carrying the type of the later device, yet both remain in unknownModels.
        HashMap<String, Integer> unknownDevices = new HashMap<String, Integer>();
        List<TorraVelDeviceModel> localDevices = new ArrayList<TorraVelDeviceModel>();
        List<TorraVelDeviceModel> unknownModels = new ArrayList<TorraVelDeviceModel>();
        for (TorraVelDeviceModel entity : deviceModels) {
            ScaleModel deviceInfo = infoStore.findModelByTypeAndModel(entity.deviceType, entity.internalModel);
            DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
            if (model == null) {
                // QN-HS scales are requested with device type 5 in place of their stored type. The
                // map step below repeats the same substitution so its lookup matches what was
                // requested.
                if (entity.scaleName.equals("QN-HS")) {
                    unknownDevices.put(entity.internalModel, 5);
                } else {
                    unknownDevices.put(entity.internalModel, entity.deviceType);
                }
                unknownModels.add(entity);
            } else {
                entity.deviceInfo = model;

                localDevices.add(entity);
            }
        }

        if (unknownDevices.size() > 0) {

            String jsonString = DeviceInfoManager.INSTANCE.toDeviceJsonFromMap(unknownDevices);
            return applySchedulers(infoStore.getLatestModelsJson(jsonString)
                    .map(new Func1<JsonObject, List<TorraVelDeviceModel>>() {

                        @Override
                        public List<TorraVelDeviceModel> call(JsonObject root) {

                            // Runs once the server replies. The reply body is not read; every
                            // unknown device is looked up in the store again.
                            for (TorraVelDeviceModel entity : unknownModels) {
                                int type = entity.deviceType;
                                if ("QN-HS".equals(entity.scaleName)) {
                                    type = 5;
                                }

                                ScaleModel deviceInfo = infoStore.findModelByTypeAndModel(type, entity.internalModel);

                                DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
                                if (model == null) {
                                    // Still unknown after the request: gets a model built from its
                                    // name, internal model and the substituted type.
                                    entity.deviceInfo = DeviceInfoModel.deviceWithType(entity.scaleName, entity.internalModel, type);
                                } else {
                                    entity.deviceInfo = model;
                                }


                                // Appends to the list that already holds the known devices,
                                // captured from the enclosing call.
                                localDevices.add(entity);

                            }

                            return localDevices;
                        }
                    }));
        } else {
            Observable<List<TorraVelDeviceModel>> call = Observable.just(localDevices);
            return call;
        }
    }


    //user's current device, with an unknown model fetched from the server
    public Observable<TorraVelDeviceModel> fetchDefaultDevice() {
        BindRecord cachedModel = keyStore.getCurrentDevice();
        TorraVelDeviceModel entity = modelStore.convert(cachedModel);
        if (entity != null && entity.scaleName != null && entity.internalModel != null) {
            ScaleModel deviceInfo = infoStore.findModel(entity.scaleName, entity.internalModel, entity.isBound());
            DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
            if (model == null) {
                return uploadUnknownDevice(entity);
            } else {
                entity.deviceInfo = model;
            }
        } else {
            if (entity != null) entity.deviceInfo = new DeviceInfoRepository().defaultDeviceInfo();
        }
        return Observable.just(entity);
    }

    /**
     * Chooses whose devices to read. With the feature flag on, it uses the master user if a local
     * user exists, otherwise the sentinel id. With the flag off, it always uses the master user,
     * which must then exist. Each device's info comes from a type-and-model lookup with a default
     * fallback, and no server request is made.
     */
    public List<TorraVelDeviceModel> listLocalDevices() {
        long userId;
        if (FeatureFlags.isNotificationEnabled()) {
            userId = sessionHelper.hasLocalUser() ? UserManager.INSTANCE.getMasterUser().userId : AvatarLoader.INSTANCE.getSentinelId();
        } else {
            userId = UserManager.INSTANCE.getMasterUser().userId;

        }
        List<BindRecord> devices = keyStore.getDevicesByUser(userId);
        List<TorraVelDeviceModel> bindDevices = modelStore.convertList(devices);
        for (TorraVelDeviceModel entity : bindDevices) {
            entity.deviceInfo = deviceInfoSource.convert(infoStore.findModelByTypeAndModel(entity.deviceType, entity.internalModel));
            if (entity.deviceInfo == null) {
                entity.deviceInfo = defaultDeviceInfo(entity.scaleName, entity.internalModel);
            }
        }
        return bindDevices;
    }

    //get current device from local db
    public TorraVelDeviceModel getCurrentDevice() {

        BindRecord cachedModel = keyStore.getCurrentDevice();
        TorraVelDeviceModel entity = modelStore.convert(cachedModel);
        if (entity != null && entity.scaleName != null && entity.internalModel != null) {
            ScaleModel deviceInfo = infoStore.findModelByTypeAndModel(entity.deviceType,entity.internalModel);
            DeviceInfoModel deviceModel = deviceInfoSource.convert(deviceInfo);
            if (deviceModel != null) {
                entity.deviceInfo = deviceModel;
            } else {
                entity.deviceInfo = defaultDeviceInfo(entity.scaleName, entity.internalModel);
            }
        } else {
            if (entity != null) entity.deviceInfo = new DeviceInfoRepository().defaultDeviceInfo();
        }

        return entity;
    }

    /**
     * Delegates entirely to fetchDeviceInfoRemote.
     */
    public Observable<DeviceInfoModel> fetchDeviceInfo(String deviceName, String internalModel, int deviceType) {

        return fetchDeviceInfoRemote(deviceName, internalModel, deviceType);
    }

    private DeviceInfoModel defaultDeviceInfo(String deviceName, String internalModel) {
        return DeviceInfoModel.defaultDevice(deviceName, internalModel);
    }

    /**
     * Updates only the first bind record found with the device's MAC and does nothing when none
     * matches. limit(1) keeps the query to at most one row for unique().
     */
    public void updateDeviceFlag(TorraVelDeviceModel device, boolean hasUploaded) {
        AbstractDao<BindRecord, Long> deviceDao = DbHelper.daoSession.getBindRecordDao();
        BindRecord entity = deviceDao.queryBuilder().where(TorraVelDeviceDao.Properties.Mac.eq(device.mac)).limit(1).unique();
        if (entity != null) {
            entity.setBound(hasUploaded);
            deviceDao.update(entity);
        }
    }

    /**
     * Sends a one-element JSON array holding the device's type, internal model and an
     * updated_stamp of 0. On reply, it re-reads the store by name, model and bound state. A
     * status_code equal to 20000 assigns the converted lookup as is. Any other status, or a null
     * reply, assigns a default model. The same device object passed in is mutated and emitted.
     */
    private Observable<TorraVelDeviceModel> uploadUnknownDevice(final TorraVelDeviceModel device) {
        JsonArray unknownDevices = new JsonArray();
        JsonObject unknownDevice = new JsonObject();
        unknownDevice.addProperty("device_type", device.deviceType);
        unknownDevice.addProperty("internal_model", device.internalModel);
        unknownDevice.addProperty("updated_stamp", 0);
        unknownDevices.add(unknownDevice);
        return applySchedulers(infoStore.getLatestModels(unknownDevices.toString())
                .map(new Func1<JsonObject, TorraVelDeviceModel>() {

                    @Override
                    public TorraVelDeviceModel call(JsonObject root) {
                        if (root != null) {
                            if (root.get("status_code").getAsString().equalsIgnoreCase("20000")) {
                                ScaleModel deviceInfo = infoStore.findModel(device.scaleName, device.internalModel, device.isBound());

                                DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
                                device.deviceInfo = model;
                            } else {
                                device.deviceInfo = defaultDeviceInfo(device.scaleName, device.internalModel);
                            }
                        } else {
                            device.deviceInfo = defaultDeviceInfo(device.scaleName, device.internalModel);
                        }
                        return device;
                    }
                }));
    }


    //get device information
    public TorraVelDeviceModel getDeviceByMac(String mac, long userId) {
        BindRecord deviceModel = keyStore.findDevice(mac, userId);
        TorraVelDeviceModel bindDevice = modelStore.convert(deviceModel);
        if (bindDevice != null) {
            bindDevice.deviceInfo = deviceInfoSource.convert(infoStore.findModelByTypeAndModel(bindDevice.deviceType, bindDevice.internalModel));

            if (bindDevice.deviceInfo == null) {
                bindDevice.deviceInfo = defaultDeviceInfo(bindDevice.scaleName, bindDevice.internalModel);
            }
        }
        return bindDevice;
    }


    //获取指定用户对应设备(用于上传)
    public List<TorraVelDeviceModel> listDevicesForUser(long userId) {
        List<TorraVelDeviceModel> devices = new ArrayList<TorraVelDeviceModel>();

        List<BindRecord> deviceModels = keyStore.getUnuploadedDevices(userId);
        for (BindRecord deviceModel : deviceModels) {
            TorraVelDeviceModel device = modelStore.convert(deviceModel);
            if (device != null) {
                ScaleModel deviceInfo = infoStore.findModelByTypeAndModel(device.deviceType, device.internalModel);
                device.deviceInfo = deviceInfoSource.convert(deviceInfo);
                if (device.deviceInfo == null) {
                    device.deviceInfo = defaultDeviceInfo(device.scaleName, device.internalModel);
                }
            }
            devices.add(device);
        }
        return devices;
    }

    //解绑 device
    public Observable<JsonObject> unbindDevice(final TorraVelDeviceModel device, long userId, final boolean markBind) {
        return applySchedulers(keyStore.removeDevice(device.mac, userId, markBind));
    }

    //修改和保存bind device
    public Observable<JsonObject> saveDevice(TorraVelDeviceModel device, final boolean markBind) {
        BindRecord model = new BindRecord();
        model.setUpdatedStamp(0);
        model.setMac(device.mac);
        model.setScaleName(device.scaleName);
        model.setInternalModel(device.internalModel);
        model.setBindKey(device.bindKey);
        model.setExtra(device.extra);
        model.setRegion(device.region);
        if (!TextUtils.isEmpty(device.displayName)) {
            model.setDisplayName(device.displayName);
        }
        model.setRemark(device.remark);
        model.setUseId(device.bindUserId);

        if (device.updatedAt != null) {
            model.setUpdatedAt(device.updatedAt);
        } else {
            model.setUpdatedAt(new Date(System.currentTimeMillis()));
        }

        if (device.deviceType != null) {
            model.setDeviceType(device.deviceType);
        } else {
            model.setDeviceType(0);
        }
        Log.e("TAG", model.getScaleName() + "======" + model.getInternalModel());
        return applySchedulers(keyStore.bindDevice(model, device.getDeviceRepository(), markBind));
    }

    /**
     * Builds one SQL query that returns weight, user id and resistance per user in userIds,
     * grouped by user, with max(timestamp) in the select list. In SQLite, those bare columns then
     * come from each group's row holding the latest timestamp. With isSupportFat above 0, only
     * rows with resistance above 0 are counted.
     */
    public List<MeasuredDataModel> queryMeasuredData(int isSupportFat, List<Long> userIds) {
        List<MeasuredDataModel> datas = new ArrayList<MeasuredDataModel>();
        String query = "select " + MeasuredDataDao.Properties.Weight.columnName + "," + MeasuredDataDao.Properties.UserId.columnName
                + "," + MeasuredDataDao.Properties.Resistance.columnName
                + ",max(" + MeasuredDataDao.Properties.TimeStamp.columnName + ") from MEASURED_DATA";
        // List.toString of [3, 7] gives "[3, 7]", and stripping the brackets leaves "3, 7" for the
        // IN clause.
        String userIdString = userIds.toString().replace("[", "").replace("]", "");
        if (isSupportFat > 0) {
            query += " where " + MeasuredDataDao.Properties.Resistance.columnName + " > 0";
            query += " and " + MeasuredDataDao.Properties.UserId.columnName + " IN(" + userIdString + ")";
        } else {
            query += " where " + MeasuredDataDao.Properties.UserId.columnName + " IN(" + userIdString + ")";
        }

        query += " group by " + MeasuredDataDao.Properties.UserId.columnName;
        // Columns are read by position 0, 1 and 2 in select order; the max() column at position 3
        // is not read.
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            MeasuredDataModel model = new MeasuredDataModel();
            float weight = cursor.getFloat(0);
            model.setWeight(weight);
            long userId = cursor.getLong(1);
            model.setUserId(userId);
            int resistance = cursor.getInt(2);
            model.setResistance(resistance);

            datas.add(model);

        }
        cursor.close();
        return datas;
    }

    /**
     * Type 5 replaces the type for QN-HS, then the store is queried by type and model. The
     * manual-input pair returns the manual model, and a stored model is returned directly.
     * Otherwise the server is asked. A status_code of 20000 with a non-empty device_model_ary
     * re-queries the store and downloads the result's four image URLs. An empty array, another
     * status or a null reply gives a model built from name, model and the substituted type.
     */
    public Observable<DeviceInfoModel> fetchDeviceInfoRemote(final String deviceName, final String internalModel, final int deviceType) {


        int temDeviceType = deviceType;

        if (deviceName.equals("QN-HS")) {
            temDeviceType = 5;
        }


        Logger.logDebug("BleCase", "设备内部型号是:" + internalModel);
        ScaleModel deviceInfo = infoStore.findModelByTypeAndModel(temDeviceType, internalModel);
        DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
        if (deviceName.equalsIgnoreCase("MANUALINPUT") && internalModel.equalsIgnoreCase("0000")) {
            return applySchedulers(Observable.just(DeviceInfoModel.manualInput(deviceName, internalModel)));
        } else {
            if (model == null) {

                String jsonString = DeviceInfoManager.INSTANCE.toDeviceJson(temDeviceType, internalModel, 0L);

                Logger.logDebug("BleCase", "成功" + jsonString);

                // temDeviceType is reassigned above, so the anonymous mapper needs this final
                // copy.
                final int finalTemDeviceType = temDeviceType;
                return applySchedulers(infoStore.getLatestModelsJson(jsonString)
                        .map(new Func1<JsonObject, DeviceInfoModel>() {
                            @Override
                            public DeviceInfoModel call(JsonObject root) {

                                if (root != null) {
                                    if (root.get("status_code").getAsString().equalsIgnoreCase("20000")) {
                                        JsonArray deviceModelArray = root.get("device_model_ary").getAsJsonArray();
                                        if (deviceModelArray.size() == 0) {
                                            Logger.logDebug("BleCase", "成功返回,未识别设备信息");
                                           return DeviceInfoModel.deviceWithType(deviceName, internalModel,finalTemDeviceType);
                                        } else {
                                            Logger.logDebug("BleCase", "成功返回并且有对应的设备信息");
                                            ScaleModel deviceInfo = infoStore.findModelByTypeAndModel(finalTemDeviceType,internalModel);

                                            DeviceInfoModel info = deviceInfoSource.convert(deviceInfo);

                                            //Associated image download
                                            ImageUtils.downloadImage(info.photoUrl);
                                            ImageUtils.downloadImage(info.iconUrl);
                                            ImageUtils.downloadImage(info.thumbUrl);
                                            ImageUtils.downloadImage(info.coverUrl);
                                            return info;
                                        }
                                    } else {
                                        //错误码
                                        Logger.logDebug("BleCase", "成功返回,状态码非20000");
                                        return DeviceInfoModel.deviceWithType(deviceName, internalModel,finalTemDeviceType);

                                    }
                                } else {
                                    Logger.logDebug("BleCase", "成功返回,状态码非20000");
                                   return DeviceInfoModel.deviceWithType(deviceName, internalModel,finalTemDeviceType);
                                }


                            }
                        }));
            }
            // Reached only when the store already had the model.
            return applySchedulers(Observable.just(model));
        }
    }

    /**
     * Looks up by internal model only. When the model is missing and isSniff is false, it returns
     * a default model at once. When isSniff is true, it asks the server about the internal model
     * and re-reads the store only on status 20000 with a non-empty device_model_ary, otherwise
     * returning a default. onErrorReturn turns any error in the request or mapping into a default
     * model.
     */
    public Observable<DeviceInfoModel> fetchDeviceInfoAsync(final String deviceName, final String internalModel, final boolean isSniff) {
        Logger.logDebug("BleCase", "设备内部型号是:" + internalModel);
        if (deviceName.equalsIgnoreCase("MANUALINPUT") && internalModel.equalsIgnoreCase("0000")) {
            return applySchedulers(Observable.just(DeviceInfoModel.manualInput(deviceName, internalModel)));
        } else {
            ScaleModel deviceInfo = infoStore.findModelByInternalModel(internalModel);
            DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
            if (model == null) {

                if (!isSniff) {

                    DeviceInfoModel deviceInfoModel = DeviceInfoModel.defaultDevice(deviceName, internalModel);

                    return applySchedulers(Observable.just(deviceInfoModel));
                } else {
                    String jsonString = DeviceInfoManager.INSTANCE.toModelJson(internalModel, 0L);

                    return applySchedulers(infoStore.getLatestModelsJson(jsonString).map(new Func1<JsonObject, DeviceInfoModel>() {
                        @Override
                        public DeviceInfoModel call(JsonObject root) {
                            if (root != null) {
                                if (root.get("status_code").getAsString().equalsIgnoreCase("20000")) {
                                    JsonArray deviceModelArray = root.get("device_model_ary").getAsJsonArray();
                                    if (deviceModelArray.size() == 0) {
                                        Logger.logDebug("BleCase", "成功返回,未识别设备信息");
                                        return DeviceInfoModel.defaultDevice(deviceName, internalModel);
                                    } else {
                                        Logger.logDebug("BleCase", "成功返回并且有对应的设备信息");
                                        ScaleModel deviceInfo = infoStore.findModelByInternalModel(internalModel);

                                        DeviceInfoModel info = deviceInfoSource.convert(deviceInfo);

                                        return info;
                                    }
                                } else {
                                    //错误码
                                    Logger.logDebug("BleCase", "成功返回,状态码非20000");
                                    return DeviceInfoModel.defaultDevice(deviceName, internalModel);

                                }
                            } else {
                                Logger.logDebug("BleCase", "成功返回,状态码非20000");
                                return DeviceInfoModel.defaultDevice(deviceName, internalModel);
                            }
                        }
                    })).onErrorReturn(new Func1<Throwable, DeviceInfoModel>() {
                        @Override
                        public DeviceInfoModel call(Throwable throwable) {
                            Logger.logDebug("BleCase", "错误返回原因: " + throwable.getLocalizedMessage());
                            return DeviceInfoModel.defaultDevice(deviceName, internalModel);
                        }
                    });
                }
            }
            return applySchedulers(Observable.just(model));
        }
    }

    /**
     * Same lookup as DeviceInfoRepository.findDeviceInfo, except that a null conversion is
     * replaced by a default built from the given name and model.
     */
    public DeviceInfoModel findDeviceInfo(String deviceName, String internalModel) {
        if (deviceName.equalsIgnoreCase("MANUALINPUT") && internalModel.equalsIgnoreCase("0000")) {
            return DeviceInfoModel.manualInput(deviceName, internalModel);
        } else {
            ScaleModel deviceInfo = infoStore.findModelByInternalModel(internalModel);

            DeviceInfoModel model = deviceInfoSource.convert(deviceInfo);
            if (model == null) {
                return DeviceInfoModel.defaultDevice(deviceName, internalModel);
            }
            return model;
        }
    }

}
