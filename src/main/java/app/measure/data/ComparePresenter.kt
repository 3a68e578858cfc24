/*
 * Loads one stored measurement, or two, by config id and timestamp. It fetches device info for
 * each asynchronously, builds chart series with ChartDataBuilder and passes a header model and a
 * list of per-item rows to the view. With two records, the later one by date is treated as new and
 * the other as old, and items are matched by name. The helpers below turn each pair into trend
 * signs, labels, absolute differences and units. With no compare record, a single-measurement
 * layout is built instead: header text fields are blank and each row shows the item's own value
 * rather than a difference.
 */
package app.measure.data

import app.util.date.DateUtils
import app.debug.log.Logger
import app.scale.main.common.utils.number.NumberUtils
import app.util4.WeightUnits
import app.device.repository.DeviceRepository
import app.measure.model.toMeasuredModel
import app.measure.device.MeasuredDataRepository
import app.report.item2.ChartDataBuilder
import app.report.item2.ReportItemData
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import cz.umax.uscale.R
import rx.Observable
import rx.functions.Func2
import java.util.ArrayList
import kotlin.math.abs

/**
 * Presenter bound to a CompareView; every result reaches the view only through showCompareData,
 * and string resources are read through the view's host context.
 */
class ComparePresenter(view: CompareView) : BasePresenter<CompareView>(view) {

    /**
     * One repository instance per presenter, shared by both device-info lookups in
     * loadCompareData.
     */
    private val deviceInfoSource = DeviceRepository()

