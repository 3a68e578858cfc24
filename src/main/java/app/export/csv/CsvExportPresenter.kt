/*
 * Turns a user's measurement records into CSV text, and also loads and deletes history items for
 * the export screen. exportCsv drives the export: it clears the device caches, loadDeviceInfos
 * fills them for each record, buildHeader picks the columns from the record offering the most
 * indicators, and buildCsvRows writes one row per record in the column order of indicatorNames.
 * The two device maps, selectedIndexes and heightSupported are shared state. So the header must be
 * built before the rows, and both after loadDeviceInfos has run on the same list. Loading and
 * deletion send girth, baby and ordinary records to their repositories and report back through the
 * view.
 */
package app.export.csv

import android.text.TextUtils
import app.baby.history.model.HistoryItem
import app.device.repository.DeviceRepository
import app.girth.cache.GirthRepository
import app.measure.convert.BabyMeasureMapper
import app.measure.convert.MeasuredDataMapper
import app.measure.device.MeasuredDataRepository
import app.measure.BabyMeasuredDataStore
import app.base.ui.ApiResult
import app.base.ui.BaseSubscriber
import app.debug.log.Logger
import app.report.index.BodyShapeIndex
import app.report.item2.ChartDataBuilder
import app.report.item2.ReportItemData
import app.widget.toast.ToastUtil
import app.units.weight.WeightConverter
import app.util.format
import app.util2.ListMerger
import app.util4.WeightUnits
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.measure.model.BabyMeasureItem
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import java.util.ArrayList
import java.util.Date

/**
 *
 * CSV导出管理器
 *
 */
class CsvExportPresenter(view: CsvExportView) : BasePresenter<CsvExportView>(view) {

    private var deviceInfoProvider = DeviceRepository();
    /**
     * Filled in onStart; mapOf keeps insertion order, so its key order is the column order for
     * both the header and the rows. Types 14 and 17 have no column.
     */
    private var indicatorNames = mapOf<Int, String>()
    /**
     * Indicator types to export, set by buildHeader and read by buildCsvRows to decide which cells
     * a row gets.
     */
    private var selectedIndexes = listOf<Int>()
    /**
     * Set true by loadDeviceInfos when any loaded device supports height; while false, rows leave
     * out the height type 18.
     */
    private var heightSupported = false;
    /**
     * Maps a record's position in the list given to loadDeviceInfos to its device cache key, the
     * scale name plus the model.
     */
    private val scaleKeys = mutableMapOf<Int, String>()
    /**
     * Device info cached once for each distinct scale name plus model key.
     */
    private val deviceMap = mutableMapOf<String, DeviceInfoModel>()

    override fun onStart() {
        super.onStart()

        // keys are the report item types, in column order
        indicatorNames =
            mapOf(
                15 to view.getHostContext().getString(R.string.heartRate),
                16 to view.getHostContext().getString(R.string.calcHeartIndex),
                2 to view.getHostContext().getString(R.string.weight),
                18 to view.getHostContext().getString(R.string.RegisterViewController_height),
                3 to view.getHostContext().getString(R.string.bmi),
                4 to view.getHostContext().getString(R.string.bodyfat),
                0 to view.getHostContext().getString(R.string.bodyShape),
                1 to view.getHostContext().getString(R.string.fatFreeWeight),
                5 to view.getHostContext().getString(R.string.subfat),
                6 to view.getHostContext().getString(R.string.visfat),
                7 to view.getHostContext().getString(R.string.water),
                8 to view.getHostContext().getString(R.string.muscle),
                9 to view.getHostContext().getString(R.string.sinew),
                10 to view.getHostContext().getString(R.string.bone),
                11 to view.getHostContext().getString(R.string.protein),
                12 to view.getHostContext().getString(R.string.bmr),
                13 to view.getHostContext().getString(R.string.bodyage)
            )
    }

