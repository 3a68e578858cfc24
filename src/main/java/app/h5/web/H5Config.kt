/*
 * Builds the H5 page URLs, the user agent suffix and the title-bar icon ids that the web layer
 * uses. Every URL starts from a host taken from a system property, else from the API server URL.
 * getBaseUrl prefers a test override that setTestH5Url stores in the system config. buildUserAgent
 * gathers screen, device, login, unit, language and theme settings into JSON and appends it to the
 * WebView's existing user agent.
 */
package app.h5.web

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import app.api.client.ApiConfig
import app.common.contract.LanguageConfig
import app.measure.UserRepository
import app.settings.common.ThemeColors
import app.systemconfig.SystemConfigHelper
import app.util.date.DateUtils
import app.util4.WeightUnits
import com.google.gson.Gson
import com.torravel.foreign.measure.widget.UnitConverter
import com.yolanda.health.qnbaselibrary.utils.StatusBarUtils
import cz.umax.uscale.R
import org.json.JSONObject

object H5Config {

    /** The host of the H5 pages: the setting uscale.h5.url, else the app's server. */
    private val baseUrl: String
        /**
         * The getter runs on every access, so a changed property takes effect at once. Trailing
         * slashes are trimmed before exactly one is added, so "host//" becomes "host/". The JVM
         * name avoids a clash with the public getBaseUrl().
         */
        @JvmName("h5Host") get() = System.getProperty("uscale.h5.url", ApiConfig.serverUrl).trimEnd('/') + "/"
    private val faqHomePath = "h5/help-center/faq-home.html?"
    private val faqDetailPath = "h5/help-center/faq-detail.html?"

    /**
     * Both paths end in "?", so the query is appended directly. For example, base + detail path +
     * "locale=en&appid=...&timeStamp=...&measureType=0". The locale is empty when no language has
     * been saved.
     */
    fun buildFaqUrl(isDetail: Boolean): String {
        var url = baseUrl
        url += (if (isDetail) this.faqDetailPath else this.faqHomePath)

        val timeStamp = System.currentTimeMillis()
        val language = SystemConfigHelper.getString("sp_key_language", "")
        val appId = "your_app_id".replace(" ", "_").lowercase()
        val param = "locale=" + language + "&appid=" + appId + "&timeStamp=" + timeStamp + "&measureType=0"

        url += param
        return url
    }
    private val userRepository: UserRepository by lazy {
         UserRepository()
    }

    /**
     * The common path is appended here, so getBaseUrl returns the stored value unchanged.
     */
    fun setTestH5Url(url:String){
        SystemConfigHelper.put("test_set_h5_url",url+"/h5/oversea_public_common/")
    }

    fun getBaseUrl():String{
        // Any non-empty stored override takes precedence over the configured host.
        var testSetUrl = SystemConfigHelper.getString("test_set_h5_url","")
        if (testSetUrl.isNotEmpty()) {
            return "$testSetUrl"
        }else{
            return baseUrl + "h5/oversea_public_common/"
        }
    }

    /**
     * The JSON is concatenated right after the old user agent with no separator, so the page must
     * find it by position or parsing.
     */
    fun buildUserAgent( context: Context, old_userAgent: String): String {

        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        val density = displayMetrics.density
        // The status bar height in pixels is subtracted from the window height as pixels. It is
        // also reported in dp, so 72 px at density 3.0 gives statusBarHeight 24.0.
        val navigationBarHeight = StatusBarUtils.getStatusBarHeight()

        var jsonObject =  JSONObject()
        jsonObject.put("pixelRatio", density.toDouble())
        jsonObject.put("screenWidth", screenWidth)
        jsonObject.put("screenHeight", screenHeight)
        jsonObject.put("windowWidth", screenWidth)
        jsonObject.put("windowHeight", screenHeight - navigationBarHeight)
        jsonObject.put("statusBarHeight", (navigationBarHeight / density).toDouble())
        // A fixed value, independent of the device.
        jsonObject.put("navigationBarHeight", 38)

        jsonObject.put("platform", "android")
        jsonObject.put("system_type","${Build.VERSION.RELEASE}_${Build.VERSION.SDK_INT}")
        jsonObject.put("cellphone_type", Build.MODEL ?: "PC")
        jsonObject.put("app_id", "your_app_id")
        jsonObject.put("app_revision", "1.1.1")
        var hasLocalUser = userRepository.hasLocalUser()
        jsonObject.put("is_login", if (hasLocalUser) 1 else 0)
        jsonObject.put("weight_unit", WeightUnits.getWeightUnitName())
        var language = SystemConfigHelper.getString("sp_key_language","")
        // The saved language code, possibly empty, is resolved to a language type that supplies
        // both lang and country.
        var languageSetting = LanguageConfig.LanguageType.fromCode(language)
        jsonObject.put("lang", languageSetting.code)
        jsonObject.put("country", languageSetting.locale.country)
        jsonObject.put("jsbridge_version", "5")
        jsonObject.put("server_domain", ApiConfig.apiUrl)
        // 设置主题颜色
        jsonObject.put("theme_color", ThemeColors.getThemeColorHex())
        jsonObject.put("height_unit", UnitConverter.getUnitName())
        jsonObject.put("time_zone", DateUtils.getTimeZone())
        // Gson reflects over the JSONObject's internal fields, so the entries can end up nested
        // under "nameValuePairs". Unwrapping that member yields the flat object the page expects.
        val jsonElement = Gson().toJsonTree(jsonObject)

        var treeObject = jsonElement.asJsonObject
        if (treeObject.has("nameValuePairs")) {
            treeObject = treeObject.getAsJsonObject("nameValuePairs")
        }
        val json3 = JsonHelper.toJson(treeObject)
        return old_userAgent+json3
    }

    /**
     * Maps an icon name from the page to a drawable id and returns -1 for any name not listed.
     * "arrow" always maps to the back icon.
     */
    fun getIconResId(icon: String): Int {
        var iconResId = -1
        when (icon) {
            "share" -> iconResId = R.drawable.h5_share_icon
            "arrow" -> {
                val language = SystemConfigHelper.getString("sp_key_language", "", 0L)
                iconResId = R.drawable.h5_back_icon

            }

            "baby_chart_history_icon" -> iconResId = R.drawable.baby_chart_history_icon

        }
        return iconResId
    }
}
