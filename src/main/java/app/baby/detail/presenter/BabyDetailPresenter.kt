/*
 * Builds the baby growth history list for a BabyListView and handles deleting a baby or a single
 * growth record. attachView has to run first, because every path reads the lateinit mView, either
 * for its context or to push results. loadBabyDetails reads the baby's stored measure records,
 * groups them into day sections with the newest day first, maps each record to a model and calls
 * fillGrowthSummary on it. That call attaches text describing how weight, height and head size
 * changed against a reference record taken from the store. Server-side deletions go through
 * GrowthRecordRepository, and local-only ones go through BabyMeasuredDataStore.
 */
package app.baby.detail.presenter

import app.measure.growth.GrowthRecordRepository
import app.mine.contract.BabyListView
import app.measure.BabyMeasuredDataStore
import app.measure.UserRepository
import app.health.core.data.entity.BabyMeasureRecord
import app.systemconfig.SystemConfigHelper
import app.util.date.DateUtils
import app.debug.log.Logger
import app.units.weight.WeightConverter
import app.util4.WeightUnits
import app.measure.convert.BabyMeasureMapper
import app.base.ui.ApiResult
import app.base.ui.BaseSubscriber
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.marker.Bindable
import com.torravel.foreign.measure.model.BabyMeasureDataModel
import com.torravel.foreign.user.model.BabyDetailListModel
import com.torravel.foreign.user.model.BabyDetailModel
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R
import java.util.Date
import kotlin.math.abs

/**
 * Holds no state beyond the attached view and a lazily created UserRepository, so each call
 * re-reads the stores it needs.
 */
class BabyDetailPresenter : Bindable<BabyListView> {

    /**
     * Set only by attachView; reading it before that throws UninitializedPropertyAccessException,
     * and every method here reads it.
     */
    lateinit var mView: BabyListView
    /**
     * 数据管理
     */
    private val dataManager: UserRepository by lazy {
        // Only removeUser uses this repository, so a presenter that never removes a baby never
        // creates one.
        UserRepository()
    }


