/*
 * Manages Fitbit authorization and the upload of weight and body-fat readings from one shared
 * singleton. Credentials are stored under SystemConfigHelper keys and copied into this object's
 * fields, which the private request helpers read. refreshUserWithValidity, revokeAuthorization and
 * uploadWithValidity each reload the stored credentials, call loadFeedbackDetail with the refresh
 * token when expiry is near, and persist the new values before continuing. exchangeCode stores a
 * fresh set of credentials from loadFeedbackStatus and then syncs the profile. Results reach
 * callers as Handler message codes or, when stored credentials are incomplete, as a local
 * broadcast that sets the Fitbit switch to false.
 */
package app.fitbit.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.browser.customtabs.CustomTabsIntent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.systemconfig.SystemConfigHelper
import app.util.date.DateUtils
import app.debug.log.Logger
import app.measure.compare.ThirdUploadDataUtils
import presenter.version.ServicePresenter
import com.google.gson.JsonObject
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.other.widget.webview.WebAuthCallback
import com.torravel.foreign.other.widget.webview.WebAuthHelper
import com.torravel.foreign.user.model.UserManager
import java.util.Date

object FitbitAuth {
    val logTag = ThirdUploadDataUtils.getTag()
    /**
     * accessToken and refreshToken are assigned only by exchangeCode; the other flows keep their
     * tokens in local variables read from storage.
     */
    var accessToken: String? = null
    var refreshToken: String? = null
    /**
     * fitbitUserId and bearer are shared state. Each entry point overwrites them from storage or
     * from a refresh response, and syncUserInfo, uploadData and submitFat read them from here
     * instead of taking them as arguments. Calls that overlap in time therefore see whichever
     * values were written last.
     */
    var fitbitUserId = ""
    var bearer = ""
    /**
     * Set by initContext and by every uploadWithValidity call. refreshUserWithValidity broadcasts
     * only when this is non-null, and the weight retry in uploadData relies on it being set.
     */
    var context: Context? = null
        private set
    private val units = listOf("METRIC", "en_US", "en_GB")
    // 已重传过一次的体重上传，按测量时间记录
    private val retriedUploads = mutableSetOf<Long>()

    fun initContext(mContext: Context) {
        context = mContext
    }

    /**
     * Uri.Builder encodes the values, so the space-separated scope is sent as
     * weight%20profile%20settings after client_id and response_type=code.
     */
    fun buildAuthorizeUri(): Uri {
        val uriBuilder = Uri.parse(ApiConfig.fitbitAuthUrl + "/oauth2/authorize").buildUpon()
        uriBuilder.appendQueryParameter("client_id", ApiConfig.CLIENT_ID)
        uriBuilder.appendQueryParameter("response_type", "code")
        uriBuilder.appendQueryParameter("scope", "weight profile settings")
        uriBuilder.appendQueryParameter("redirect_uri", ApiConfig.REDIRECT_URI)
        return uriBuilder.build()
    }

    private lateinit var authConfig: CustomTabsIntent