    /**
     * A compareIndexDataTime of -1 means there is no comparison record. The two-record path runs
     * only when both lookups return non-null; every other case falls into the single-record path,
     * which uses indexData alone.
     */
    fun loadCompareData(configId: Long, indexDataTime: Long, compareIndexDataTime: Long) {
        val indexData = MeasuredDataRepository.instance.findByTimeStamp(configId, indexDataTime)
        // The -1L check skips the second query entirely, which leaves compareData null.
        val compareData = if (compareIndexDataTime != -1L) MeasuredDataRepository.instance.findByTimeStamp(configId, compareIndexDataTime) else null
        if (indexData != null && compareData != null) {
            val target = indexData.toMeasuredModel()
            val compare = compareData.toMeasuredModel()
            // zip emits once, after both device-info streams have emitted, and DevicePair packs
            // them into a list. Destructuring works through List's component1 and component2, so
            // the first element belongs to target and the second to compare.
            Observable.zip(
                    deviceInfoSource.fetchDeviceInfoAsync(target.scaleName, target.internalModel, false),
                    deviceInfoSource.fetchDeviceInfoAsync(compare.scaleName, compare.internalModel, false),
                    DevicePair
            ).subscribe(
                    { (targetDeviceInfo, sourceDeviceInfo) ->
                        val targetData = ChartDataBuilder(target, targetDeviceInfo, view.getHostContext())
                        // Each builder is paired with its own measurement and its own device info,
                        // so the two series can differ in length and content.
                        val sourceData = ChartDataBuilder(compare, sourceDeviceInfo, view.getHostContext())

                        //参照sourceData和targetData里谁是新测量数据来展示
                        val newTargetData = if (targetData.measuredDataModel.date.after(sourceData.measuredDataModel.date)) targetData else sourceData
                        // Both lines use the same date test. With equal dates, after() returns
                        // false, so the compare record becomes the new side and the index record
                        // the old side. Example: target dated day 10, compare dated day 3 → target
                        // is new and compare is old.
                        val oldSourceData = if (targetData.measuredDataModel.date.after(sourceData.measuredDataModel.date)) sourceData else targetData

                        // Series flagged isType18 are dropped from both lists before matching, so
                        // they never produce a row.
                        val newItemList = newTargetData.series.filter { !it.isType18 }
                        val oldItemList = oldSourceData.series.filter { !it.isType18 }

                        val newMeasuredData = newTargetData.measuredDataModel
                        val oldMeasuredData = oldSourceData.measuredDataModel
                        // Header fields, in order: time label, days between old and new, day
                        // label, weight trend label, weight difference, weight unit, body-fat or
                        // BMI label, its difference, percent unit, then the new and old dates.
                        val compareHeadModel = CompareHeadModel(
                                view.getHostContext().getString(R.string.time),
                                DateUtils.daysBetween(oldMeasuredData.date, newMeasuredData.date).toString(),
                                view.getHostContext().getString(R.string.day),
                                getWeightTrendLabel(newMeasuredData, oldMeasuredData),
                                formatWeightDiff(newMeasuredData, oldMeasuredData),
                                getWeightUnitLabel(newMeasuredData, oldMeasuredData),
                                getBodyFatTrendLabel(newMeasuredData, oldMeasuredData),
                                formatIndexDiff(newMeasuredData, oldMeasuredData),
                                getPercentUnit(newMeasuredData, oldMeasuredData),
                                newMeasuredData.date,
                                oldMeasuredData.date
                        )
                        val compareItemList = arrayListOf<CompareItemModel>()
                        var newEnumData: ReportItemData? = null
                        var oldEnumData: ReportItemData? = null
                        // The loop runs over the shorter list (the new list when the sizes are
                        // equal) and searches the other list by name. findLast means the last
                        // entry wins if a name repeats. Rows follow the order of the list being
                        // looped. Example: 3 new items and 5 old ones → the loop runs 3 times over
                        // the new list.
                        if (newItemList.size <= oldItemList.size) {
                            for (i in newItemList.indices) {
                                val newItem = newItemList[i]
                                val oldItem = oldItemList.findLast { it.name == newItem.name }
                                if (oldItem != null && newItem != null) {
                                    //判断是否是有效的数据，无效的数据不参考展示
                                    if (newItem.isValid && oldItem.isValid) {
                                        // A type-0 item never becomes a row here; only the last
                                        // valid type-0 pair is kept and appended after the loop.
                                        // Both variables are assigned together, so oldEnumData is
                                        // set whenever newEnumData is.
                                        if (newItem.type == 0) {
                                            newEnumData = newItem
                                            oldEnumData = oldItem
                                        } else {
                                            compareItemList.add(CompareItemModel(
                                                    newItem.name,
                                                    newItem.levelName,
                                                    oldItem.levelName,
                                                    getItemTrendSign(newItem, oldItem),
                                                    formatItemDiff(newItem, oldItem),
                                                    getItemUnit(newItem),
                                                    oldItem.pointerColor,
                                                    newItem.pointerColor,
                                                    newItem.type
                                            ))
                                        }
                                    }
                                }
                            }
                        } else {
                            // Mirror of the branch above for the case where the old list is
                            // longer; here rows follow the old list's order.
                            for (i in oldItemList.indices) {
                                val oldItem = oldItemList[i]
                                val newItem = newItemList.findLast { it.name == oldItem.name }
                                if (newItem != null && oldItem != null && newItem.isValid && oldItem.isValid) {
                                    if (newItem.type == 0) {
                                        newEnumData = newItem
                                        oldEnumData = oldItem
                                    } else {
                                        compareItemList.add(CompareItemModel(
                                                newItem.name,
                                                newItem.levelName,
                                                oldItem.levelName,
                                                getItemTrendSign(newItem, oldItem),
                                                formatItemDiff(newItem, oldItem),
                                                getItemUnit(newItem),
                                                oldItem.pointerColor,
                                                newItem.pointerColor,
                                                newItem.type
                                        ))
                                    }
                                }
                            }
                        }

                        // The kept type-0 pair always lands at the end of the list. Named
                        // arguments leave the trend, difference and unit parameters at their
                        // defaults.
                        if (newEnumData != null) {
                            compareItemList.add(CompareItemModel(
                                    newEnumData!!.name,
                                    newEnumData!!.levelName,
                                    oldEnumData!!.levelName,
                                    vsItemShapeColor = oldEnumData!!.pointerColor,
                                    itemShapeColor = newEnumData!!.pointerColor
                                    ))
                        }

                        view.showCompareData(compareHeadModel, compareItemList)
                    },
                    { e -> Logger.logBle(javaClass.simpleName, "getLocalData: " + e.localizedMessage) }
            )
        } else {
            // Reached whenever the compare timestamp was -1 or either lookup returned null; only
            // the index record is displayed.
            val target = indexData!!.toMeasuredModel()
            deviceInfoSource.fetchDeviceInfoAsync(target.scaleName, target.internalModel, false).subscribe(
                    { targetDeviceInfo ->
                        val targetData = ChartDataBuilder(target, targetDeviceInfo, view.getHostContext())

                        // Unlike the two-record path, the full series is used here, with no
                        // isType18 filter.
                        val newTargetItemList = targetData.series
                        val newMeasuredData = targetData.measuredDataModel

                        // With nothing to compare against, all nine text fields are blank and both
                        // dates are the single measurement's date.
                        val compareHeadModel = CompareHeadModel(
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                newMeasuredData.date,
                                newMeasuredData.date
                        )
                        val compareItemList = arrayListOf<CompareItemModel>()
                        var newEnumData: ReportItemData? = null

                        for (i in newTargetItemList.indices) {
                            val newItem = newTargetItemList[i]
                            //判断是否是有效的数据，无效的数据不参考展示
                            if (newItem != null && newItem.isValid) {
                                // Same rule as in the two-record path: the last valid type-0 item
                                // is held back and appended after the loop.
                                if (newItem.type == 0) {
                                    newEnumData = newItem
                                } else {
                                    // The trend sign is blank, the value comes from
                                    // formatItemValue rather than a difference, and the same
                                    // pointer color fills both color slots.
                                    compareItemList.add(CompareItemModel(
                                            newItem.name,
                                            newItem.levelName,
                                            "",
                                            "",
                                            formatItemValue(newItem),
                                            getItemUnit(newItem),
                                            newItem.pointerColor,
                                            newItem.pointerColor
                                    ))
                                }
                            }
                        }

                        if (newEnumData != null) {
                            compareItemList.add(CompareItemModel(
                                    newEnumData!!.name,
                                    newEnumData!!.levelName,
                                    "",
                                    vsItemShapeColor = newEnumData!!.pointerColor,
                                    itemShapeColor = newEnumData!!.pointerColor
                            ))
                        }

                        view.showCompareData(compareHeadModel, compareItemList)
                    },
                    { e -> Logger.logBle(javaClass.simpleName, "else getLocalData: " + e.localizedMessage) }
            )
        }
    }