    /**
     * Queries the repository only for the first record of each scale name and model pair, so
     * records from the same scale share one DeviceInfoModel. Positions match the list indexes, so
     * buildItemGroups must receive this same list.
     */
    fun loadDeviceInfos(datas: MutableList<MeasuredDataModel>) {

        datas.forEachIndexed { index, measuredDataModel ->
            val scaleName = measuredDataModel.scaleName
            val model = measuredDataModel.internalModel
            val deviceType = measuredDataModel.scaleType

            scaleKeys[index] = scaleName + model

            if (!deviceMap.containsKey(scaleName + model)) {
                var scaleInfo = deviceInfoProvider.getDeviceInfo(
                    scaleName, model, deviceType
                )

                if (scaleInfo.supportsHeight()) {
                    heightSupported = true
                }
                deviceMap[scaleName + model] = scaleInfo
            }

        }
        Logger.logDebug(
            "getSelectedDataDeviceInfos", "deviceMap:" + deviceMap.size
        )

    }

    /**
     * Linear search that returns the first series item whose type equals the indicator key, or
     * null when the record has none.
     */
    private fun findItemByIndex(list: List<ReportItemData>, index: Int): ReportItemData? {
        for (itemData in list) {
            if (itemData.type == index) {
                return itemData
            }
        }
        return null
    }


    /**
     * 获取确定的Item子item
     *
     * @param md
     */
    fun getAvailableIndexes(md: MeasuredDataModel): MutableList<Int> {
        // Builds a chart for this record against every cached device, not only its own, and merges
        // the types each one reports. The result therefore depends on which devices
        // loadDeviceInfos has cached.
        var allSupportedIndexes = mutableListOf<Int>();

        var items = mutableListOf<ChartDataBuilder>()


        for (deviceInfo in deviceMap.values) {
            var item = ChartDataBuilder(md, deviceInfo, view.getHostContext())
            items.add(item)
        }
        for (dataItem in items) {
            // Type 0 is kept even when its value is 0, because that value is a body shape index;
            // other types count only when positive.
            var itemIndexes =
                dataItem.series.filter { a -> a.type == 0 || a.value > 0 }
                    .map { a -> a.type }
            allSupportedIndexes =

                ListMerger.merge(itemIndexes, allSupportedIndexes)
        }

        return allSupportedIndexes
    }

    /**
     * 根据设备info区分写蓝牙设备
     *
     * @param datas
     */
    fun buildItemGroups(datas: MutableList<MeasuredDataModel>): MutableList<ChartDataBuilder> {

        val dataItemGroups = mutableListOf<ChartDataBuilder>()

        // Each record is paired with the device cached under its own position key; if
        // loadDeviceInfos did not run on this list, the lookup yields null.
        datas.forEachIndexed { index, datum ->
            val device = deviceMap[scaleKeys[index]]
            val item = ChartDataBuilder(datum, device, view.getHostContext())
            dataItemGroups.add(item)
        }

        return dataItemGroups
    }

    /**
     * 导出的表头
     */
    fun buildHeader(datas: List<MeasuredDataModel>): String {

        /**
         * 获取需要导出的type
         */
        selectedIndexes = listOf()
        // Keeps the longest available-index list. Because of <=, a tie goes to the later record:
        // counts 3, 5, 5 select the third record's list. Both calls recompute the list for the
        // same record.
        datas.forEach { a ->
            if (selectedIndexes.count() <= getAvailableIndexes(a).count()) {
                selectedIndexes = getAvailableIndexes(a);
            }
        }

        //表头内容
        var title = "";
        // Columns follow indicatorNames order, not selectedIndexes order, so selected types 3 and
        // 2 give weight before BMI. A non-empty unit label is appended in parentheses.
        for (key in indicatorNames.keys) {
            if (selectedIndexes.contains(key)) {
                val unit = WeightUnits.getUnitLabel(key, view.getHostContext())
                if (unit.length > 0) {
                    title += indicatorNames[key] + "(" + unit + "),"
                } else {
                    title += indicatorNames[key] + ","
                }
            }
        }

        if (!TextUtils.isEmpty(title)) {
            // Drops the trailing comma left by the loop.
            title = title.substring(0, title.length - 1);
        }

        var head: String
        // With sync enabled, an account-name column comes first, matching the account cell that
        // buildCsvRows puts before the date.
        if (FeatureFlags.isSyncEnabled()) {
            head = view.getHostContext().getString(R.string.output_csv_name) + ","
        } else {
            head = ""
        }
        head += view.getHostContext().getString(R.string.measure_date) + "," + title;

        return head;
    }

