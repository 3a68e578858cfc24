/*
 * Holds the v3 app-revision check URL that AppApiImpl.getDeviceInfo requests.
 */
package app.api2;

import app.api.client.ApiConfig;

public interface AppRevisionApi {
    String checkAppRevisionUrl = ApiConfig.API_V3_URL + "apps/check_app_revision.json";
}
