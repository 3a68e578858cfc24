/*
 * Loads the bound scales and keeps track of which one is current. The device store is local when
 * the feature flag is off, or when it is on and a local user exists. Unbinding calls the
 * repository, and only a non-null reply triggers cleanup. That cleanup removes the scale's
 * double-scale config and stored info, then refreshes the view and syncs brand settings.
 * `removeDevice` re-fetches the list; if the removed scale was current, it picks a neighbour and
 * persists it as `current_device`.
 */
package app.ble.scan.presenter

import android.text.TextUtils
import app.base.ui.BaseSubscriber
import app.debug.log.Logger
import app.device.repository.DeviceRepository
import app.login.AvatarLoader
import app.measure.BelsaFenInfoStore
import app.measure.BelsaFenInfoSyncStore
import app.measure.UserRepository
import app.measure.device.DeviceInfoManager
import app.systemconfig.SystemConfigHelper
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.user.model.UserManager

class DeviceListPresenter(view: DeviceListView) : BasePresenter<DeviceListView>(view) {

    private val bleCase: DeviceRepository = DeviceRepository()
    private val deviceStoreLazy: Lazy<UserRepository> = lazy { UserRepository() }
    /**
     * `deviceStore` reads through the lazy, so the repository is created on first use.
     */
    private val deviceStore: UserRepository get() = deviceStoreLazy.value

    private var currentDevice: TorraVelDeviceModel? = null

    override fun onStart() {
        val localMode = if (FeatureFlags.isNotificationEnabled()) {
            deviceStore.hasLocalUser()
        } else {
            true
        }
        // If `fetchDevices` returns null, nothing is subscribed and the view is not updated.
        bleCase.fetchDevices(localMode)?.subscribe(DeviceListSubscriber())
    }

    fun unbindDevice(index: Int, model: TorraVelDeviceModel) {
        // Throws if there is no master user.
        var userId = UserManager.getMasterUser()!!.userId
        var localMode = true
        // With the flag on and no local user, the unbind goes out in remote mode under the
        // sentinel id instead of the master user's id.
        if (FeatureFlags.isNotificationEnabled() && !deviceStore.hasLocalUser()) {
            userId = AvatarLoader.getSentinelId()
            localMode = false
        }
        bleCase.unbindDevice(model, userId, localMode).subscribe(object : BaseSubscriber<JsonObject?>(this@DeviceListPresenter.view) {
            override fun onCompleted() {
                super.onCompleted()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                // A null reply means no cleanup, no re-fetch and no refresh.
                if (t != null) {
                    removeDevice(index, model)
                    // Double-scale config is only cleaned in local mode, and it is keyed by the
                    // master user's id.
                    if ((model.isDoubleScale || model.isDoubleScalePair) && localMode) {
                        val id = UserManager.getMasterUser()!!.userId
                        SystemConfigHelper.put("key_double_scale_desc" + model.mac, false, id, 1)
                        val pairString = SystemConfigHelper.getString("key_double_scale_pair_mac", "", id)
                        if (!TextUtils.isEmpty(pairString)) {
                            // Every entry equal to the unbound mac is removed. For example,
                            // "AA,BB,CC" with mac BB is written back as "AA,CC".
                            val pairList = pairString.split(",") as ArrayList<String>
                            val iterator = pairList.iterator()
                            while (iterator.hasNext()) {
                                if (iterator.next() == model.mac) {
                                    iterator.remove()
                                }
                            }
                            // stored as a comma-separated list without spaces, matching split(",")
                            SystemConfigHelper.put("key_double_scale_pair_mac", pairList.joinToString(","), id, 1)
                        }
                    }
                    // The scale's stored info is deleted by mac for every successful unbind,
                    // whether or not it is a double scale.
                    BelsaFenInfoStore.deleteByMac(model.mac)
                    BelsaFenInfoSyncStore.deleteByMac(model.mac)
                    this@DeviceListPresenter.view.refreshView()
                    DeviceInfoManager.syncBrandSettings()
                }
            }
        })
    }

    fun removeDevice(index: Int, model: TorraVelDeviceModel) {
        var localMode = true
        if (FeatureFlags.isNotificationEnabled()) {
            localMode = deviceStore.hasLocalUser()
        }
        // The list is re-fetched because the removed position must be mapped onto the list without
        // that scale.
        var currentPos = index
        bleCase.fetchDevices(localMode)?.subscribe(object : DefaultSubscriber<List<TorraVelDeviceModel?>?>() {
            override fun onNext(t: List<TorraVelDeviceModel?>?) {
                super.onNext(t)
                val deviceList = t
                // Only acts when the removed scale was the current one. The position steps back by
                // one unless it is already 0: removing index 2 from a list that now has 3 entries
                // selects entry 1. Removing index 0 selects the new first entry. An empty list
                // gives null, which is stored as an empty mac.
                if (deviceList != null && model.mac == currentDevice?.mac) {
                    if (currentPos > 0) {
                        currentPos -= 1
                    } else if (currentPos < 0) {
                        currentPos = 0
                    }
                    currentDevice = if (currentPos < deviceList.size) deviceList[currentPos] else null
                    this@DeviceListPresenter.view.showCurrentDevice(currentDevice)
                    // The current device is stored under user id 0, not under the master user.
                    SystemConfigHelper.put("current_device", if (currentDevice == null) "" else currentDevice!!.mac, 0L, 1)
                }
            }
        })
    }

    /**
     * On a non-null list, shows it and then fetches the default device to mark it as current. A
     * null list shows nothing.
     */
    inner class DeviceListSubscriber : DefaultSubscriber<List<TorraVelDeviceModel>?>() {
        override fun onNext(t: List<TorraVelDeviceModel>?) {
            super.onNext(t)
            t?.let {
                this@DeviceListPresenter.view.showDeviceList(it)
                this@DeviceListPresenter.bleCase.fetchDefaultDevice().subscribe(
                    { model: TorraVelDeviceModel? ->
                        currentDevice = model
                        this@DeviceListPresenter.view.showCurrentDevice(currentDevice)
                    },
                    { throwable: Throwable? ->
                        Logger.logError(javaClass.simpleName, throwable)
                    }
                )
            }
        }

        /**
         * After a fetch error the view still gets the locally stored devices.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            this@DeviceListPresenter.view.showDeviceList(this@DeviceListPresenter.bleCase.listLocalDevices())
        }
    }
}
