/*
 * Holds device-binding endpoint addresses built from ApiConfig.apiV2Url when the interface is
 * initialised. BindRemoteSource implements it so it can use the names directly.
 */
package app.device.api;

import app.api.client.ApiConfig;

public interface BindApiUrls {

    String deleteDeviceUrl = buildDeleteDeviceUrl();

    String bindDeviceUrl = ApiConfig.apiV2Url + "device_binds/bind_device.json";

    private static String buildDeleteDeviceUrl() {
        String getDeviceUrl = ApiConfig.apiV2Url + "device_binds/get_device.json";
        String deleteDeviceUrl = ApiConfig.apiV2Url + "device_binds/delete_device.json";
        return deleteDeviceUrl;
    }
}