    /**
     * Combiner for Observable.zip that keeps argument order: resp1 (target's device info) is at
     * index 0 and resp2 at index 1.
     */
    private object DevicePair : Func2<DeviceInfoModel, DeviceInfoModel, ArrayList<DeviceInfoModel>> {
        override fun call(resp1: DeviceInfoModel, resp2: DeviceInfoModel): ArrayList<DeviceInfoModel> {
            return ArrayList<DeviceInfoModel>().apply {
                add(resp1)
                add(resp2)
            }
        }
    }

    /**
     * Compares the raw values. Example: 60.5 vs 60.0 → "+"; equal values give "--" rather than an
     * empty string.
     */
    fun getItemTrendSign(reportItemData: ReportItemData, vsReportItemData: ReportItemData): String {
        return if (reportItemData.value > vsReportItemData.value) {
            "+"
        } else if (reportItemData.value < vsReportItemData.value) {
            "-"
        } else {
            "--"
        }
    }

    /**
     * Branch order matters. Types 1, 2, 9 and 10 with the kg unit are checked first; types 13 and
     * 6 then print as truncated integers whatever their unit; lb and st units treat the stored
     * value as kg and convert it; type 12 truncates; anything else goes through format. The
     * absolute value is used throughout, so any sign is dropped.
     */
    fun formatItemValue(reportItemData: ReportItemData): String {
        return if ((reportItemData.type == 2 || reportItemData.type == 1 || reportItemData.type == 9 || reportItemData.type == 10) && reportItemData.unit == view.getHostContext().getString(R.string.system_weight_kg)) {
            NumberUtils.format2(abs(reportItemData.value)).toString().let {
                // In the Japanese locale, a format2 result that starts with "0" falls back to
                // format. Example: a value whose format2 text begins "0." is shown in format's
                // style instead.
                if (FeatureFlags.isJapaneseLocale(view.getHostContext()) && it.startsWith("0")) {
                    NumberUtils.format(abs(reportItemData.value)).toString()
                } else {
                    it
                }
            }
        } else if (reportItemData.type == 13 || reportItemData.type == 6) {
            // toInt truncates rather than rounds. Example: 72.9 → "72".
            abs(reportItemData.value).toInt().toString()
        } else if (reportItemData.unit == view.getHostContext().getString(R.string.system_weight_lb)) {
            NumberUtils.format(
                abs(
                    NumberUtils.kgToLb(reportItemData.value)
                ).toFloat()
            )
        } else if (reportItemData.unit == view.getHostContext().getString(R.string.system_weight_st)) {
            NumberUtils.lbToStLb(
                NumberUtils.format(
                    abs(
                        NumberUtils.kgToLb(
                            reportItemData.value
                        )
                    )
                ).toFloat()
            )
        } else if (reportItemData.type == 12) {
            abs(reportItemData.value).toInt().toString()
        } else {
            NumberUtils.format(abs(reportItemData.value)).toString()
        }
    }

