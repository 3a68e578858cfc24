/*
 * Holds endpoint addresses under ApiConfig.apiV3Url for model lists and brand banners, shared with
 * ModelRemoteSource by implementing the interface.
 */
package app.device.api;

import app.api.client.ApiConfig;

public interface DeviceApiUrls {
    String latestModelUrl = ApiConfig.apiV3Url + "devices/list_lastest_model";

    String latestModelJsonUrl = ApiConfig.apiV3Url + "devices/list_lastest_model.json";

    String bannersByBrandUrl = ApiConfig.apiV3Url + "banners/list_banner_for_brand";
}
