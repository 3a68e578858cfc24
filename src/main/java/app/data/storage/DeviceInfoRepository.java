/*
 * Keeps a local table of scale models in step with the server and answers lookups on it. Each
 * fetch from ModelRemoteSource is wrapped with modelSyncAction. Every response that reaches a
 * subscriber is first parsed by DeviceModelParser and written through deviceInfoDao. The find
 * methods then read that table by internal model and device type. Nothing is fetched or written
 * until the returned Observable is subscribed and emits.
 */
package app.data.storage;

import app.api.client.ApiClient;
import app.database.DbHelper;
import app.data.entity.ScaleModel;
import app.device.api.remote.ModelRemoteSource;
import app.device.parser.DeviceModelParser;
import app.util.date.DateUtils;
import app.config.prefs.ConfigPreferences;
import app.systemconfig.SystemConfigHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;

import rx.Observable;
import rx.functions.Action1;

import java.util.List;

public class DeviceInfoRepository {
    ModelRemoteSource remoteSource = new ModelRemoteSource(ApiClient.getInstance());

    DeviceInfoDao deviceInfoDao;

    DeviceModelParser parser;

    /**
     * Runs on each emitted response before the subscriber sees it. It stops without writing when
     * the response is null, when status_code is not "20000" (compared ignoring case), or when
     * device_model_ary is empty. A missing status_code or array key makes Gson's get return null,
     * so the following getAs call throws inside the stream.
     */
    private Action1<JsonObject> modelSyncAction = new Action1<JsonObject>() {
        @Override
        public void call(JsonObject jsonObject) {
            if (jsonObject == null) return;
            if (!jsonObject.get("status_code").getAsString().equalsIgnoreCase("20000"))
                return;
            JsonArray deviceModeDataArray = jsonObject.get("device_model_ary").getAsJsonArray();
            if (deviceModeDataArray.size() == 0) return;
            List<ScaleModel> models = parser.parseList(deviceModeDataArray);
            //更新数据库
            for(ScaleModel model : models){
                // Rows are matched on the pair of device type and internal model. The same
                // internal model under another device type stays as a separate row.
                ScaleModel oldModel = findModelByTypeAndModel(model.getDeviceType(), model.getInternalModel());
                // 先删除 后插入
                if(oldModel != null){
                    // Only the one row returned by limit(1) is removed before the insert. If
                    // duplicates of the pair already exist, the others stay.
                    deviceInfoDao.delete(oldModel);
                }
                deviceInfoDao.insert(model);
            }
        }
    };


    public DeviceInfoRepository() {
        ConfigPreferences.getCachedInstance();
        // DbHelper.daoSession must be set up before this constructor runs, because the DAO is
        // taken from it here.
        deviceInfoDao = DbHelper.daoSession.getDeviceInfoDao();
        parser = new DeviceModelParser();
        // 该动作创建后未被使用
        new Action1<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                if(jsonObject!=null && jsonObject.has("device_data")){
                    jsonObject = jsonObject.get("device_data").getAsJsonObject();
                }
                if (jsonObject != null && jsonObject.has("device_lists_ary")) {
                    JsonArray deviceModeDataArray = jsonObject.get("device_lists_ary").getAsJsonArray();
                    if (deviceModeDataArray.size() == 0) return;
                    List<ScaleModel> models = parser.parseList(deviceModeDataArray);
                    deviceInfoDao.deleteAll();
                    deviceInfoDao.insertOrReplaceInTx(models);
                    String version = jsonObject.get("version").getAsString();
                    SystemConfigHelper.INSTANCE.put("device_info_version", version, 0L, 1);
                    SystemConfigHelper.INSTANCE.put("device_info_updated_stamp", DateUtils.currentTimeString(), 0L, 1);
                }
            }
        };
    }


    /**
     * 获取app广告内容
     */
    public Observable<JsonObject> getBanners(String brandName) {
        return remoteSource.fetchBannersByBrand(brandName);
    }

    /**
     * 获取本地最新设备的model对应的设备信息.model为ScaleModel.internalModel
     */
    public Observable<JsonObject> getLatestModels(String internalModels) {
        // Because the sync is attached with doOnNext, the table is written on whatever thread runs
        // the fetch. It happens only when someone subscribes.
        return remoteSource.fetchLatestModels(internalModels).doOnNext(modelSyncAction);
    }

    public Observable<JsonObject> getLatestModelsJson(String internalModels) {
        // Runs the same sync against the .json endpoint. That endpoint signals onError instead of
        // emitting null when the request returns nothing, so modelSyncAction never receives null
        // from here.
        return remoteSource.fetchLatestModelsJson(internalModels).doOnNext(modelSyncAction);
    }

    public ScaleModel findModelByInternalModel(String internalModel) {
        // Device type 1 is excluded, so a wrist model sharing this internal model is never
        // returned. When several rows match, only the first is returned; when none match, the
        // result is null.
        return deviceInfoDao.queryBuilder()
                .where(DeviceInfoDao.Properties.Internalmodel.eq(internalModel),
                        DeviceInfoDao.Properties.Device_type.notEq(1))
                .limit(1).unique();
    }


    public ScaleModel findModelByTypeAndModel(int deviceType, String internalModel) {
        return deviceInfoDao.queryBuilder()
                .where(DeviceInfoDao.Properties.Internalmodel.eq(internalModel),
                        DeviceInfoDao.Properties.Device_type.eq(deviceType))
                .limit(1).unique();
    }

    /**
     * When wrist is true, only rows of device type 1 match. Otherwise the first row with this
     * internal model of any type is returned, or null if there is none.
     */
    public ScaleModel findModel(String type, String modelNo, boolean wrist){
        if(wrist){
            return deviceInfoDao.queryBuilder()
                    .where(DeviceInfoDao.Properties.Internalmodel.eq(modelNo),
                            DeviceInfoDao.Properties.Device_type.eq(1))
                    .limit(1).unique();
        } else{
            return deviceInfoDao.queryBuilder()
                    .where(DeviceInfoDao.Properties.Internalmodel.eq(modelNo))
                    .limit(1).unique();
        }
    }

    /**
     * 加载本地设备信息
     */
    public List<ScaleModel> loadAllModels() {
        // Returns every stored row, wrist models of type 1 included.
        return deviceInfoDao.loadAll();
    }
}
