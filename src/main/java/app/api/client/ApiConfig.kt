package app.api.client

import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager

/**
 * Base URLs of the app's server and the session of the signed-in user. The server address is the
 * setting `uscale.server.url` (a Java system property), so a run or a test can point it anywhere.
 */
object ApiConfig {

    @JvmField
    var serverUrl: String = System.getProperty("uscale.server.url", "http://127.0.0.1:8089").trimEnd('/')

    @JvmField
    var serverDomain: String = serverUrl.substringAfter("://").substringBefore('/').substringBefore(':')

    @JvmField
    var apiUrl: String = "$serverUrl/api/"

    @JvmField
    var apiV2Url: String = "$serverUrl/api/v2/"

    @JvmField
    var apiV3Url: String = "$serverUrl/api/v3/"

    @JvmField
    var API_V2_URL: String = apiV2Url

    @JvmField
    var API_V3_URL: String = apiV3Url

    /** OAuth client of the Fitbit link; settings, empty unless a run sets them. */
    @JvmField
    var CLIENT_ID: String = System.getProperty("uscale.fitbit.client.id", "")

    @JvmField
    var CLIENT_SECRET: String = System.getProperty("uscale.fitbit.client.secret", "")

    @JvmField
    var REDIRECT_URI: String = System.getProperty("uscale.fitbit.redirect.uri", "uscale://fitbit/callback")

    /**
     * Outside hosts the Fitbit and Google calls go to: settings (Java system properties) that a
     * run or a test points at the stand-in server, the real hosts otherwise.
     */
    @JvmField
    var fitbitApiUrl: String = System.getProperty("uscale.fitbit.api.url", "https://api.fitbit.com").trimEnd('/')

    /** Fitbit's authorisation page (the browser opens it; its redirect comes back to FitBitActivity). */
    @JvmField
    var fitbitAuthUrl: String = System.getProperty("uscale.fitbit.auth.url", "https://www.fitbit.com").trimEnd('/')

    @JvmField
    var googleOAuthUrl: String = System.getProperty("uscale.google.oauth.url", "https://oauth2.googleapis.com").trimEnd('/')

    @JvmField
    var googleApisUrl: String = System.getProperty("uscale.google.apis.url", "https://www.googleapis.com").trimEnd('/')

    /**
     * The host (and path) the Qiniu uploads (the Bluetooth log) go to: the setting uscale.qiniu.upload.host,
     * else the app's server's /qiniu/upload.
     */
    @JvmStatic
    val qiniuUploadHost: String
        get() = System.getProperty("uscale.qiniu.upload.host") ?: (serverUrl.substringAfter("://") + "/qiniu/upload")

    @JvmField
    var appName: String = "uScale"

    @JvmField
    var appVersion: String = ""

    @JvmField
    var versionCode: Int = 0

    /** Sent with every request once the user has signed in. */
    @JvmField
    var sessionKey: String = ""

    @JvmField
    var areaCode: String = ""

    @JvmStatic
    fun setSession(sessionKey: String?, areaCode: String?) {
        this.sessionKey = sessionKey ?: ""
        this.areaCode = areaCode ?: ""
    }

    /** Re-reads the server address, e.g. after a test changed the setting. */
    @JvmStatic
    fun setServerUrl(url: String) {
        serverUrl = url.trimEnd('/')
        serverDomain = serverUrl.substringAfter("://").substringBefore('/').substringBefore(':')
        apiUrl = "$serverUrl/api/"
        apiV2Url = "$serverUrl/api/v2/"
        apiV3Url = "$serverUrl/api/v3/"
        API_V2_URL = apiV2Url
        API_V3_URL = apiV3Url
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }

    @JvmStatic
    fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
    }
}