    /**
     * A unit of exactly "st" becomes an empty string; every other unit is returned unchanged.
     */
    fun getItemUnit(reportItemData: ReportItemData): String {
        return if (reportItemData.unit == "st") {
            ""
        } else {
            reportItemData.unit
        }
    }

    /**
     * "%" appears only when beta is off and both body-fat values are non-zero, which matches the
     * case where formatIndexDiff prints a body-fat number.
     */
    fun getPercentUnit(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        return if (FeatureFlags.isBetaEnabled()) {
            //beta版本不显示
            ""
        } else if (md.bodyFat != 0f && vsMd.bodyFat != 0f) {
            "%"
        } else {
            ""
        }
    }

    /**
     * Follows the same branch order as formatItemValue, but applies it to the absolute difference
     * between the two items, so direction is carried only by getItemTrendSign.
     */
    fun formatItemDiff(reportItemData: ReportItemData, vsReportItemData: ReportItemData): String {
        return if ((reportItemData.type == 2 || reportItemData.type == 1 || reportItemData.type == 9 || reportItemData.type == 10) && reportItemData.unit == view.getHostContext().getString(R.string.system_weight_kg)) {
            if (FeatureFlags.isJapaneseLocale(view.getHostContext())) {
                abs(reportItemData.value - vsReportItemData.value).toDouble().let {
                    // In the Japanese locale the difference is first rounded to two decimals. If
                    // that text starts with "0", meaning the difference is below 1 (0.45 →
                    // "0.45"), the tenth-rounded value is shown; otherwise format2 is used.
                    NumberUtils.roundToTwoDecimals(it).toString().let {
                        if (it.startsWith("0")) {
                            NumberUtils.roundToTenth(abs(reportItemData.value - vsReportItemData.value).toDouble()).toString()
                        } else {
                            NumberUtils.format2(abs(reportItemData.value - vsReportItemData.value)).toString()
                        }
                    }
                }
            } else {
                NumberUtils.format2(abs(reportItemData.value - vsReportItemData.value))
            }
        } else if (reportItemData.type == 13 || reportItemData.type == 6) {
            // The truncated absolute difference is shown. Example: 65.0 vs 61.3 → 3.7 → "3".
            abs(reportItemData.value - vsReportItemData.value).toInt().toString()
        } else if (reportItemData.unit == view.getHostContext().getString(R.string.system_weight_lb)) {
            // Each value is converted from kg to lb before subtracting, and only the lb difference
            // is formatted.
            val valueWeight = abs(NumberUtils.kgToLb(reportItemData.value) - NumberUtils.kgToLb(vsReportItemData.value))
            NumberUtils.format(valueWeight.toFloat())
        } else if (reportItemData.unit == view.getHostContext().getString(R.string.system_weight_st)) {
            val valueWeight = abs(NumberUtils.kgToLb(reportItemData.value) - NumberUtils.kgToLb(vsReportItemData.value))
            // The lb difference is formatted, parsed back to a float, then passed to lbToStLb.
            NumberUtils.lbToStLb(NumberUtils.format(valueWeight.toFloat()).toFloat())
        } else if (reportItemData.type == 12) {
            abs(reportItemData.value - vsReportItemData.value).toInt().toString()
        } else {
            NumberUtils.format(abs(reportItemData.value - vsReportItemData.value))
        }
    }

