/*
 * Wraps the remote scale-user calls in observables run through applySchedulers, which comes from
 * RxSchedulingBase, and turns their JsonObject replies into booleans, beans, keys or lists. Each
 * call goes through the lazily built api. Most then check that status_code reads "20000" before
 * mapping the reply, while unbindBelsaFen and fetchManageScaleUsers pass the result through
 * unmapped. Both user-list fetches share parseScaleUsers.
 */
package app.measure.compare

import app.api.client.ApiClient
import app.net.schedule.RxSchedulingBase
import app.user.remote.UserRemoteImpl
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torravel.foreign.domain.user.bean.ManageBelsaFenBean
import com.torravel.foreign.measure.bean.OnBelsaFenBean
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean
import rx.Observable

/**
 * WSP / 体脂秤 用户数据仓库，封装 UserRemoteImpl。
 */
object BelsaFenRepository : RxSchedulingBase() {

    /**
     * Built from ApiClient.getInstance() on first access and then reused by every method.
     */
    private val api by lazy { UserRemoteImpl(ApiClient.getInstance()) }
    private val gson by lazy { Gson() }

    // ── WSP 秤用户 ────────────────────────────────────────────────────────

    fun fetchWspScaleUsers(): Observable<ArrayList<OnBelsaFenBean>> =
        applySchedulers(api.fetchUserInfo()).map {
            parseScaleUsers(it)
        }

    fun createWspBelsaFen(json: String): Observable<Boolean> =
        applySchedulers(api.addScaleUsers(json)).map {
            // A null reply or any status other than "20000" gives false rather than an error, and
            // the other Boolean methods use the same check.
            it != null && it.get("status_code").asString == "20000"
        }

    fun deleteWspScaleUsers(scale_user_ids: String, mac: String): Observable<Boolean> =
        applySchedulers(api.unbindScaleUsers(scale_user_ids, mac)).map {
            it != null && it.get("status_code").asString == "20000"
        }

    fun updateWspBelsaFen(json: String): Observable<Boolean> =
        applySchedulers(api.removeScaleUsers(json)).map {
            it != null && it.get("status_code").asString == "20000"
        }

    // ── 体脂秤 ────────────────────────────────────────────────────────────

    fun fetchNeedDeleteUsers(mac: String): Observable<ArrayList<OnBelsaFenBean>> =
        applySchedulers(api.fetchDeviceByMac(mac)).map { parseScaleUsers(it) }

    fun applyNetworkInfo(scaleName: String, internalModel: String, mac: String): Observable<WspNetWorkInfoBean> =
        applySchedulers(api.addScale(scaleName, internalModel, mac)).map { data ->
            if (data != null && data.get("status_code").asString == "20000")
                // The whole reply, status_code included, is mapped onto the bean; on failure the
                // map emits null instead of an error.
                gson.fromJson(data, WspNetWorkInfoBean::class.java)
            else null
        }

    fun unbindBelsaFen(mac: String, userId: String): Observable<JsonObject> =
        applySchedulers(api.unbindBelsaFen(mac, userId))

    fun fetchManageScaleUsers(mac: String): Observable<ManageBelsaFenBean> =
        applySchedulers(api.fetchManageBelsaFen(mac))

    fun updateSecretKey(scalesJson: String): Observable<Boolean> =
        applySchedulers(api.bindScales(scalesJson)).map {
            it != null && it.get("status_code").asString == "20000"
        }

    /** 获取 WSP 秤用户的 secretKey，失败返回 -1 */
    fun fetchSecretKey(userId: String, mac: String): Observable<Int> =
        applySchedulers(api.bindBelsaFen(userId, mac)).map {
            if (it != null && it.get("status_code").asString == "20000")
                // A successful reply without a key field throws here, and the observable passes
                // that on as an error.
                it.get("key").asInt else -1
        }

    // ── 解析 ──────────────────────────────────────────────────────────────

    private fun parseScaleUsers(obj: JsonObject?): ArrayList<OnBelsaFenBean> {
        // A null or unsuccessful reply gives an empty list, so callers cannot tell a failure from
        // a device with no users.
        if (obj == null || obj.get("status_code").asString != "20000") return ArrayList()
        val result = ArrayList<OnBelsaFenBean>()
        val arr = obj.getAsJsonArray("scale_users")
        for (i in 0 until arr.size()) {
            val item = arr[i].asJsonObject
            val bean = OnBelsaFenBean()
            // These five fields must be present; if one is missing, the call throws and the
            // observable reports an error instead of a partial list.
            bean.belsaFenId = item.get("scale_user_id").asString
            bean.userId = item.get("user_id").asString
            bean.mac = item.get("mac").asString
            bean.index = item.get("index").asInt
            bean.key = item.get("key").asInt
            // MainPresenter keeps the method with the row; a user uploaded without one stays at 0.
            item.get("method")?.let { if (!it.isJsonNull) bean.method = it.asInt }
            result.add(bean)
        }
        return result
    }
}
