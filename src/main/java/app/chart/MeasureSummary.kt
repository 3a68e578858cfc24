/*
 * Builds the list of chart metric entries that a user's measurement history supports, and offers
 * small helpers that map the area code to a unit type, build a brand-image share model and check
 * whether a measurement is complete. getMeasureSummary first turns the user's scales into device
 * models with getDeviceInfoList, then loads every stored record and passes both to
 * buildSummaryItems. That method filters the records once per metric and adds an entry when at
 * least one record qualifies, usually requiring that the matching device reports the metric. A
 * lazily created repository and converter are shared by all calls on this singleton.
 */
package app.chart

import android.content.Context
import app.data.storage.DeviceInfoRepository
import app.measure.convert.DeviceInfoConverter
import app.measure.convert.MeasuredDataMapper
import app.measure.device.DeviceInfoManager
import app.measure.device.MeasuredDataRepository
import app.measure.physicalconfig.PhysicalConfig
import app.report.item.ShareInfoData
import app.report.metrics.ReportMetricIds
import app.systemconfig.SystemConfigHelper
import app.util.date.DateUtils
import app.locale.LocaleUtils
import chart.data.series.ChartIndexItem
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager

/**
 * 体脂报告项
 * 1.获取区域码及测量数据的单位
 * 2.构造设置（品牌图标）属性对象
 * 3.验证测量数据是否合法
 * 4.根据区域码修改单位类型
 * 5.获取测量汇总数据
 * 6.获取设备信息列表
 */
object MeasureSummary {

    /**
     * 设备仓库
     */
    private val deviceCacheLazy by lazy { DeviceInfoRepository() }

    /**
     * 设备信息转换器
     */
    private val helperLazy by lazy { DeviceInfoConverter() }

    /** The setting the server gives with the area (its measuring method): 0 default, 1 range, 2 index. */
    private const val KEY_MEASURE_METHOD = "measure_method"

    /** Which variant of the indicators rates a measurement: 0 default, 1 extended/range, 2 index. */
    @JvmStatic
    fun getIndicatorMode(): Int = SystemConfigHelper.getInt(KEY_MEASURE_METHOD, 0, 0)

    /** Eight-electrode weighings are rated in the percentage form (against the ideal weight). */
    @JvmStatic
    fun usesPercentage(md: MeasuredDataModel): Boolean = DataFlagUtils.isEightElectrode(md)

    /**
     * 获取区域码并转换为单位类型
     */
    fun getAreaType(): Int {
        // The result comes from getUnitTypeForArea, so it is always 1 or 2.
        val areaCode = LocaleUtils.getAreaCode()
        return getUnitTypeForArea(areaCode)
    }

    /**
     * 构造并填充品牌图标的model，图标地址为空时返回null
     */
    fun buildSettingsModel(): ShareInfoData? {
        // The model is created before the URL check, so an empty URL discards it and null is
        // returned; callers must handle null.
        val shareInfo = ShareInfoData()
        val url = DeviceInfoManager.downloadSingleBrandImage()
        if (url.isEmpty()) {
            return null
        }
        shareInfo.url = url
        return shareInfo
    }

    /**
     * 验证测量数据是否合法
     */
    fun isValidMeasurement(latest: MeasuredDataModel?): Boolean {
        // All five checks must hold, and a null model short-circuits to false. For example, age 17
        // with every other field valid gives false, as does weight 0. This uses the age stored on
        // the record, whereas buildSummaryItems derives an age from the record's date.
        return latest != null &&
                latest.date != null && //日期是否为空
                latest.age >= 18 && //年龄是否不小于18
                latest.weight > 0 && //体重是否大于0
                latest.height > 0 && //身高是否大于0
                latest.resistance > 0 //阻抗是否大于0
    }

    /**
     * 根据区域码修改单位类型
     */
    fun getUnitTypeForArea(areaCode: String): Int {
        // Matching is exact and case-sensitive: "JP" gives 1, while "US" or a lowercase "cn" gives
        // 2.
        when (areaCode) {
            "CN", "HK", "JP", "KR", "MO", "TW" -> return 1
            else -> return 2
        }
    }

    /**
     * 获取测量的汇总数据
     */
    fun getMeasureSummary(userId: Long, context: Context): ArrayList<ChartIndexItem> {
        // The device list is built first because buildSummaryItems matches each record's
        // internalModel against it to test what that device can measure.
        var deviceInfoList = getDeviceInfoList(userId)
        // Every stored record of the user is mapped to a model with no filtering here; all
        // filtering happens per metric in buildSummaryItems.
        var dataList = MeasuredDataMapper().toModelList(MeasuredDataRepository.findAllByUser(userId))
        var dataSummaryList = buildSummaryItems(dataList, context, deviceInfoList)
        return dataSummaryList
    }