    fun startAuthorize(activity: Activity) {
        // A default Custom Tabs intent is built on every call and passed to WebAuthHelper with the
        // authorize URI and a new WebAuthCallback.
        authConfig = CustomTabsIntent.Builder().build()
        WebAuthHelper.start(activity, authConfig, buildAuthorizeUri(), WebAuthCallback())
    }
    /*
    已授权时检查token，即将过期则先刷新，再同步用户信息；
    本地授权信息不全时通知关闭Fitbit开关
     */
    fun refreshUserWithValidity() {
        // The stored token time is an absolute epoch time in milliseconds. When no time is stored
        // it defaults to 0, which makes the check below always choose the refresh path.
        var mCurrentAccessToken = SystemConfigHelper.getString("fit_bit_access_token","")
        var mCurrentRefreshToken = SystemConfigHelper.getString("fit_bit_refresh_token","")
        var mFitbitRefreshTokenTime = SystemConfigHelper.getLong("fit_bit_refresh_token_time",0)

        fitbitUserId = SystemConfigHelper.getString("FIT_BIT_USERID","")
        bearer = SystemConfigHelper.getString("FIT_BIT_BEAR","")

        Logger.logDebug("FITBIT_DEBUG","refreshUserWithValidity:" +maskToken(mCurrentRefreshToken)+",expires_in:"+mFitbitRefreshTokenTime)

        val servicePresenter = ServicePresenter()
        // All four values must be non-empty. If any one is missing, no network call is made and
        // the switch-off broadcast is sent instead.
        if(mCurrentAccessToken.isNotEmpty() && mCurrentRefreshToken.isNotEmpty() && fitbitUserId.isNotEmpty() && bearer.isNotEmpty()){
            // 距过期不足一小时时先刷新token
            var needRefreshToken = (System.currentTimeMillis() > (mFitbitRefreshTokenTime - 3600000L))
            if(needRefreshToken){
                Logger.logDebug("FITBIT_DEBUG","refreshUserWithValidity--needRefreshToken")
                servicePresenter
                    .loadFeedbackDetail(mCurrentRefreshToken)
                    .subscribe(object : DefaultSubscriber<JsonObject?>() {
                        override fun onNext(t: JsonObject?) {
                            // On a null refresh response nothing further happens: there is no sync
                            // and no broadcast.
                            if(t != null){
                                Logger.logDebug("he", "成功刷新授权")
                                mCurrentAccessToken = t.get("access_token").asString
                                mCurrentRefreshToken = t.get("refresh_token").asString
                                mFitbitRefreshTokenTime = t.get("expires_in").asLong
                                bearer = t.get("token_type").asString
                                fitbitUserId = t.get("user_id").asString

                                // Only the tokens and expiry are persisted here. The refreshed
                                // fitbitUserId and bearer stay in the fields, where syncUserInfo
                                // reads them.
                                SystemConfigHelper.put("fit_bit_access_token",mCurrentAccessToken!!)
                                SystemConfigHelper.put("fit_bit_refresh_token",mCurrentRefreshToken!!)
                                // expires_in is in seconds and is turned into an absolute
                                // millisecond deadline from now. For example, 28800 becomes now +
                                // 28,800,000.
                                SystemConfigHelper.put("fit_bit_refresh_token_time",System.currentTimeMillis() + mFitbitRefreshTokenTime*1000)

                                syncUserInfo(servicePresenter,mCurrentAccessToken!!)
                            }
                        }
                    })
            }else{
                syncUserInfo(servicePresenter,mCurrentAccessToken!!)
            }
        }else{
            // When context has never been set, the broadcast is skipped silently and only the log
            // line below records the missing credentials.
            context?.apply {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent("DEAL_FITBIT_ACTION")
                        .putExtra("DEAL_FITBIT_SWITCH",false))
            }
            Logger.logBle(logTag,"FitBit refreshUserWithValidity--accessToken:" +maskToken(mCurrentAccessToken)+",refreshToken:"+maskToken(mCurrentRefreshToken)+",fitbitUserId:"+fitbitUserId+",bearer:"+bearer)
        }
    }

    /**
     * Handler outcomes: -1 if the exchange response is null; otherwise whatever syncUserInfo sends
     * (1 or -1). Every credential field and stored key is overwritten before the sync starts.
     */
    fun exchangeCode(code: String, handler: Handler?) {
        val servicePresenter = ServicePresenter()
        servicePresenter
            .loadFeedbackStatus(code)
            .subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onNext(t: JsonObject?) {
                    Logger.logDebug("he",t != null)
                    if (t == null) {
                        handler?.sendEmptyMessage(-1)
                        return
                    }
                    accessToken = t["access_token"].asString
                    refreshToken = t["refresh_token"].asString
                    fitbitUserId = t["user_id"].asString
                    bearer = t["token_type"].asString
                    // Stored as an absolute deadline (now + expires_in × 1000 ms), so the validity
                    // checks in the other flows can compare it directly with the current time.
                    val mFitbitRefreshTokenTime = t.get("expires_in").asLong
                    Logger.logDebug("FITBIT_DEBUG","fitbitGetHeader--expires_in:" +mFitbitRefreshTokenTime)

                    accessToken?.apply {
                        SystemConfigHelper.put("fit_bit_access_token", this)
                    }
                    refreshToken?.apply {
                        SystemConfigHelper.put("fit_bit_refresh_token", this)
                    }

                    SystemConfigHelper.put("FIT_BIT_USERID",fitbitUserId)
                    SystemConfigHelper.put("FIT_BIT_BEAR",bearer)
                    SystemConfigHelper.put("fit_bit_refresh_token_time",System.currentTimeMillis() + mFitbitRefreshTokenTime*1000)

                    // The handler is passed on here, unlike in refreshUserWithValidity, so the
                    // caller of exchangeCode learns whether the profile sync succeeded.
                    syncUserInfo(servicePresenter,accessToken!!,handler)
                }
            })
    }
    /**
     * Handler outcomes: 2 when revokeToken gets a response, and -2 when credentials are
     * incomplete, the refresh response is null, or the revoke response is null. The token is
     * refreshed first so that revokeToken is given a current access token.
     */
    fun revokeAuthorization(handler: Handler?){
        var mCurrentAccessToken = SystemConfigHelper.getString("fit_bit_access_token","")
        var mCurrentRefreshToken = SystemConfigHelper.getString("fit_bit_refresh_token","")
        var mFitbitRefreshTokenTime = SystemConfigHelper.getLong("fit_bit_refresh_token_time",0)

        fitbitUserId = SystemConfigHelper.getString("FIT_BIT_USERID","")
        bearer = SystemConfigHelper.getString("FIT_BIT_BEAR","")

        Logger.logDebug("FITBIT_DEBUG","revokeAuthorization--"+"refreshToken:" +maskToken(mCurrentRefreshToken)+",expires_in:"+mFitbitRefreshTokenTime)
        val servicePresenter = ServicePresenter()
        if(mCurrentAccessToken.isNotEmpty() && mCurrentRefreshToken.isNotEmpty() && fitbitUserId.isNotEmpty() && bearer.isNotEmpty()){
            // 距过期不足一小时时先刷新token
            var needRefreshToken = (System.currentTimeMillis() > (mFitbitRefreshTokenTime - 3600000L))
            if(needRefreshToken){
                Logger.logDebug("FITBIT_DEBUG","revokeAuthorization--needRefreshToken")
                servicePresenter
                    .loadFeedbackDetail(mCurrentRefreshToken)
                    .subscribe(object : DefaultSubscriber<JsonObject?>() {
                        override fun onNext(t: JsonObject?) {
                            if(t != null){
                                Logger.logDebug("FITBIT_DEBUG", "成功刷新授权")
                                mCurrentAccessToken = t.get("access_token").asString
                                mCurrentRefreshToken = t.get("refresh_token").asString
                                mFitbitRefreshTokenTime = t.get("expires_in").asLong
                                bearer = t.get("token_type").asString
                                fitbitUserId = t.get("user_id").asString

                                SystemConfigHelper.put("fit_bit_access_token",mCurrentAccessToken!!)
                                SystemConfigHelper.put("fit_bit_refresh_token",mCurrentRefreshToken!!)
                                SystemConfigHelper.put("fit_bit_refresh_token_time",System.currentTimeMillis() + mFitbitRefreshTokenTime*1000)

                                // The freshly refreshed access token is revoked, not the one
                                // originally read from storage.
                                revokeToken(mCurrentAccessToken!!,handler)
                            }else{
                                handler?.sendEmptyMessage(-2)
                            }
                        }
                    })
            }else{
                revokeToken(mCurrentAccessToken!!,handler)
            }
        }else{
            handler?.sendEmptyMessage(-2)
        }
    }

    /**
     * Sets this.context before anything else, so the retry path in uploadData can use it. Unlike
     * the other validity checks, the condition below does not require fitbitUserId.
     */
    fun uploadWithValidity(date: Long, weightName: String, weight: Float, fatName:String, fat: Float, context: Context, isCloseBmi:Boolean){
        this.context = context

        var mCurrentAccessToken = SystemConfigHelper.getString("fit_bit_access_token","")
        var mCurrentRefreshToken = SystemConfigHelper.getString("fit_bit_refresh_token","")
        var mFitbitRefreshTokenTime = SystemConfigHelper.getLong("fit_bit_refresh_token_time",0)

        fitbitUserId = SystemConfigHelper.getString("FIT_BIT_USERID","")
        bearer = SystemConfigHelper.getString("FIT_BIT_BEAR","")

        Logger.logDebug("FITBIT_DEBUG","fitbitUploadWithValidity--" +"refreshToken:" +maskToken(mCurrentRefreshToken)+",expires_in:"+mFitbitRefreshTokenTime
                +",fitbitUserId:"+fitbitUserId+",bearer:"+bearer
        )

        val servicePresenter = ServicePresenter()
        if(mCurrentAccessToken.isNotEmpty() && mCurrentRefreshToken.isNotEmpty() && bearer.isNotEmpty()){
            // 距过期不足一小时时先刷新token
            var needRefreshToken = (System.currentTimeMillis() > (mFitbitRefreshTokenTime - 3600000L))
            if(needRefreshToken){
                Logger.logDebug("FITBIT_DEBUG","fitbitUploadWithValidity--needRefreshToken")
                servicePresenter
                    .loadFeedbackDetail(mCurrentRefreshToken)
                    .subscribe(object : DefaultSubscriber<JsonObject?>() {
                        override fun onNext(t: JsonObject?) {
                            if(t != null){
                                Logger.logDebug("he", "成功刷新授权")
                                mCurrentAccessToken = t.get("access_token").asString
                                mCurrentRefreshToken = t.get("refresh_token").asString
                                mFitbitRefreshTokenTime = t.get("expires_in").asLong
                                bearer = t.get("token_type").asString
                                fitbitUserId = t.get("user_id").asString

                                SystemConfigHelper.put("fit_bit_access_token",mCurrentAccessToken!!)
                                SystemConfigHelper.put("fit_bit_refresh_token",mCurrentRefreshToken!!)
                                SystemConfigHelper.put("fit_bit_refresh_token_time",System.currentTimeMillis() + mFitbitRefreshTokenTime*1000)

                                // This refresh path also persists the user id and bearer. Tokens,
                                // expiry, user id and bearer are therefore all saved before
                                // uploadData runs.
                                SystemConfigHelper.put("FIT_BIT_USERID",fitbitUserId)
                                SystemConfigHelper.put("FIT_BIT_BEAR",bearer)


                                // The upload uses the refreshed token. If the refresh response is
                                // null, the reading is not uploaded and no retry is recorded.
                                uploadData(servicePresenter,mCurrentAccessToken!!,date,weightName,weight,fatName,fat,isCloseBmi)
                            }
                        }
                    })
            }else{
                uploadData(servicePresenter,mCurrentAccessToken!!,date,weightName,weight,fatName,fat,isCloseBmi)
            }
        }else{
            // context here is the parameter, which is non-null, so this broadcast is always sent
            // when credentials are incomplete.
            context.apply {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent("DEAL_FITBIT_ACTION")
                        .putExtra("DEAL_FITBIT_SWITCH",false))
            }
            Logger.logBle(logTag,"fitbit UploadWithValidity--accessToken:" +maskToken(mCurrentAccessToken)+",refreshToken:"+maskToken(mCurrentRefreshToken)+",fitbitUserId:"+fitbitUserId+",bearer:"+bearer)
        }
    }

    /**
     * Runs in two steps. First, uploadFile's response provides the user's weightUnit and
     * heightUnit. Those units are then sent back through uploadLog together with the master user's
     * gender, birthday and height. The handler gets 1 on success and -1 if either response is
     * null; it defaults to null, in which case the result is only logged.
     */
    private fun syncUserInfo(servicePresenter: ServicePresenter,accessToken: String,handler: Handler? = null){
        servicePresenter
            .uploadFile(RequestParams(),bearer,fitbitUserId,accessToken)
            .subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onNext(t: JsonObject?) {
                    if (t != null) {
                        val weightUnit = t.getAsJsonObject("user").get("weightUnit").asString
                        val heightUnit = t.getAsJsonObject("user").get("heightUnit").asString
                        Logger.logBle(logTag,"FitBit FITBIT_DEBUG","获取用户信息成功")

                        val user = UserManager.getMasterUser()
                        if(user != null) {
                            val params =  RequestParams()
                            // A gender of 1 maps to MALE; any other value, including 0 or an unset
                            // default, is sent as FEMALE.
                            params.put("gender", if(user.gender == 1) "MALE" else "FEMALE")
                            params.put("birthday", DateUtils.formatBirthday(user.birthday))
                            params.put("height", user.height)
                            params.put("heightUnit", heightUnit)
                            params.put("weightUnit", weightUnit)
                            servicePresenter
                                .uploadLog(params,bearer,fitbitUserId,accessToken)
                                .subscribe(object : DefaultSubscriber<JsonObject?>() {
                                    override fun onNext(t: JsonObject?) {
                                        if (t != null) {
                                            Logger.logDebug("FITBIT_DEBUG", "同步用户信息成功")
                                            handler?.sendEmptyMessage(1)
                                        } else {
                                            handler?.sendEmptyMessage(-1)
                                        }
                                    }
                                })
                        }else{
                            // With no master user, the second request is skipped and success (1)
                            // is still reported, because the first call returned data.
                            handler?.sendEmptyMessage(1)
                        }
                    } else {
                        handler?.sendEmptyMessage(-1)
                    }
                }
            })
    }

    /**
     * A new ServicePresenter is created for this call instead of reusing the caller's one.
     */
    private fun revokeToken(accessToken: String,handler: Handler?){
        ServicePresenter()
            .deleteFeedback(accessToken)
            .subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onNext(t: JsonObject?) {
                    if (t != null) {
                        handler?.sendEmptyMessage(2)
                    } else {
                        handler?.sendEmptyMessage(-2)
                    }
                }
            })
    }

    /**
     * Sends the weight reading under the key weightName. Unless isCloseBmi is set, it also sends
     * the fat reading as a separate request. Both requests share the same date and time strings,
     * taken from the one measurement timestamp.
     */
    private fun uploadData(servicePresenter: ServicePresenter,accessToken: String,date: Long, weightName: String, weight: Float, fatName:String, fat: Float, isCloseBmi:Boolean){
        val weightParams = RequestParams()

        // The date string comes from the timestamp as text and the time string from a Date built
        // from it. Both derive from the same millisecond value, so the two entries line up.
        val dateStr = DateUtils.formatTimestamp(date.toString(), DateUtils.DATE_FORMAT)
        val timeStr = DateUtils.formatDate(Date(date), DateUtils.TIME_FORMAT)

        weightParams.put("date", dateStr)
        weightParams.put("time", timeStr)
        weightParams.put(weightName, weight)
        servicePresenter
            .submitFile(weightParams,weightName,bearer,"-",accessToken)
            .subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onNext(t: JsonObject?) {
                    if (t != null) {
                        // A success clears any retry mark for this time, so a later failure of the
                        // same reading can retry again.
                        retriedUploads.remove(date)
                        Logger.logBle(logTag,"$weightName=$weight" + "成功上传数据到fitbit")
                    } else if (retriedUploads.add(date)) {
                        Logger.logBle(logTag," FitBit 尝试重新上传数据到fitbit")
                        // context!! holds here because uploadWithValidity sets context before any
                        // upload starts. A first null response reruns the whole check, which may
                        // refresh the token first and then re-upload.
                        uploadWithValidity(date,weightName,weight,fatName,fat,context!!,isCloseBmi)
                    } else {
                        // After the second failure the mark is dropped, so the set does not keep
                        // growing with failed times.
                        retriedUploads.remove(date)
                        Logger.logBle(logTag," FitBit 上传数据到fitbit失败")
                    }
                }
            })

        // The weight request has already been subscribed above, so isCloseBmi only suppresses the
        // fat upload.
        if(isCloseBmi){
            return
        }

        // The bounds are inclusive: fat values of 5 and 75 are sent, while 4.9 or 75.1 are skipped
        // without a log entry.
        if(fat>=5 && fat<=75) {
            val fatParams = RequestParams()
            fatParams.put("date", dateStr)
            fatParams.put("time", timeStr)
            fatParams.put(fatName, fat)
            submitFat(servicePresenter, fatParams, fatName, fat, accessToken, true)
        }
    }

    /**
     * A failed fat upload is sent once more on its own (retry true), so the weight entry is not
     * sent again.
     */
    private fun submitFat(servicePresenter: ServicePresenter, fatParams: RequestParams, fatName: String, fat: Float, accessToken: String, retry: Boolean) {
        servicePresenter
            .submitFile(fatParams, fatName, bearer, "-", accessToken)
            .subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onNext(t: JsonObject?) {
                    if (t != null) {
                        Logger.logBle(logTag,"$fatName=$fat" + "成功上传数据到fitbit")
                    } else if (retry) {
                        Logger.logBle(logTag,"尝试重新上传数据到fitbit")
                        // The repeat passes false, so a second null response ends in the failure
                        // log. That means at most two requests per fat value.
                        submitFat(servicePresenter, fatParams, fatName, fat, accessToken, false)
                    } else {
                        Logger.logBle(logTag,"$fatName=$fat" + "上传数据到fitbit失败")
                    }
                }
            })
    }

    // 日志中不输出token原文
    private fun maskToken(token: String?): String = if (token.isNullOrEmpty()) "" else "***"
}
