/*
 * Reports the device's current Firebase instance-ID token to the backend for the signed-in local
 * user. registerFcmToken sends it through refreshToken, and deleteFcmToken sends it through
 * verifyToken. Both share one lazily built UserRemoteImpl and one UserRepository. Both return
 * silently when there is no local user or no non-empty token, and they only log the server reply
 * or error.
 */
package app.firebase

import app.api.client.ApiClient
import app.debug.log.Logger
import app.measure.UserRepository
import app.net.schedule.RxSchedulingBase
import app.user.remote.UserRemoteImpl
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.torravel.foreign.base.DefaultSubscriber

object FcmTokenManager: RxSchedulingBase() {

    /**
     * Built on first use from ApiClient.instance and reused by both methods.
     */
    private val apiService: UserRemoteImpl by lazy {
        UserRemoteImpl(ApiClient.instance)
    }

    private val userSession: UserRepository by lazy { UserRepository() }

    /**
     * 删除token
     */
    fun deleteFcmToken(){
        if (!userSession.hasLocalUser()) {
            return
        }

        val instanceId = FirebaseInstanceId.getInstance()
        val token = instanceId.token
        if (token == null || token.isEmpty()) return

        Logger.logDebug("deleteFcmToken", "token-------------$token")

        // The request goes through applySchedulers from RxSchedulingBase before subscribing;
        // failures are only logged, never retried or rethrown.
        apiService.verifyToken(token)
                .applySchedulers()
                .subscribe(object : DefaultSubscriber<JsonObject>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.logBle("删除firebase  token失败-----" + e.localizedMessage)
                    }

                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        Logger.logBle("删除firebase  token成功-----" + t)
                    }
                })
    }

    /**
     * 同步token
     */
    fun registerFcmToken(){
        if (!userSession.hasLocalUser()) {
            return
        }

        val instanceId = FirebaseInstanceId.getInstance()
        val token = instanceId.token
        if (token == null || token.isEmpty()) return

        Logger.logDebug("registerFcmToken", "token-------------$token")

        // Same flow as deleteFcmToken, differing only in the endpoint called and the log text.
        apiService.refreshToken(token)
                .applySchedulers()
                .subscribe(object : DefaultSubscriber<JsonObject>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.logBle("同步firebase  token失败-----" + e.localizedMessage)
                    }

                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        Logger.logBle("同步firebase  token成功-----" + t)
                    }
                })
    }
}
