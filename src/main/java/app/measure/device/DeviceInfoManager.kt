/*
 * Holds device-related state for the whole process in one object: lazily created repositories, a
 * cached advert list and a map of type flags. Requests sent to the server are JSON arrays of
 * parameter maps, built by buildDeviceParams or buildModelParams and serialized with Gson.
 * syncDevices, uploadAllDeviceInfo, fetchAdverts and syncBrandSettings subscribe to repository
 * observables, and their callbacks only log, refill the advert list or write settings.
 * syncBrandSettings can write the brand under "key_show_brand_mall", and fetchAdverts reads that
 * key, so adverts follow from an earlier brand sync. The remaining checks read locally bound
 * devices and make no request.
 */
package app.measure.device

import app.data.storage.DeviceInfoRepository
import app.data.storage.TorraVelDeviceRepository
import app.debug.log.Logger
import app.device.repository.DeviceRepository
import app.login.AvatarLoader
import app.measure.UserRepository
import app.net.json.ApiJsonHelper
import app.net.schedule.RxSchedulingBase
import app.systemconfig.SystemConfigHelper
import app.debug.format.StringFormatter
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.bean.AdvertBean
import com.torravel.foreign.measure.bean.AdvertListBean
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.UserManager

object DeviceInfoManager : RxSchedulingBase() {

    /**
     * fetchAdverts replaces the contents after a successful response and clears them when no brand
     * is configured. getAdverts returns this same list, so callers see later updates and can
     * change it.
     */
    private val adverts = ArrayList<AdvertBean>()
    /**
     * Only initTypeFlags fills this map, and getTypeFlags hands out the live instance.
     */
    private var typeFlags = HashMap<Int, Boolean>()

    /**
     * Each repository is built the first time its accessor below is read, so nothing is
     * constructed until a method needs it.
     */
    private val bleCaseLazy = lazy { DeviceRepository() }
    private val deviceInfoRepositoryLazy = lazy { DeviceInfoRepository() }
    private val userRepositoryLazy = lazy { UserRepository() }
    private val deviceInfoDbLazy = lazy { TorraVelDeviceRepository() }

    val bleCase: DeviceRepository
        get() = bleCaseLazy.value

    val deviceInfoRepository: DeviceInfoRepository
        get() = deviceInfoRepositoryLazy.value

    private val userRepository: UserRepository
        get() = userRepositoryLazy.value

    private val deviceInfoDb: TorraVelDeviceRepository
        get() = deviceInfoDbLazy.value

    /**
     * Hidden devices are included, unlike in getFirstBrandName, so isDeviceAllowed also recognises
     * hidden bound MAC addresses.
     */
    private fun getAllDevices(): List<TorraVelDeviceModel> {
        return bleCase.listLocalDevices()
    }

    private fun getFirstBrandName(): String {
        // Takes the brand of the visible device with the lowest sortKey. It returns an empty
        // string when no device exists or all are hidden, and syncBrandSettings treats that as
        // having no brand.
        val all = bleCase.listLocalDevices()
            .filter { !it.isHidden() }
            .toList()
            .sortedBy { it.sortKey }

        if (all.isNotEmpty()) {
            return all.first().deviceInfo.bandName
        } else {
            return ""
        }
    }

