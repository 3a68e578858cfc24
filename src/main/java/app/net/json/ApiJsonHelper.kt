/*
 * Holds two fixed URL lists for classifying requests, plus one lazily built Gson shared for JSON
 * conversion in both directions. isOutsideApi and isAccountUrl compare the whole URL string for an
 * exact match, so a listed path with a query string appended, or built on a different base URL,
 * does not match.
 */
package app.net.json

import app.api.client.ApiConfig
import com.google.gson.Gson
import com.google.gson.JsonObject

object ApiJsonHelper {

    private val gsonLazy by lazy { Gson() }


    /**
     * isOutsideApi 排除的地址
     */
    private val apiUrls: Array<String> = arrayOf(
            ApiConfig.apiV3Url + "apps/check_app_revision.json", //版本更新
            ApiConfig.apiV2Url + "feedbacks/user_feedback.json",
            ApiConfig.apiV2Url + "users/agree_or_not.json",
            ApiConfig.apiV3Url + "devices/list_lastest_model.json",
            ApiConfig.serverUrl + "/api/api/get_qiniu_uptoken.json",//七牛token
            ApiConfig.apiV3Url + "commons/show_method.json",
            ApiConfig.apiV3Url + "bluetooth_logs/create_bluetooth_log"
    )
    /**
     * 账号相关接口地址
     */

    private val accountUrls: Array<String> = arrayOf(
            ApiConfig.apiV2Url + "users/session_sign_in.json", //登录
            ApiConfig.apiV2Url + "users/sign_in.json",
            ApiConfig.apiV2Url + "users/sign_up.json",
            ApiConfig.apiV2Url + "users/sign_up_for_third.json",
            ApiConfig.apiV2Url + "feedbacks/user_feedback.json",
            ApiConfig.apiV2Url + "users/send_code.json",
            ApiConfig.apiV2Url + "users/validate_code.json",
            ApiConfig.apiV2Url + "users/reset_password.json",
            ApiConfig.apiV2Url + "users/validate_account.json",
            ApiConfig.apiV2Url + "users/validate_user_column.json",
            ApiConfig.serverUrl + "/api/api/get_qiniu_uptoken.json",
            ApiConfig.apiV3Url + "fcm_tokens/delete_fcm_token",
            ApiConfig.apiV3Url + "third_accounts/check_third_account_status", //查询第三方账号状态
            ApiConfig.apiV3Url + "third_accounts/bind_email", //邮箱绑定第三方账号
            ApiConfig.apiV3Url + "third_accounts/sign_in_for_third_account", //第三方账号登录
            ApiConfig.apiV3Url + "third_accounts/sign_up_for_third_account", //第三方账号注册
            ApiConfig.apiV3Url + "third_accounts/check_email_present" //邮箱检测接口
    )

    /**
     * The result is negated: any URL not in apiUrls gives true. For example, ApiConfig.apiV3Url +
     * "commons/show_method.json" gives false, while the same URL followed by "?id=1" gives true.
     */
    fun isOutsideApi(url: String): Boolean {
        return !apiUrls.contains(url)
    }

    fun isAccountUrl(url: String): Boolean {
        return accountUrls.contains(url)
    }

    /**
     * Maps an already parsed JsonObject onto clz with the shared Gson instance, so no string
     * parsing happens here.
     */
    fun <T> fromJson(jsonResult: JsonObject, clz: Class<T>): T {
        return gson.fromJson(jsonResult, clz)
    }

    fun toJson(obj: Any): String {
        return gson.toJson(obj)
    }

    /**
     * Every read goes through gsonLazy, so Gson is created on first use and the same instance is
     * reused afterwards.
     */
    private val gson: Gson
        get() = gsonLazy
}