    /**
     * Returns one month of girth or measured records for the user; baby data is not included here.
     */
    fun loadItemsByDate(userId: Long, date: Date, isGirth: Boolean): List<HistoryItem> {
        if (isGirth) {
            return GirthRepository.getGirthsOfMonth(userId, date)
        } else {
            return MeasuredDataRepository.findMonthData(userId, date);
        }
    }

    /**
     * Returns all of the user's girth records, or all of their measured records mapped to models.
     */
    fun loadItems(userId: Long, isGirth: Boolean): List<HistoryItem> {
        if (isGirth) {
            return GirthRepository.getGirths(userId)
        } else {
            return MeasuredDataMapper().toModelList(MeasuredDataRepository.findAllByUser(userId))
        }

    }

    /**
     * Runs the same month query as loadItemsByDate but hands the result to the view. When isBaby
     * is set and isGirth is not, baby records are converted into BabyMeasureItem entries; a null
     * or empty baby result gives an empty list.
     */
    fun loadData(userId: Long, date: Date, isBaby: Boolean = false, isGirth: Boolean) {

        if (isGirth) {
            val girthDataList = GirthRepository.getGirthsOfMonth(userId, date)
            view.showData(girthDataList)
        } else {
            val records = if (isBaby) {
                val babyRecords = BabyMeasuredDataStore.getMonthRecords(userId, date)
                val babyItems = ArrayList<HistoryItem>()
                if (babyRecords != null && !babyRecords.isEmpty()) {
                    for (babyRecord in babyRecords) {
                        val babyModel = BabyMeasureMapper.toModel(babyRecord)
                        val babyItem = BabyMeasureItem()
                        babyItem.setBabyData(babyModel)
                        babyItems.add(babyItem)
                    }
                }
                babyItems
            } else {
                MeasuredDataRepository.findMonthData(userId, date);
            }
            view.showData(records)
        }


    }