    /**
     * In beta builds this shows the signed BMI difference; otherwise it shows the unsigned
     * body-fat difference. Example, beta: BMI 22.4 vs 23.0 → "-" followed by format(0.6). Equal
     * BMIs get no sign, only the formatted zero.
     */
    fun formatIndexDiff(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        return if (FeatureFlags.isBetaEnabled()) {
            val sb = StringBuilder()
            sb.append(
                when {
                    (md.bmi - vsMd.bmi) == 0f       -> ""
                    (md.bmi - vsMd.bmi) >= 0f       -> "+" //打折BMI大于0，打标"+"
                    else                            -> "-" //打折BMI小于0，打标"-"
                }
            )
            sb.append("" + NumberUtils.format(abs(md.bmi - vsMd.bmi)))
            sb.toString()
        } else if (md.bodyFat != 0f && vsMd.bodyFat != 0f) {
            // Non-beta: equal body fat gives "+0", a difference gives the unsigned formatted gap,
            // and "--" is returned when either body-fat value is zero.
            if (md.bodyFat != vsMd.bodyFat) {
                NumberUtils.format(abs(md.bodyFat - vsMd.bodyFat)).toString()
            } else {
                "+0"
            }
        } else {
            "--"
        }
    }

    /**
     * Chooses the increase, reduce or neutral weight label from the raw weights, new against old.
     */
    fun getWeightTrendLabel(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        return when {
            md.weight > vsMd.weight -> view.getHostContext().getString(R.string.increaseWeight)
            md.weight < vsMd.weight -> view.getHostContext().getString(R.string.reduceWeight)
            else                    -> view.getHostContext().getString(R.string.weight)
        }
    }

    fun getWeightUnitLabel(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        // && binds tighter than ||, so the unit label is returned when the weights are equal, or
        // when they differ and the unit is not st. A differing weight in st returns a single
        // space.
        return if (md.weight != vsMd.weight && !WeightUnits.isStUnit() || md.weight == vsMd.weight) WeightUnits.getWeightUnitLabel(view.getHostContext()) else " "
    }

    /**
     * Checks lb, then kg, then st, and only when the weights differ; equal weights, or a unit
     * matching none of the three, give "+0".
     */
    fun formatWeightDiff(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        return if (md.weight != vsMd.weight && WeightUnits.isLbUnit()) {
            NumberUtils.format(
                abs(NumberUtils.kgToLb(md.weight) - NumberUtils.kgToLb(vsMd.weight))
            )
        } else if (md.weight != vsMd.weight && WeightUnits.isKgUnit()) {
            abs(md.weight - vsMd.weight).let { diff ->
                if (FeatureFlags.isJapaneseLocale(view.getHostContext())) {
                    // Same Japanese-locale rule as formatItemDiff: a two-decimal text starting
                    // with "0" switches to tenth rounding.
                    diff.toDouble().let { value ->
                        NumberUtils.roundToTwoDecimals(value).toString().let {
                            if (it.startsWith("0")) {
                                NumberUtils.roundToTenth(value).toString()
                            } else {
                                NumberUtils.format2(diff.toFloat()).toString()
                            }
                        }
                    }
                } else {
                    NumberUtils.format2(diff.toFloat())
                }
            }
        } else if (md.weight != vsMd.weight && WeightUnits.isStUnit()) {
            // The difference is taken in lb, formatted, parsed back, then converted with lbToStLb.
            abs(NumberUtils.kgToLb(md.weight) - NumberUtils.kgToLb(vsMd.weight)).let {
                NumberUtils.lbToStLb(NumberUtils.format(it.toFloat()).toFloat())
            }
        } else {
            "+0"
        }
    }

    /**
     * Beta builds return the fixed "BMI" label to match formatIndexDiff's BMI branch; otherwise
     * the label follows the body-fat comparison, with equal values getting the neutral label.
     */
    fun getBodyFatTrendLabel(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        return if (FeatureFlags.isBetaEnabled()) {
            //beta打折BMI
            "BMI"
        } else
            when {
                md.bodyFat > vsMd.bodyFat -> view.getHostContext().getString(R.string.increaseBodyFat)
                md.bodyFat < vsMd.bodyFat -> view.getHostContext().getString(R.string.reduceBodyFat)
                else                      -> view.getHostContext().getString(R.string.bodyfat)
            }
    }
}