    /**
     * Only the internal models, taken from getScaleNameMap's keys, that findModelByInternalModel
     * cannot resolve locally are sent, each with stamp 0L. For example, keys A and B with only A
     * stored send [{"internal_model":"B","updated_stamp":0}]. The response is logged and not
     * stored here.
     */
    fun syncDevices(supportModels: Long) {
        val models = MeasuredDataRepository.getScaleNameMap(supportModels).keys
        val modelMap = HashMap<String, Long>()

        for (internalModel in models) {
            // The run block executes only when the lookup returns null, so known models are
            // skipped. Keying a map by model also collapses duplicates.
            deviceInfoRepository.findModelByInternalModel(internalModel) ?: run {
                modelMap[internalModel] = 0L
            }
        }

        // When every model is already known, no request is made.
        if (modelMap.isNotEmpty()) {
            val deviceParams = modelMap.map { entry ->
                buildModelParams(entry.key, entry.value)
            }
            deviceInfoRepository.getLatestModelsJson(GsonBuilder().create().toJson(deviceParams)).applySchedulers().subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.logBle("更新所有数据设备信息失败")
                }

                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    Logger.logBle("更新所有数据设备信息成功")
                }
            })
        }
    }

    /**
     * Returns a new map with three entries. Gson writes it as a JSON object, so these key strings
     * become the field names sent to the server.
     */
    fun buildDeviceParams(deviceType: Int, internalModel: String, version: Long): Map<String, Any> {
        val params = HashMap<String, Any>()
        params["device_type"] = deviceType
        params["internal_model"] = internalModel
        params["updated_stamp"] = version
        return params
    }

    /**
     * Like buildDeviceParams without device_type. syncDevices always passes 0L as the version.
     */
    fun buildModelParams(internalModel: String, version: Long): Map<String, Any> {
        val params = HashMap<String, Any>()
        params["internal_model"] = internalModel
        params["updated_stamp"] = version
        return params
    }

    /**
     * Does nothing without a master user. The brand is the per-user setting that syncBrandSettings
     * writes, and an empty brand clears the cached adverts without any request.
     */
    fun fetchAdverts() {
        val masterUser = UserManager.getMasterUser()
        masterUser?.let {
            val brandName = SystemConfigHelper.getString("key_show_brand_mall", "", masterUser.userId)
            if (brandName.isEmpty()) {
                adverts.clear()
                return
            }
            deviceInfoRepository.getBanners(brandName).applySchedulers().subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.logBle("获取广告位信息失败")
                }

                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    // A null response keeps the previous adverts but still logs success. Clearing
                    // before adding replaces the list, so repeated fetches do not pile up entries.
                    t?.let {
                        val result = ApiJsonHelper.fromJson(it, AdvertListBean::class.java)
                        adverts.clear()
                        adverts.addAll(result.banners)
                    }
                    Logger.logBle("获取广告位信息成功")
                }
            })
        }
    }

    /**
     * Wraps the single map in a list so the JSON is an array of one object, the same array shape
     * that syncDevices and uploadAllDeviceInfo send.
     */
    fun toDeviceJson(deviceType: Int, internalModel: String, version: Long): String {
        return GsonBuilder().create().toJson(listOf(buildDeviceParams(deviceType, internalModel, version)))
    }

    fun toModelJson(internalModel: String, version: Long): String {
        return GsonBuilder().create().toJson(listOf(buildModelParams(internalModel, version)))
    }

    /**
     * Keys are internal models and values are device types, and every stamp is 0L. For example,
     * {"X": 2} becomes one object with device_type 2, internal_model "X" and updated_stamp 0.
     */
    fun toDeviceJsonFromMap(devices: Map<String, Int>): String {
        val deviceParams = devices.map { buildDeviceParams(it.value, it.key, 0L) }
        return GsonBuilder().create().toJson(deviceParams)
    }

    fun getAdverts(): ArrayList<AdvertBean> {
        return adverts
    }

    fun getTypeFlags(): HashMap<Int, Boolean> {
        return typeFlags
    }

    /**
     * With the feature flag on, listDevices is told whether a local user exists; otherwise it gets
     * true. The result is true only for a non-empty list in which every brand equals the fixed
     * string, ignoring case. A null or empty list gives false, and a missing brand is compared as
     * an empty string, so it fails.
     */
    fun allDevicesAcme(): Boolean {
        val hasUser = if (FeatureFlags.isNotificationEnabled()) userRepository.hasLocalUser() else true
        val allDevices = bleCase.listDevices(hasUser)
        allDevices?.let {
            if (it.isNotEmpty()) {
                return it.all { (it.deviceInfo?.bandName ?: "").equals("ACME", ignoreCase = true) }
            } else {
                return false
            }
        } ?: return false
    }

    // Already bound devices always pass; otherwise the model and brand limits decide,
    // with the meaning of a match inverted when the device info is not model-limited.
    fun isDeviceAllowed(mac: String, internalModel: String, infoModel: DeviceInfoModel?): Boolean {
        // A MAC address found among all local devices, hidden ones included, returns true before
        // any limit is read.
        val all = getAllDevices()
        if (all.any { it.mac == mac }) {
            return true
        }
        var result = false
        // A null infoModel counts as model-limited; otherwise only limitType 1 does.
        val modelLimited = infoModel?.let {
            it.limitType == 1
        } ?: true

        // Both values are comma-separated lists. The first is matched exactly against
        // internalModel, and the second is matched against the device's bandName ignoring case.
        // Empty entries are dropped only from the second list.
        val limitBrand = FeatureFlags.getLanguageCode()
        val brandName = FeatureFlags.getCountryCode()

        // Here a match allows the device. If only the first list is set, a model match is needed;
        // if only the second, a brand match; if both, either one will do; if neither, the device
        // passes. For example, first list "M1,M2", second empty and internalModel "M3" gives
        // false.
        if (modelLimited) {
            if (StringFormatter.isNotEmpty(limitBrand) && StringFormatter.isEmpty(brandName)) {
                // 已限制型号
                val limitList = limitBrand.split(",")
                val filter1 = limitList.filter { it == internalModel }
                if (filter1.isEmpty()) {
                    result = false
                    Logger.logError("ScanDevicePresenter", "已限制型号，直接返回")
                } else {
                    result = true
                }
            } else if (StringFormatter.isNotEmpty(brandName) && StringFormatter.isEmpty(limitBrand)) {
                val limitBrand = brandName.split(",").filter { StringFormatter.isNotEmpty(it) }
                // With a null infoModel the brand compared is "", and empty entries were filtered
                // out, so no brand entry can match.
                val filter = limitBrand.filter { it.equals(infoModel?.bandName ?: "", ignoreCase = true) }
                if (filter.isEmpty()) {
                    result = false
                    Logger.logBle("当前设备已被限制过滤，限制brandName: $brandName ---- 设备信息bandName: ${infoModel?.bandName}")
                } else {
                    result = true
                }
            } else if (StringFormatter.isNotEmpty(limitBrand) && StringFormatter.isNotEmpty(brandName)) {
                val limitList1 = limitBrand.split(",")
                val filter1 = limitList1.filter { it == internalModel }

                val limitBrand1 = brandName.split(",").filter { StringFormatter.isNotEmpty(it) }
                val filter2 = limitBrand1.filter { it.equals(infoModel?.bandName ?: "", ignoreCase = true) }

                if (filter2.isEmpty() && filter1.isEmpty()) {
                    result = false
                    Logger.logBle("全部被限制")
                } else {
                    result = true
                }
            } else {
                result = true
            }
        } else {
            // Whenever at least one list is set, every outcome here equals the branch above. Only
            // when both lists are empty does the result differ: false here instead of true.
            if (StringFormatter.isNotEmpty(limitBrand) && StringFormatter.isEmpty(brandName)) {
                // 已限制型号
                val limitList = limitBrand.split(",")
                val list = limitList.filter { it == internalModel }
                if (list.isNotEmpty()) {
                    result = true
                    Logger.logError("ScanDevicePresenter", "已限制型号，直接返回")
                }
            } else if (StringFormatter.isNotEmpty(brandName) && StringFormatter.isEmpty(limitBrand)) {
                val limitBrand = brandName.split(",").filter { StringFormatter.isNotEmpty(it) }
                val filter = limitBrand.filter { it.equals(infoModel?.bandName ?: "", ignoreCase = true) }
                if (filter.isNotEmpty()) {
                    Logger.logBle("当前设备已被限制过滤，限制brandName: $brandName ---- 设备信息bandName: ${infoModel?.bandName}")
                    result = true
                }
            } else if (StringFormatter.isNotEmpty(limitBrand) && StringFormatter.isNotEmpty(brandName)) {
                val limitList = limitBrand.split(",")
                val filter1 = limitList.filter { it == internalModel }

                val limitBrand1 = brandName.split(",").filter { StringFormatter.isNotEmpty(it) }
                val list = limitBrand1.filter { it.equals(infoModel?.bandName ?: "", ignoreCase = true) }

                if (filter1.isNotEmpty() || list.isNotEmpty()) {
                    Logger.logBle("全部被限制")
                    result = true
                }
            } else {
                result = false
            }
        }
        return result
    }

    fun syncBrandSettings() {
        // The session key is read with user id 0L, while the brand settings below are stored under
        // the master user's id.
        val sessionKey = SystemConfigHelper.getString("session_key", "", 0L)
        val brandName = getFirstBrandName()

        // updateUser is called only when both values are present. Otherwise both brand settings
        // are cleared at once, and that path needs a master user because of the non-null
        // assertions.
        if (sessionKey.isNotEmpty() && brandName.isNotEmpty()) {
            userRepository.updateUser(sessionKey, brandName).applySchedulers().subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(t: JsonObject?) {
                    t?.let {
                        // If "deal_status" is present, the switch becomes whether its JSON text
                        // equals "1", and the mall brand is stored. If it is absent, both settings
                        // are cleared. A null response or an error leaves the stored settings
                        // unchanged.
                        val get = t.get("deal_status")
                        get?.let {
                            // JsonElement.toString gives the element's JSON text, so a numeric 1
                            // matches here but the quoted string "1" does not.
                            if (get.toString() == "1") {
                                SystemConfigHelper.put(
                                    "key_show_brand_switch",
                                    true,
                                    UserManager.getMasterUser()!!.userId,
                                    1
                                )
                            } else {
                                SystemConfigHelper.put(
                                    "key_show_brand_switch",
                                    false,
                                    UserManager.getMasterUser()!!.userId,
                                    1
                                )
                            }
                            SystemConfigHelper.put(
                                "key_show_brand_mall",
                                brandName,
                                UserManager.getMasterUser()!!.userId,
                                1
                            )
                        } ?: run {
                            SystemConfigHelper.put(
                                "key_show_brand_switch",
                                false,
                                UserManager.getMasterUser()!!.userId,
                                1
                            )
                            SystemConfigHelper.put(
                                "key_show_brand_mall",
                                "",
                                UserManager.getMasterUser()!!.userId,
                                1
                            )
                        }
                    }
                }
            })
        } else {
            SystemConfigHelper.put(
                "key_show_brand_switch",
                false,
                UserManager.getMasterUser()!!.userId,
                1
            )
            SystemConfigHelper.put(
                "key_show_brand_mall",
                "",
                UserManager.getMasterUser()!!.userId,
                1
            )
        }
    }

    fun hasPendingDevice(): Boolean {
        // The user id is the sentinel id when the flag is on and no local user exists; otherwise
        // it is the master user's id. It stays 0 when there is no master user. hasDevices repeats
        // this resolution, so the two must be changed together.
        var userId: Long = 0
        if (FeatureFlags.isNotificationEnabled()) {
            if (!userRepository.hasLocalUser()) {
                userId = AvatarLoader.getSentinelId()
            } else if (UserManager.getMasterUser() != null) {
                userId = UserManager.getMasterUser()!!.userId
            }
        } else if (UserManager.getMasterUser() != null) {
            userId = UserManager.getMasterUser()!!.userId
        }
        // True if any device stored for that user has status 0.
        return deviceInfoDb.getDevicesByUser(userId).any {
            it.status == 0
        }
    }

    fun hasDevices(): Boolean {
        var userId: Long = 0
        if (FeatureFlags.isNotificationEnabled()) {
            if (!userRepository.hasLocalUser()) {
                userId = AvatarLoader.getSentinelId()
            } else if (UserManager.getMasterUser() != null) {
                userId = UserManager.getMasterUser()!!.userId
            }
        } else if (UserManager.getMasterUser() != null) {
            userId = UserManager.getMasterUser()!!.userId
        }
        // A null or empty result from the repository gives false.
        return deviceInfoDb.getDevicesByUser(userId)?.isNotEmpty() ?: false
    }

    fun uploadAllDeviceInfo() {
        // Sends every locally stored model with its own device type and stamp, using 0 for missing
        // values. Nothing is sent for a null or empty list, and the response is only logged.
        val models = deviceInfoRepository.loadAllModels()
        models.let {
            if (it.isNullOrEmpty()) {
                return
            }
            val deviceParams = it.map {
                buildDeviceParams(it.deviceType ?: 0, it.internalModel, it.updatedStamp ?: 0)
            }
            deviceInfoRepository.getLatestModelsJson(GsonBuilder().create().toJson(deviceParams)).applySchedulers().subscribe(object : DefaultSubscriber<JsonObject?>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.logBle("更新所有设备信息失败")
                }

                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    Logger.logBle("更新所有设备信息成功")
                }
            })
        }

    }

    // Only when all devices share one brand is that brand's icon downloaded and returned.
    fun downloadSingleBrandImage(): String {
        val hasUser = if (FeatureFlags.isNotificationEnabled()) userRepository.hasLocalUser() else true
        // Devices are grouped by bandName, keeping the order in which brands first appear. A null
        // or empty device list returns "" at once.
        val all = bleCase.listDevices(hasUser)
        var brandImage = ""
        if (all.isNullOrEmpty()) {
            return ""
        } else {
            val brands = LinkedHashMap<String?, ArrayList<TorraVelDeviceModel>>()
            for (it in all) {
                val brandName = it.deviceInfo.bandName
                val value = brands.getOrPut(brandName) { arrayListOf() }
                (value as ArrayList<TorraVelDeviceModel?>).add(it)
            }

            // Two devices of brand B form one group, so B's icon URL from the first device is
            // returned. Brands B and C form two groups, so "" is returned. A blank icon URL also
            // gives "".
            if (brands.size == 1) {
                for ((brand, models) in brands) {
                    val newDeviceModel = models[0]
                    val brandIconUrl = newDeviceModel.deviceInfo?.brandIconUrl ?: ""
                    if (brandIconUrl.isNotEmpty()) {
                        // The download runs on a new thread and is not awaited, so the URL is
                        // returned before the image is fetched.
                        Thread { ImageUtils.downloadImage(brandIconUrl) }.start()
                        brandImage = brandIconUrl
                    }
                }
            }
        }
        return brandImage
    }


    /**
     * Sets keys 2 and 3 to true and leaves other entries alone. Calling it again writes the same
     * values.
     */
    fun initTypeFlags() {
        typeFlags[2] = true
        typeFlags[3] = true
    }
}