    /**
     * 删除宝宝信息
     */
    fun removeUser(user: UserModel) {
        // With no local user, nothing happens: no dump and no sync.
        if (dataManager.hasLocalUser()) {
            // A syncState of 0 first runs dumpGrowthRecords, then marks the baby's row (found by
            // the server's id: the family sync rebuilds the rows under new local ids) with
            // syncStatus 1 and syncs. Any other state syncs right away. If the dump fails, nothing
            // is marked or synced.
            if (user.syncStatus == 0) {
                GrowthRecordRepository.dumpGrowthRecords(user.userId)
                    .subscribe(object : DefaultSubscriber<ApiResult>() {
                        override fun onNext(result: ApiResult) {
                            super.onNext(result)
                            val localUser = dataManager.findByServerId(user.userId)
                            localUser?.let {
                                it.syncStatus = 1
                                dataManager.updateUserEntity(it)
                            }
                            // The sync runs after the row is marked, and it still runs when no row
                            // matches the server id, because the let block is simply skipped.
                            GrowthRecordRepository.syncGrowthRecords(user.userId, mView.context)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    })
            } else {
                GrowthRecordRepository.syncGrowthRecords(user.userId, mView.context)
            }
        }
    }

    override fun attachView(view: BabyListView) {

        this.mView = view
    }

    /**
     * 获取宝宝信息
     */
    fun loadBabyDetails(user: UserModel) {
        // Records are looked up by the baby's userId; everything below works on this one snapshot.
        val babyMeasureRecordList: Collection<BabyMeasureRecord> = BabyMeasuredDataStore.getUserRecords(user.userId)
        if (babyMeasureRecordList.isNotEmpty()) {
            val tempBabyList: MutableList<BabyDetailListModel> = ArrayList()
            // Sorting by recordDay in descending order matters because groupBy keeps keys in
            // first-seen order, so the sections come out with the newest day first.
            val tempList = babyMeasureRecordList.sortedWith { o1: BabyMeasureRecord, o2: BabyMeasureRecord ->
                (
                    compareValues(o2.recordDay, o1.recordDay))
            }
            val map = tempList.groupBy { it.recordDay }
            for (m in map) {
                val key = m.key
                // Within a day, the entry with the latest recordTime comes first.
                val value = m.value.sortedWith { o1: BabyMeasureRecord, o2: BabyMeasureRecord ->
                    (
                        compareValues(o2.recordTime, o1.recordTime))
                }
                val babyDetailListModel = BabyDetailListModel()
                val babyDetailModelList: MutableList<BabyDetailModel> = java.util.ArrayList()

                // The key is compared with DateUtils.dayStamp of the current time, so the current
                // day's section gets the today string instead of a formatted date.
                if (key == DateUtils.dayStamp(Date())) {
                    babyDetailListModel.date = mView.context.getString(R.string.baby_today)
                } else {
                    // Multiplying by 1000 treats the key as seconds, since java.util.Date takes
                    // milliseconds; for example, a key of 1,000,000 becomes 1,000,000,000 ms.
                    val date1 = Date(key * 1000)

                    val date2 = Date()
                    // Date.year counts years since 1900 for both dates, so equality means the same
                    // calendar year: same-year days use datePattern and all others use style 1.
                    if (date1.year == date2.year) {
                        babyDetailListModel.date = DateUtils.formatDate(date1, DateUtils.datePattern)
                    } else {
                        babyDetailListModel.date = DateUtils.formatDateWithStyle(date1, 1)
                    }
                }

                for (record in value) {
                    val babyDetailModel = BabyDetailModel()
                    val measureModel = BabyMeasureMapper.toModel(record)
                    babyDetailModel.model = measureModel
                    // Each record triggers its own store queries inside fillGrowthSummary, up to
                    // three per record when weight, height and head are all positive.
                    fillGrowthSummary(measureModel, babyDetailModel)

                    babyDetailModelList.add(babyDetailModel)
                }
                babyDetailListModel.datas = babyDetailModelList
                // Each day becomes one BabyDetailListModel whose datas list holds that day's
                // records, newest first.
                tempBabyList.add(babyDetailListModel)
            }
            mView.showBabyList(tempBabyList)
        } else {
            // With no records, the view receives null rather than an empty list.
            mView.showBabyList(null)
        }
    }

    /**
     * 删除成长记录
     *
     * @param userId   宝宝id
     * @param serverId 服务器记录id
     */
    fun deleteGrowthRecord(userId: Long, serverId: Long, timestamp: Long) {
        // A positive serverId means the record exists on the server, so it is deleted remotely
        // first. Zero or a negative id means a local-only record, which is matched by userId and
        // timestamp instead.
        if (serverId > 0) {
            GrowthRecordRepository.deleteGrowthRecords(arrayOf(serverId))
                .subscribe(object : BaseSubscriber<ApiResult>(mView) {
                    override fun onNext(t: ApiResult) {
                        super.onNext(t)
                        Logger.logDebug(TAG, "删除成长记录成功")
                        // The local row is removed only after the server confirms the delete; on
                        // error it stays in the store.
                        BabyMeasuredDataStore.deleteByGrowthRecord(userId, serverId)
                        mView.hideProgress()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.logDebug(TAG, "删除成长记录失败-----" + e.localizedMessage)
                        // hideProgress runs on success, on failure and in the local-only branch,
                        // so the view's progress indicator closes however the delete ends.
                        mView.hideProgress()
                    }
                })
        } else {
            BabyMeasuredDataStore.deleteByUserTimestamp(userId, timestamp)
            mView.hideProgress()
        }
    }

    /**
     * 填充成长记录
     */
    fun fillGrowthSummary(data: BabyMeasureDataModel, detailModel: BabyDetailModel) {
        // Each text stays empty unless its metric is positive, the store returns comparison
        // records and the change is large enough to show.
        var weightText = ""
        var heightText = ""
        var headlineText = ""
        val context = mView.context
        // The baby label is prepended to each format pattern, so every description starts with it.
        val babyLabel = context.resources.getString(R.string.baby)
        if (data.weight > 0) {
            // The last argument selects the metric: 0 here for weight, 1 for height and 2 for
            // head. The query is keyed by this record's recordTimestamp and timestamp.
            val recordList: Collection<BabyMeasureRecord> = BabyMeasuredDataStore.getRecordsAfter(data.userId, data.recordTimestamp, data.timestamp, 0)
            var mostRecord: BabyMeasureRecord? = null

            if (recordList.isNotEmpty()) {
                // 取最近一天中最新的一条记录
                run {
                    // Sorting days in descending order and then grouping puts the latest day
                    // first. forEach keeps the newest recordTime entry of that first group, and
                    // return@run stops after one group. Because the list is non-empty there is
                    // always a first group, so mostRecord is set before the !! reads below.
                    val groupedResult =
                        recordList.sortedWith { o1, o2 ->
                            compareValues(o2.recordDay, o1.recordDay)
                        }.groupBy { it.recordDay }
                    groupedResult.forEach { (key, value) ->
                        Logger.logDebug(
                            TAG,
                            "---" + key + " + \" value:\" + " + value
                        )
                        mostRecord =
                            value.sortedWith { o1, o2 ->
                                compareValues(o2.recordTime, o1.recordTime)
                            }.get(0)
                        return@run
                    }
                }
                // Both weights go through convertWeight for the display unit before the lb and kg
                // branches subtract them; the stone branch recomputes from the raw weights
                // instead.
                val weight = WeightUnits.convertWeight(mView.context, data.weight)
                val recordWeight = WeightUnits.convertWeight(mView.context, mostRecord!!.weight)
                val weightIncreaseFormat =
                    mView.context.resources.getString(R.string.baby_weight_increase)
                val weightDecreaseFormat =
                    mView.context.resources.getString(R.string.baby_weight_reduce)
                if (WeightUnits.isStUnit()) {
                    val s1 = WeightUnits.getStonePoundsValue(mView.context, data.weight)
                    val s2 = WeightUnits.getStonePoundsValue(mView.context, mostRecord!!.weight)
                    // abs gives only the size of the change; the direction comes from comparing s1
                    // and s2 below.
                    val st = abs(s1 - s2)
                    val stonePounds = WeightConverter.formatStonePounds(
                        WeightConverter.roundToTenth(
                            st.toDouble()
                        )
                    )
                    // Equal values leave weightText empty; only a strict rise or fall picks the
                    // increase or reduce pattern.
                    if (s1 > s2) weightText =
                        String.format(babyLabel + weightIncreaseFormat, stonePounds) else if (s1 < s2) weightText =
                        String.format(babyLabel + weightDecreaseFormat, stonePounds)
                } else if (WeightUnits.isLbUnit()) {
                    val lb = abs(weight - recordWeight)
                    val weightVal = WeightConverter.formatDecimals(lb.toDouble(), 1)
                    // A difference that formats to "0.0" counts as no change, so a tiny pound
                    // difference gives no text even when the raw values differ.
                    val showWeight = "0.0" != weightVal
                    if (weight > recordWeight && showWeight) {
                        weightText = String.format(
                            babyLabel + weightIncreaseFormat,
                            weightVal + WeightUnits.getWeightUnitLabel(mView.context)
                        )
                    } else if (weight < recordWeight && showWeight) {
                        weightText = String.format(
                            babyLabel + weightDecreaseFormat,
                            weightVal + WeightUnits.getWeightUnitLabel(mView.context)
                        )
                    }
                } else {
                    // This branch formats to two decimals and writes text on any strict
                    // difference; for example, 5.30 against 5.05 differ by 0.25, which goes into
                    // the increase pattern.
                    val kg = abs(weight - recordWeight)
                    val weightVal = WeightConverter.formatDecimals(kg.toDouble(), 2)
                    if (weight > recordWeight) {
                        weightText = String.format(
                            babyLabel + weightIncreaseFormat,
                            weightVal + WeightUnits.getWeightUnitLabel(mView.context)
                        )
                    } else if (weight < recordWeight) {
                        weightText = String.format(
                            babyLabel + weightDecreaseFormat,
                            weightVal + WeightUnits.getWeightUnitLabel(mView.context)
                        )
                    }
                }
            }
        }
        // The height and head blocks pick the reference record the same way but only describe
        // growth, so a decrease leaves the text empty.
        if (data.height > 0) {
            val recordList = BabyMeasuredDataStore.getRecordsAfter(data.userId, data.recordTimestamp, data.timestamp, 1)

            var mostRecord: BabyMeasureRecord? = null
            if (recordList.isNotEmpty()) {
                // 取最近一天中最新的一条记录
                run {
                    val groupedResult =
                        recordList.sortedWith { o1, o2 ->
                            compareValues(o2.recordDay, o1.recordDay)
                        }.groupBy { it.recordDay }
                    groupedResult.forEach { (key, value) ->
                        Logger.logDebug(
                            TAG,
                            "---" + key + " + \" value:\" + " + value
                        )
                        mostRecord =
                            value.sortedWith { o1, o2 ->
                                compareValues(o2.recordTime, o1.recordTime)
                            }.get(0)
                        return@run
                    }
                }

                val heightIncreaseFormat =
                    mView.context.resources.getString(R.string.baby_height_increase)
                // unit_height defaults to "inch", and the setting string itself is appended after
                // the value, so any other setting shows the raw stored difference followed by that
                // string.
                val heightUnit = SystemConfigHelper.getString("unit_height", "inch")
                if (heightUnit == "inch") {
                    // Both heights are converted with cmToInch before subtracting, so the shown
                    // difference is in the converted unit.
                    val recordHeight = WeightConverter.cmToInch(mostRecord!!.height)
                    val height = WeightConverter.cmToInch(data.height)
                    val h = abs(recordHeight - height)
                    val heightVal = WeightConverter.formatDecimals(h.toDouble(), 1)
                    val showHeight = "0.0" != heightVal
                    if (height > recordHeight && showHeight) {
                        heightText = String.format(babyLabel + heightIncreaseFormat, heightVal + heightUnit)
                    }
                } else {
                    val height = data.height
                    val h = abs(mostRecord!!.height - height)
                    val heightVal = WeightConverter.formatDecimals(h.toDouble(), 1)

                    val showHeight = "0.0" != heightVal
                    // Text is written only for a strict increase that does not format to "0.0".
                    if (height > mostRecord!!.height && showHeight) {
                        heightText = String.format(babyLabel + heightIncreaseFormat, heightVal + heightUnit)
                    }
                }
            }
        }
        if (data.headline > 0) {
            val recordList = BabyMeasuredDataStore.getRecordsAfter(data.userId, data.recordTimestamp, data.timestamp, 2)

            var mostRecord: BabyMeasureRecord? = null
            if (recordList.isNotEmpty()) {

                // 取最近一天中最新的一条记录
                run {
                    val groupedResult =
                        recordList.sortedWith { o1, o2 ->
                            compareValues(o2.recordDay, o1.recordDay)
                        }.groupBy { it.recordDay }
                    groupedResult.forEach { (key, value) ->
                        Logger.logDebug(
                            TAG,
                            "---" + key + " + \" value:\" + " + value
                        )
                        mostRecord =
                            value.sortedWith { o1, o2 ->
                                compareValues(o2.recordTime, o1.recordTime)
                            }.get(0)
                        return@run
                    }
                }

                val headIncreaseFormat =
                    mView.context.resources.getString(R.string.baby_headline_increase)
                // Head size reads the same unit_height setting as height, so both follow one unit
                // choice.
                val heightUnit = SystemConfigHelper.getString("unit_height", "inch")
                if (heightUnit == "inch") {
                    val recordHead = WeightConverter.cmToInch(mostRecord!!.headline)
                    val head = WeightConverter.cmToInch(data.headline)
                    val h = abs(recordHead - head)
                    val headlineVal = WeightConverter.formatDecimals(h.toDouble(), 1)
                    val showHead = "0.0" != headlineVal
                    if (head > recordHead && showHead) {
                        headlineText = String.format(babyLabel + headIncreaseFormat, headlineVal + heightUnit)
                    }
                } else {
                    val head = data.headline
                    val h = abs(mostRecord!!.headline - head)
                    val headVal = WeightConverter.formatDecimals(h.toDouble(), 1)
                    val showHead = "0.0" != headVal
                    if (head > mostRecord!!.headline && showHead) {
                        headlineText = String.format(babyLabel + headIncreaseFormat, headVal + heightUnit)
                    }
                }
            }
        }
        // All three fields are always assigned, so an empty string replaces any description the
        // model held before.
        detailModel.weightChangeDesc = weightText
        detailModel.heightChangeDesc = heightText
        detailModel.girthChangeDesc = headlineText
    }

    companion object {
        private const val TAG: String = "BabyDetailPresenterImpl"
    }
}
