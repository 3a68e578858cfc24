/*
 * Fetches version and service-status replies from VersionRemote and maps them into model objects
 * on the stream. checkVersion also sets the Logger's BLE debug flag from the reply. It returns
 * null when the reply lacks any of the required keys, and NewVersionReceiver treats null as
 * already up to date. getServiceStatus maps a reply to ServiceStatusBean, or to null when the
 * reply is null or JSON null.
 */
package presenter.version;

import app.api.client.ApiClient;
import app.data.storage.DeviceInfoRepository;
import app.debug.log.Logger;
import app.net.json.ApiJsonHelper;
import app.net.schedule.RxSchedulingBase;
import app.remote.api.system.VersionRemote;

import com.google.gson.JsonObject;
import com.torravel.foreign.main.model.ServiceStatusBean;
import com.torravel.foreign.main.model.VersionData;

import rx.Observable;
import rx.functions.Func1;

public class VersionPresenter extends RxSchedulingBase {
    VersionRemote remote = new VersionRemote(ApiClient.getInstance());

    public VersionPresenter() {
        new DeviceInfoRepository();
    }

    public Observable<VersionData> checkVersion() {
        return applySchedulers(remote.fetchVersion().map(new Func1<JsonObject, VersionData>() {
            @Override
            public VersionData call(JsonObject jsonObject) {
                // A debug_flag of 1 turns BLE debug logging on. A 0, a missing key or a null reply
                // turns it off.
                int debugFlag = jsonObject != null && jsonObject.has("debug_flag") ? jsonObject.get("debug_flag").getAsInt() : 0;

                // This runs before the required-key check, so even a reply that ends up mapped to
                // null still sets the debug flag.
                Logger.setBleDebugEnabled(debugFlag == 1);
                Logger.notifyPrimary(true);
                Logger.notifySecondary(true);

                if(jsonObject==null || !jsonObject.has("message") || !jsonObject.has("download_url") || !jsonObject.has("message_flag")) {
                    return null;
                }
                VersionData versionData = new VersionData();
                versionData.message = jsonObject.get("message").getAsString();
                versionData.downloadUrl = jsonObject.get("download_url").getAsString();
                // Only exactly 1 counts as true, so a value of 2 gives false.
                versionData.messageFlag = jsonObject.get("message_flag").getAsInt() == 1;
                // show_flag is not part of the check above; a missing flag counts as 0.
                versionData.showFlag = jsonObject.has("show_flag") && jsonObject.get("show_flag").getAsInt() == 1;
                return versionData;
            }
        }));
    }

    public Observable<ServiceStatusBean> getServiceStatus() {
        return applySchedulers(remote.fetchServiceStatus().map(new Func1<JsonObject, ServiceStatusBean>() {
            @Override
            public ServiceStatusBean call(JsonObject jsonObject) {
                Logger.logDebug("NewVersionCase", "getServiceStatus--jsonObject:" + jsonObject);
                // A null reference and a JSON null value both give null, not a half-filled bean.
                if(jsonObject == null ||jsonObject.isJsonNull()) {
                    return  null;
                }
                return ApiJsonHelper.INSTANCE.fromJson(jsonObject, ServiceStatusBean.class);
            }
        }));
    }
}