    /**
     * 获取设备信息列表
     */
    fun getDeviceInfoList(userId: Long): ArrayList<DeviceInfoModel> {
        // Keys are passed below as the internal model and values as the scale name, and each map
        // entry yields exactly one DeviceInfoModel in the map's iteration order.
        var scaleNameList = MeasuredDataRepository.getScaleNameMap(userId)
        var deviceInfoModel: DeviceInfoModel
        var deviceInfoList = ArrayList<DeviceInfoModel>()
        for (it in scaleNameList) {
            // Only the exact pair of name MANUALINPUT and key 0000 counts as manual input. A 0000
            // key with any other name goes through the cache lookup.
            if ("MANUALINPUT" == it.value && "0000" == it.key) {
                deviceInfoModel = DeviceInfoModel.createManual(it.value, it.key)
            } else {
                val entity = getDeviceCache().findModelByInternalModel(it.key)
                // When the converter returns null, a fallback model is built from the scale name
                // and internal model, so no entry is dropped.
                deviceInfoModel = getHelper().convert(entity) ?: DeviceInfoModel.createFromScale(it.value, it.key)
            }
            deviceInfoList.add(deviceInfoModel)
        }
        return deviceInfoList
    }

    /**
     * 构建汇总数据列表
     */
    private fun buildSummaryItems(list: List<MeasuredDataModel>, context: Context, deviceInfoList: ArrayList<DeviceInfoModel>): ArrayList<ChartIndexItem> {
        // Resources are used only to load localized titles for the entries.
        val resource = context.resources

        // Entries are appended in a fixed order, from weight through to body age, and each metric
        // appears at most once. An empty record list gives an empty result.
        val items: ArrayList<ChartIndexItem> = ArrayList()

        val weightModels = list.filter {
            // The first branch applies only when method is 1, the record is not the manual
            // MANUALINPUT/0000 input, and the openPhysicalCalc setting is true for the cached
            // user. In that case the device capability check is skipped. The setting is read per
            // record and only after the first two tests pass, so such a record needs a cached
            // user, because the !! throws otherwise. For example, a method-2 record always takes
            // the device check.
            if (!(it.method != 1 || "MANUALINPUT" == it.scaleName && it.internalModel == "0000" || !SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.id))) {
                it.weight > 0 && DateUtils.getAge(it.date) >= 0
            } else {
                it.weight > 0 &&
                        DateUtils.getAge(it.date) >= 0 && (deviceInfoList.firstOrNull { deviceInfoItem ->
                    deviceInfoItem.internalModel == it.internalModel
                }?.hasWeight() ?: false)
            }
        }
        // The title and icon come from the ReportMetricIds maps; the !! requires both maps to hold
        // an entry for the tag.
        if (weightModels.isNotEmpty()) {
            val tag = ReportMetricIds.weight
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Height needs age 10 or more and a device whose internal model matches, but no capability
        // flag is checked. It has no physical-calculation bypass.
        val heightModels = list.filter {
            it.height > 0 &&
                    DateUtils.getAge(it.date) >= 10 &&
                    deviceInfoList.any { deviceInfoItem ->
                        deviceInfoItem.internalModel == it.internalModel
                    }
        }
        if (heightModels.isNotEmpty()) {
            val tag = ReportMetricIds.height
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Heart rate and heart index need only a positive value, with no age or device test, so
        // any record carrying them is enough.
        val heartRateModels = list.filter { it.heartRate > 0 }
        if (heartRateModels.isNotEmpty()) {
            val tag = ReportMetricIds.heartRate
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        val heartIndexModels = list.filter { it.heartIndex > 0 }
        if (heartIndexModels.isNotEmpty()) {
            val tag = ReportMetricIds.heartIndex
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // BMI uses the lowest age threshold here, 4. It follows the same bypass rule as weight and
        // otherwise needs hasBmi on the matched device.
        val bmiModels = list.filter {
            if (!(it.method != 1 || "MANUALINPUT" == it.scaleName && it.internalModel == "0000" || !SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.id))) {
                it.bmi > 0 && DateUtils.getAge(it.date) >= 4
            } else {
                it.bmi > 0 &&
                        DateUtils.getAge(it.date) >= 4 &&
                        (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasBmi() ?: false)
            }
        }
        if (bmiModels.isNotEmpty()) {
            val tag = ReportMetricIds.bmi
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // The body fat entry is gated on a positive weight and age 10 or more, plus hasBodyFat
        // unless the bypass applies.
        val bodyFatModels = list.filter {
            if (!(it.method != 1 || "MANUALINPUT" == it.scaleName && it.internalModel == "0000" || !SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.id))) {
                it.weight > 0 && DateUtils.getAge(it.date) >= 10
            } else {
                it.weight > 0 &&
                        DateUtils.getAge(it.date) >= 10 &&
                        (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasBodyFat() ?: false)
            }
        }
        if (bodyFatModels.isNotEmpty()) {
            val tag = ReportMetricIds.bodyFat
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Fat-free mass needs a positive ffm value and age 10 or more, plus hasFatFreeWeight
        // unless the bypass applies.
        val fatFreeModels = list.filter {
            if (!(it.method != 1 || "MANUALINPUT" == it.scaleName && it.internalModel == "0000" || !SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.id))) {
                it.ffm > 0 && DateUtils.getAge(it.date) >= 10
            } else {
                it.ffm > 0 &&
                        DateUtils.getAge(it.date) >= 10 &&
                        (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasFatFreeWeight() ?: false)
            }
        }
        if (fatFreeModels.isNotEmpty()) {
            val tag = ReportMetricIds.fatFreeMass
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // From here on, metrics without the bypass always need the matched device's capability
        // flag. A record whose internal model matches no device fails through the ?: false
        // default.
        val subcutaneousFatModels = list.filter {
            it.subFat > 0 &&
                    DateUtils.getAge(it.date) >= 10 &&
                    (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasSubfat() ?: false)
        }
        if (subcutaneousFatModels.isNotEmpty()) {
            val tag = ReportMetricIds.subcutaneousFat
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Visceral fat needs age 18 or more.
        val visceralFatModels = list.filter {
            it.visceralFat > 0 &&
                    DateUtils.getAge(it.date) >= 18 &&
                    (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasVisceralFat() ?: false)
        }
        if (visceralFatModels.isNotEmpty()) {
            val tag = ReportMetricIds.visceralFat
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Water uses the bypass with age 10 or more, and otherwise needs hasWater.
        val waterModels = list.filter {
            if (!(it.method != 1 || "MANUALINPUT" == it.scaleName && it.internalModel == "0000" || !SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.id))) {
                it.water > 0 && DateUtils.getAge(it.date) >= 10
            } else {
                it.water > 0 &&
                        DateUtils.getAge(it.date) >= 10 &&
                        (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasWater() ?: false)
            }
        }
        if (waterModels.isNotEmpty()) {
            val tag = ReportMetricIds.water
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Muscle needs age 18 or more and hasMuscle in every case.
        val muscleModels = list.filter {
            it.muscle > 0 &&
                    DateUtils.getAge(it.date) >= 18 &&
                    (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasMuscle() ?: false)
        }
        if (muscleModels.isNotEmpty()) {
            val tag = ReportMetricIds.muscle
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Skeletal muscle uses the bypass with age 18 or more, and otherwise needs
        // hasSkeletalMuscle.
        val skeletalMuscleModels = list.filter {
            if (!(it.method != 1 || "MANUALINPUT" == it.scaleName && it.internalModel == "0000" || !SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.id))) {
                it.skeletalMuscle > 0 && DateUtils.getAge(it.date) >= 18
            } else {
                it.skeletalMuscle > 0 &&
                        DateUtils.getAge(it.date) >= 18 &&
                        (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasSkeletalMuscle() ?: false)
            }
        }
        if (skeletalMuscleModels.isNotEmpty()) {
            val tag = ReportMetricIds.skeletalMuscle
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Bone needs age 18 or more and hasBone in every case.
        val boneModels = list.filter {
            it.bone > 0 &&
                    DateUtils.getAge(it.date) >= 18 &&
                    (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasBone() ?: false)
        }
        if (boneModels.isNotEmpty()) {
            val tag = ReportMetricIds.bone
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Protein needs age 18 or more and hasProtein in every case.
        val proteinModels = list.filter {
            it.protein > 0 &&
                    DateUtils.getAge(it.date) >= 18 &&
                    (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasProtein() ?: false)
        }
        if (proteinModels.isNotEmpty()) {
            val tag = ReportMetricIds.protein
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // BMR needs age 10 or more and hasBmr in every case.
        val bmrModels = list.filter {
            it.bmr > 0 &&
                    DateUtils.getAge(it.date) >= 10 &&
                    (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasBmr() ?: false)
        }
        if (bmrModels.isNotEmpty()) {
            val tag = ReportMetricIds.bmr
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        // Body age needs age 18 or more and hasBodyAge in every case. It is the last entry, so it
        // always comes at the end of the list when present.
        val bodyAgeModels = list.filter {
            it.bodyAge > 0 &&
                    DateUtils.getAge(it.date) >= 18 &&
                    (deviceInfoList.firstOrNull { deviceInfoItem -> deviceInfoItem.internalModel == it.internalModel }?.hasBodyAge() ?: false)
        }
        if (bodyAgeModels.isNotEmpty()) {
            val tag = ReportMetricIds.bodyAge
            val title = resource.getString(ReportMetricIds.titleIds[tag]!!)
            val icon = ReportMetricIds.iconIds[tag]!!
            items.add(ChartIndexItem(title, icon, tag))
        }

        return items
    }

    /**
     * The converter is created on the first call and then reused by every later call.
     */
    private fun getHelper(): DeviceInfoConverter = helperLazy

    /**
     * The repository is created on the first lookup and then reused for every device conversion.
     */
    private fun getDeviceCache(): DeviceInfoRepository = deviceCacheLazy

}
