package app.measure.presenter

import app.ble.scan.presenter.ScaleMethodResolver
import app.debug.log.Logger
import app.measure.BelsaFenInfoStore
import app.measure.ScaleSecretInfoStore
import app.measure.compare.BelsaFenRepository
import app.measure.model.toBelsaFen
import app.model.BelsaFenInfo
import app.scale.convert.UserInfoConverter
import app.sync.MeasuredDataSync
import app.systemconfig.SystemConfigHelper
import app.user.convert.UserConverter
import com.dravanex.scale.ble.ScaleBleService
import com.dravanex.scale.wsp.model.recieve.UserVisitResult
import com.google.gson.Gson
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.measure.bean.OnBelsaFenBean
import com.torravel.foreign.measure.bean.UploadBelsaFenBean
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel

/**
 * A Wi-Fi (dual-mode) scale just connected: a scale that does not reach its network is reported, its secret key
 * kept; the users removed from it on the server leave its slots, then the
 * user weighing visits its slot (its method kept up to date on the scale), or, having none, gets a key from the
 * server and a slot on the scale. Each change is kept in BelsaFenInfoStore and sent to the server (scale_users);
 * what fails to send is sent again by MainPresenter on the next start (rows not uploaded or not modified).
 */
class WspUserSync(private val view: BleStateView) {

    fun onConnected(scale: ScanDevice, user: UserModel) {
        val mac = scale.mac
        if (!ScaleBleService.isWifiConnected(mac)) view.onWspNetworkError(scale)
        // The scale's key is kept for the account; MainPresenter sends it to the server on the next start.
        val secretKey = ScaleBleService.getSecretKey(mac)
        val master = UserManager.getMasterUser()
        if (secretKey != null && master != null) ScaleSecretInfoStore.saveSecret(master.userId.toString(), secretKey, mac)
        BelsaFenRepository.fetchNeedDeleteUsers(mac).subscribe(object : DefaultSubscriber<ArrayList<OnBelsaFenBean>>() {
            override fun onNext(data: ArrayList<OnBelsaFenBean>) {
                deleteRemoved(mac, data)
                visit(scale, user)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                visit(scale, user)
            }
        })
    }

    private fun deleteRemoved(mac: String, removed: List<OnBelsaFenBean>) {
        if (removed.isEmpty()) return
        ScaleBleService.deleteUsers(mac, removed.map { it.index })
        removed.forEach { BelsaFenInfoStore.deleteByMacAndUser(mac, it.userId) }
        BelsaFenRepository.deleteWspScaleUsers(removed.joinToString(",") { it.belsaFenId }, mac)
            .subscribe(DefaultSubscriber<Boolean>())
    }

    private fun visit(scale: ScanDevice, user: UserModel) {
        val mac = scale.mac
        val userId = user.userId.toString()
        val method = ScaleMethodResolver.resolveMethod(SystemConfigHelper.getInt("measure_method", DEFAULT_METHOD), user, scale.internalModel)
        val info = BelsaFenInfoStore.getByUserAndMac(userId, mac)
        if (info == null || (info.index ?: 0) <= 0) {
            register(scale, user, method)
            return
        }
        if (info.method != method) {
            val scaleUser = UserInfoConverter.convert(user.toBelsaFen())
            scaleUser.userIndex = info.index
            scaleUser.userKey = info.key ?: 0
            if (ScaleBleService.updateUser(mac, scaleUser)) {
                info.method = method
                info.hasModify = false
                BelsaFenInfoStore.save(info)
                BelsaFenRepository.updateWspBelsaFen(toJson(info)).subscribe(object : DefaultSubscriber<Boolean>() {
                    override fun onNext(data: Boolean) {
                        if (data) {
                            info.hasModify = true
                            BelsaFenInfoStore.save(info)
                        }
                    }
                })
            }
        }
        val visited = ScaleBleService.visitUser(mac, UserConverter.toVisitUser(toBean(info)))
        if (visited != null) {
            // The scale sends the weighing over its network; the user's sync brings it down.
            MeasuredDataSync.triggerSync(view.getHostContext(), user.userId)
            view.onUserVisit(visited)
        } else {
            // The scale no longer holds this slot: it is taken again.
            BelsaFenInfoStore.deleteByMacAndUser(mac, userId)
            register(scale, user, method)
        }
    }

    private fun register(scale: ScanDevice, user: UserModel, method: Int) {
        val mac = scale.mac
        val userId = user.userId.toString()
        BelsaFenRepository.fetchSecretKey(userId, mac).subscribe(object : DefaultSubscriber<Int>() {
            override fun onNext(key: Int) {
                if (key < 0) {
                    Logger.logBle("WspUserSync", "no key for the scale user", mac)
                    return
                }
                val scaleUser = UserInfoConverter.convert(user.toBelsaFen())
                scaleUser.userKey = key
                val index = ScaleBleService.registerUser(mac, scaleUser)
                if (index < 0) {
                    view.onDeviceFound(ScaleBleService.users(mac).size, scale, System.currentTimeMillis())
                    return
                }
                val info = BelsaFenInfo()
                info.userId = userId
                info.mac = mac
                info.index = index
                info.key = key
                info.method = method
                info.hasUpload = false
                info.hasModify = true
                BelsaFenInfoStore.save(info)
                BelsaFenRepository.createWspBelsaFen(toJson(info)).subscribe(object : DefaultSubscriber<Boolean>() {
                    override fun onNext(data: Boolean) {
                        if (data) {
                            info.hasUpload = true
                            BelsaFenInfoStore.save(info)
                        }
                    }
                })
                view.onUserVisit(UserVisitResult(index))
            }
        })
    }

    private fun toBean(info: BelsaFenInfo): OnBelsaFenBean {
        val bean = OnBelsaFenBean()
        bean.userId = info.userId
        bean.mac = info.mac
        bean.index = info.index ?: 0
        bean.key = info.key ?: 0
        bean.method = info.method ?: 0
        return bean
    }

    /** The row as MainPresenter uploads it: a list of UploadBelsaFenBean. */
    private fun toJson(info: BelsaFenInfo): String {
        val bean = UploadBelsaFenBean()
        bean.key = info.key
        bean.index = info.index
        bean.user_id = info.userId
        bean.mac = info.mac
        bean.method = info.method
        return Gson().toJson(listOf(bean))
    }

    companion object {
        /** The algorithm a user gets when the area has set none (measure_method). */
        private const val DEFAULT_METHOD = 3
    }
}