    /**
     * 删除选中的记录
     */
    fun deleteItems(list: List<HistoryItem>, isGirth: Boolean) {
        if (isGirth) {
            val girthList = list.filter { it is OnGirthModel }.map { it as OnGirthModel }
            // Only girths with a nonzero girthId are sent to the server. If none has one, every
            // selected girth is deleted locally and the view is told at once.
            val girthIds = girthList.filter { it.girthId != 0L }.map { it.girthId }.joinToString(",")
            if (TextUtils.isEmpty(girthIds)) {
                for (girth in girthList) {
                    GirthRepository.deleteGirthAt(girth.userId, girth.timeStamp)
                }
                view.showSyncResult(isGirth)
            } else {
                // After the server call emits, every selected girth is removed locally, including
                // ones without an id, and then the view is told.
                GirthRepository.deleteGirths(girthIds).subscribe(object : BaseSubscriber<ApiResult>(view) {
                    override fun onNext(t: ApiResult) {
                        for (girth in girthList) {
                            GirthRepository.deleteGirthAt(girth.userId, girth.timeStamp)
                        }
                        this@CsvExportPresenter.view.showSyncResult(isGirth)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                    }
                })
            }
        } else {
            val measuredList = list.filter { it is MeasuredDataModel }.map { it as MeasuredDataModel }
            // The view is told only on completion; an error goes to BaseSubscriber without a call
            // to showSyncResult.
            MeasuredDataRepository.deleteMeasuredData(measuredList).subscribe(object : BaseSubscriber<Int>(view) {
                override fun onCompleted() {
                    super.onCompleted()
                    this@CsvExportPresenter.view.showSyncResult(isGirth)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        }
    }

    /**
     * 输出CSV文件数据
     *
     * @return
     */
    fun exportCsv(recordList: MutableList<MeasuredDataModel>): String {

        //判断数据是否为空
        if (recordList.size == 0) {
            // With no records this shows a toast and returns an empty string, so empty output
            // means nothing was exported.
            ToastUtil.show(view.getHostContext(), view.getHostContext().getString(R.string.share_no_data_prompt))
            return ""
        } else {
            // looks for the first record with a weight or height; the result is not used
            for (measuredData in recordList) {
                if (measuredData.weight > 0 || measuredData.stature > 0) {
                    break
                }
            }


            // Caches are cleared so that devices and positions from an earlier export do not mix
            // with this list's indexes.
            scaleKeys.clear()
            deviceMap.clear()

            loadDeviceInfos(recordList)

            // buildHeader runs before buildCsvRows because it sets selectedIndexes, which decides
            // the cells in each row.
            val head: String = buildHeader(recordList)

            val title = head + "\n" + buildCsvRows(recordList)

            return title
        }
    }

    /**
     * 构造csv 表格内容
     *
     * @return
     */
    private fun buildCsvRows(datas: MutableList<MeasuredDataModel>): String {

        // Needs a cached user: the !! throws otherwise, whether or not the account column is
        // written.
        val orderAccount = UserManager.getCachedUser()!!.accountName
        var result = ""

        //分组数据
        val dataItemGroups = buildItemGroups(datas)

        //日期格式
        val dateFormat = view.getHostContext().getString(R.string.date_format_second)


        //遍历数据
        for (dataItemGroup in dataItemGroups) {
            val rowHead: String
            if (!FeatureFlags.isSyncEnabled()) {
                // The date is quoted so that a date format containing commas stays in one cell.
                rowHead = "\""+dataItemGroup.measuredDataModel.date.format(dateFormat)+"\""
            } else {
                // The account name is quoted and any quote inside it is doubled, the usual CSV
                // escape, so one quote in a name is written as two.
                rowHead = "\"" + orderAccount.toString().replace("\"", "\"\"") + "\"" + "," + "\""+dataItemGroup.measuredDataModel.date.format(dateFormat)+"\"";
            }
            var values: String = ""
            for (key in indicatorNames.keys) {

                if (heightSupported == false && key == 18) {//如果不支持身高跳过
                    continue
                }

                var data1 = findItemByIndex(dataItemGroup.series, key)

                var text = ""
                var hasValue = false
                var isSelected = false;
                var unit = WeightUnits.getUnitLabel(key, view.getHostContext())

                // The default cell text is the value with two decimals in kg mode and one decimal
                // otherwise; weight types and body shape replace it below.
                if (data1 != null) {

                    if (WeightUnits.isKgUnit()) {
                        text += WeightConverter.formatTwoDecimal(data1.value)
                    } else {
                        text += WeightConverter.formatOneDecimal(data1.value)
                    }
                }

                // A cell is written only where the header has the column, empty when the record
                // has no valid value there, which keeps the row aligned with the header.
                if (data1 != null) {
                    isSelected = selectedIndexes.contains(key)
                    //值存
                    hasValue = isSelected && data1.isValid
                } else {
                    isSelected = selectedIndexes.contains(key)
                }
                // Example with selectedIndexes holding 2 and 3: a valid weight W and an invalid
                // BMI build values "W," and then "W,,", trimmed to "W,", so the BMI cell stays
                // empty.
                if (hasValue) {

                    // Types 2, 1, 9 and 10 are formatted through WeightUnits with the same unit
                    // label the header shows.
                    if (key == 2 || key == 1 || key == 9 || key == 10) {
                        text = WeightUnits.formatWeightForUnit(data1!!.value, unit, data1!!.type, view.getHostContext())
                    } else if (key == 0) {

                        // The body shape value is used as an index into the list of shape names.
                        var bodyKey = data1!!.value.toInt()
                        text = BodyShapeIndex.loadShapeNames(view.getHostContext())[bodyKey];

                    }

                    values += text + ",";

                } else if (isSelected) {
                    values += ",";
                } else {
                    // Types missing from the header get no cell at all.
                    continue
                }
            }
            //生成每行内容
            var content = ""
            // Drops the trailing comma; a row with no cells keeps an empty string.
            content = if (!TextUtils.isEmpty(values)) {
                values.substring(0, values.length - 1)
            } else {
                values
            }

            // Each row is the quoted date cell, with the account cell before it when sync is on,
            // then a comma and the value cells.
            result += rowHead + "," + content + "\n"
        }
        return result
    }
}
