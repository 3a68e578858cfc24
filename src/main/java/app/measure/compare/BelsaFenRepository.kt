package app.measure.compare

import app.api.client.ApiClient
import app.net.schedule.RxSchedulingBase
import app.user.remote.UserRemoteImpl
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torravel.foreign.domain.user.bean.ManageBelsaFenBean
import com.torravel.foreign.measure.bean.OnBelsaFenBean
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean
import h.e_2

/**
 * WSP / 体脂秤 用户数据仓库，封装 UserRemoteImpl。
 */
object BelsaFenRepository : RxSchedulingBase() {

    /**
     * Created on first use, so ApiClient.getInstance() is not called until the first request.
     */
    private val api by lazy { UserRemoteImpl(ApiClient.getInstance()) }
    private val gson by lazy { Gson() }

    // ── WSP 秤用户 ────────────────────────────────────────────────────────

    fun fetchWspScaleUsers(): e_2<ArrayList<OnBelsaFenBean>> =
        prepareThread(api.fetchWspScaleUsers()).d {
            parseScaleUsers(it)
        }

    fun createWspBelsaFen(json: String): e_2<Boolean> =
        prepareThread(api.createWspBelsaFen(json)).d {
            // Success only when status_code equals the string "20000". A non-null body without
            // status_code makes get return null, and asString then throws.
            it != null && it.get("status_code").asString == "20000"
        }

    fun deleteWspScaleUsers(scale_user_ids: String, mac: String): e_2<Boolean> =
        prepareThread(api.deleteWspScaleUsers(scale_user_ids, mac)).d {
            it != null && it.get("status_code").asString == "20000"
        }

    fun updateWspBelsaFen(json: String): e_2<Boolean> =
        prepareThread(api.updateWspBelsaFen(json)).d {
            it != null && it.get("status_code").asString == "20000"
        }

    // ── 体脂秤 ────────────────────────────────────────────────────────────

    fun fetchNeedDeleteUsers(mac: String): e_2<ArrayList<OnBelsaFenBean>> =
        prepareThread(api.fetchWspNeedDeleteUsers(mac)).d { parseScaleUsers(it) }

    fun applyNetworkInfo(scaleName: String, internalModel: String, mac: String): e_2<WspNetWorkInfoBean> =
        prepareThread(api.applyNetworkInfo(scaleName, internalModel, mac)).d { data ->
            if (data != null && data.get("status_code").asString == "20000")
                // The whole response object is mapped, so the bean's fields are read from
                // top-level keys next to status_code.
                gson.fromJson(data, WspNetWorkInfoBean::class.java)
            else null
        }

    fun unbindBelsaFen(mac: String, userId: String): e_2<JsonObject> =
        prepareThread(api.unbindBelsaFen(mac, userId))

    fun fetchManageScaleUsers(mac: String): e_2<ManageBelsaFenBean> =
        prepareThread(api.getManageScaleUsers(mac))

    fun updateSecretKey(scalesJson: String): e_2<Boolean> =
        prepareThread(api.updateSecretKey(scalesJson)).d {
            it != null && it.get("status_code").asString == "20000"
        }

    /** 获取 WSP 秤用户的 secretKey，失败返回 -1 */
    fun fetchSecretKey(userId: String, mac: String): e_2<Int> =
        prepareThread(api.fetchWspSecretKey(userId, mac)).d {
            if (it != null && it.get("status_code").asString == "20000")
                // -1 is returned both for a null body and for any status other than "20000".
                it.get("key").asInt else -1
        }

    // ── 解析 ──────────────────────────────────────────────────────────────

    private fun parseScaleUsers(obj: JsonObject?): ArrayList<OnBelsaFenBean> {
        // A null body and a failed status both give an empty list, so callers cannot tell a
        // failure from having no users.
        if (obj == null || obj.get("status_code").asString != "20000") return ArrayList()
        val result = ArrayList<OnBelsaFenBean>()
        // On success, scale_users must exist, and every entry needs scale_user_id, user_id, mac,
        // index and key. Entries keep the server's order.
        val arr = obj.getAsJsonArray("scale_users")
        for (i in 0 until arr.size()) {
            val item = arr[i].asJsonObject
            val bean = OnBelsaFenBean()
            bean.setBelsaFenId(item.get("scale_user_id").asString)
            bean.setUserId(item.get("user_id").asString)
            bean.setMac(item.get("mac").asString)
            bean.setIndex(item.get("index").asInt)
            bean.setKey(item.get("key").asInt)
            result.add(bean)
        }
        return result
    }
}
