/*
 * Stores users' body measurement records in a local greenDAO table and exchanges them with the
 * server's measurement endpoints. Local reads are query-builder lookups by user, time and field
 * thresholds, plus two raw-SQL readers that map cursor columns by position. Each network call is
 * wrapped in an RxJava Observable whose request runs only on subscription and passes through
 * applySchedulers. A pull follows a fixed order: getSyncTimes reads two per-user times, the list
 * or synchronize request is sent, and SynDataAction then saves new times, inserts rows with unseen
 * serverIds, broadcasts the current user's new rows and deletes rows the server lists as removed.
 * Rows with serverId 0 and Online_type 1 count as offline, and uploadList stores rows locally
 * before triggering MeasuredDataSync.
 */
package app.measure.device

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.LastMeasureData
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper as GsonHelper
import app.net.schedule.RxSchedulingBase
import app.database.DbHelper
import app.health.client.data.user.constant.UrlConstants
import app.measure.UserRepository as UserRepositoryImpl
import app.util.date.DateUtils
import app.debug.log.Logger
import app.systemconfig.SystemConfigHelper
import app.measure.convert.MeasuredDataMapper
import app.sync.MeasuredDataSync
import app.health.common.util.BaseResult
import app.base.ui.subscribeMainThread
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.domain.measure.dao.MeasureDataRecord
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.result.MeasureResult
import de.greenrobot.dao.query.CountQuery
import de.greenrobot.dao.query.Query
import de.greenrobot.dao.query.WhereCondition
import rx.Observable
import rx.Subscriber
import rx.functions.Action1
import java.util.Calendar
import java.util.Date

/**
 * One shared instance holds the lazily built DAO, API client and prebuilt queries, and inherits
 * applySchedulers from RxSchedulingBase, which every network method applies to its Observable.
 */
object MeasuredDataRepository : RxSchedulingBase() {
    @JvmField
    val instance = this

    /**
     * The DAO comes from DbHelper.daoSession on first use, so the database session must exist
     * before any query here runs.
     */
    private val daoLazy by lazy {
        DbHelper.daoSession.measuredDataDao
    }
    private val converter = MeasuredDataMapper()
    private val userRepositoryLazy by lazy { UserRepositoryImpl() }
    /**
     * The endpoint URLs are joined once, when the object is first loaded, from whatever
     * ApiConfig.apiV2Url holds at that moment.
     */
    private val listUrl = ApiConfig.apiV2Url + "measurements/list.json"
    private val synchronizeUrl = ApiConfig.apiV2Url + "measurements/synchronize.json"
    private val deleteHistoriesUrl = ApiConfig.apiV2Url + "measurements/delete_histories.json"
    private val getInvalidDataUrl = ApiConfig.apiV2Url + "measurements/get_invalid_data.json"
    private val assignInvalidDataUrl = ApiConfig.apiV2Url + "measurements/assign_invalid_data.json"
    private val deleteInvalidDataUrl = ApiConfig.apiV2Url + "measurements/delete_invalid_data.json"
    private val apiClientLazy by lazy {
        ApiClient.getInstance()
    }
    /**
     * Built on first use and reused by listOfflineModels, so the unsynced filter is compiled only
     * once.
     */
    private val offlineDataQueryLazy by lazy {
        daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.ServerId.eq(0), MeasuredDataDao.Properties.Online_type.eq(1))
                .build()
    }

    /**
     * Count form of the offline filter, read by countOfflineData, so the count always matches what
     * listOfflineModels returns.
     */
    private val offlineCountQueryLazy by lazy {
        // The same rows as the unsynced query: serverId 0, with Online_type 1.
        daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.ServerId.eq(0), MeasuredDataDao.Properties.Online_type.eq(1))
                .buildCount()
    }

    /**
     * These getters return the fixed URLs above, and the network methods below read their
     * endpoints through them.
     */
    fun getAssignInvalidDataUrl(): String {
        return assignInvalidDataUrl
    }

    fun getDeleteHistoriesUrl(): String {
        return deleteHistoriesUrl
    }

    fun getDeleteInvalidDataUrl(): String {
        return deleteInvalidDataUrl
    }

    fun getGetInvalidDataUrl(): String {
        return getInvalidDataUrl
    }

    fun getListUrl(): String {
        return listUrl
    }

    fun getSynchronizeUrl(): String {
        return synchronizeUrl
    }

    // 从服务器获取异常数据
    fun fetchInvalidData(): Observable<MeasureResult> {
        // Observable.create defers the GET until subscription. It sends an empty parameter set and
        // emits one parsed MeasureResult before completing.
        val e: Observable<MeasureResult> = Observable.create(object : Observable.OnSubscribe<MeasureResult> {
            override fun call(subscriber: Subscriber<in MeasureResult>?) {
                val requestParams = RequestParams()
                val apiClient: ApiClient = getApiClient()
                val jsonObject: JsonObject? = apiClient.get(getGetInvalidDataUrl(), requestParams)
                // When the client returns null, the stream ends with an error.
                jsonObject?.let {
                    val result = GsonHelper.fromJson(it, MeasureResult::class.java)
                    subscriber?.onNext(result)
                    subscriber?.onCompleted()
                } ?: subscriber?.onError(IllegalStateException("Empty response"))
            }
        })
        // Thread choice comes from applySchedulers in RxSchedulingBase, the same as for every
        // other network call in this object.
        return applySchedulers(e)
    }

    // 最新的一条测量数据
    fun findLatestData(): LastMeasureData? {
        // Takes the newest row by TimeStamp across the whole table, with no user filter. unique()
        // on a limit-1 query yields null when the table is empty.
        return daoLazy.queryBuilder()
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .unique()

    }

    /**
     * Both branches need matching personType and userId with Bodyfat and Water above 0 and return
     * the newest match. With compareOldMeasuredData set, the row must also come from the same
     * internalModel. Otherwise any model is accepted, but rows whose Method is 0, 1 or 7 are
     * excluded.
     */
    fun findByInternalModel(internalModel: String, personType: Int, userId: Long, compareOldMeasuredData: Boolean): LastMeasureData? {
        if (compareOldMeasuredData) {
            return daoLazy.queryBuilder()
                    .where(MeasuredDataDao.Properties.PersonType.eq(personType),
                            MeasuredDataDao.Properties.UserId.eq(userId),
                            MeasuredDataDao.Properties.InternalModel.eq(internalModel),
                            MeasuredDataDao.Properties.Bodyfat.gt(0),
                            MeasuredDataDao.Properties.Water.gt(0))
                    .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                    .limit(1)
                    .build()
                    .unique()
        } else {
            return daoLazy.queryBuilder()
                    .where(MeasuredDataDao.Properties.PersonType.eq(personType),
                            MeasuredDataDao.Properties.UserId.eq(userId),
                            MeasuredDataDao.Properties.Bodyfat.gt(0),
                            MeasuredDataDao.Properties.Water.gt(0),
                            MeasuredDataDao.Properties.Method.notIn(0, 1, 7))
                    .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                    .limit(1)
                    .build()
                    .unique()
        }
    }

    // 每个秤型号最近一次测量所用的秤名
    fun getScaleNameMap(userId: Long): Map<String, String> {
        // Rows are read oldest first, so a later row overwrites an earlier one for the same
        // internalModel. For example, model "A" seen with scale "x" and later with "y" ends up as
        // "A" to "y".
        val mm = HashMap<String, String>()
        val list: List<LastMeasureData>? = daoLazy.queryBuilder().where(
                WhereCondition.StringCondition("USER_ID=" + userId))
                .orderAsc(MeasuredDataDao.Properties.TimeStamp).build().list()
        if (list != null) {
            for (md in list) {
                mm[md.internalModel] = md.scaleName
            }
            return mm
        } else {
            return emptyMap()
        }
    }

    /**
     * Matches the exact millisecond timestamp for the user and returns one such row, or null when
     * none matches.
     */
    fun findByTimeStamp(userId: Long, timeStamp: Long): LastMeasureData? {
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId)
                        , MeasuredDataDao.Properties.TimeStamp.eq(timeStamp)
                )
                .limit(1)
                .unique()
    }

    /**
     * Same filter as findByTimeStamp, but built into a Query first. Ordering by the same timestamp
     * that is matched exactly leaves the choice among equal rows to the database.
     */
    fun findFirstByTimeStamp(userId: Long, timeStamp: Long): LastMeasureData? {
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId)
                        , MeasuredDataDao.Properties.TimeStamp.eq(timeStamp))
                .orderAsc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .build()
                .unique()
    }

    /**
     * Returns all of the user's rows, newest first, and gives an empty list instead of null.
     */
    fun findAllByUser(userId: Long): List<LastMeasureData> {
        val list: List<LastMeasureData>? = daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .list()
        return list ?: emptyList()
    }

    /**
     * True when the user has at least one stored row of any kind. All matching rows are loaded to
     * answer this.
     */
    fun hasData(userId: Long): Boolean {
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId))
                .build()
                .list().size > 0
    }

    /**
     * The newest row for the user with a positive weight, or null when there is none.
     */
    fun findLatestWithWeight(userId: Long): LastMeasureData? {
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.Weight.gt(0))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .unique()
    }

    /**
     * A list holding at most one element, the user's newest row, or an empty list.
     */
    fun findLatestList(userId: Long): List<LastMeasureData> {
        val list: List<LastMeasureData>? = daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .build()
                .list()
        return list ?: emptyList()
    }

    /**
     * The newest row for the user where both weight and body fat are positive.
     */
    fun findLatestWithBodyfat(userId: Long): LastMeasureData? {
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.Weight.gt(0),
                        MeasuredDataDao.Properties.Bodyfat.gt(0))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .unique()
    }

    /**
     * Sync times are read when syncData is called, not on subscription, so resubscribing the same
     * Observable resends the same times. A null time leaves its parameter out of the request.
     * SynDataAction applies the result to the database before the subscriber receives it.
     */
    fun syncData(userId: Long): Observable<MeasureDataRecord> {
        val (lastAt, previousAt) = getSyncTimes(userId)
        val observable = Observable.create(object : Observable.OnSubscribe<MeasureDataRecord> {
            override fun call(subscriber: Subscriber<in MeasureDataRecord>?) {
                val requestParams = RequestParams()
                requestParams.put("user_id", userId)
                if (previousAt != null) {
                    requestParams.put("previous_created_at", previousAt)
                }
                if (lastAt != null) {
                    requestParams.put("last_at", lastAt)
                }
                val jsonObject = getApiClient().get(getListUrl(), requestParams)
                val result = GsonHelper.fromJson(jsonObject, MeasureDataRecord::class.java)
                if (subscriber != null) {
                    subscriber.onNext(result)
                    subscriber.onCompleted()
                }
            }
        }).doOnNext(SynDataAction(userId))
        return applySchedulers(observable)
    }

    /**
     * The earliest valid row, sorted ascending. withBodyfat additionally requires Bodyfat above 0.
     */
    fun findFirstValid(userId: Long, withBodyfat: Boolean): LastMeasureData? {
        if (withBodyfat) {
            return daoLazy.queryBuilder()
                    .where(MeasuredDataDao.Properties.UserId.eq(userId),
                            MeasuredDataDao.Properties.Weight.gt(0),
                            MeasuredDataDao.Properties.Bodyfat.gt(0))
                    .orderAsc(MeasuredDataDao.Properties.TimeStamp)
                    .limit(1)
                    .unique()
        }
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.Weight.gt(0))
                .orderAsc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .unique()
    }

    /**
     * Mirror of findFirstValid that sorts descending, so it returns the newest valid row instead.
     */
    fun findLastValid(userId: Long, withBodyfat: Boolean): LastMeasureData? {
        if (withBodyfat) {
            return daoLazy.queryBuilder()
                    .where(MeasuredDataDao.Properties.UserId.eq(userId),
                            MeasuredDataDao.Properties.Weight.gt(0),
                            MeasuredDataDao.Properties.Bodyfat.gt(0))
                    .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                    .limit(1)
                    .unique()
        }
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.Weight.gt(0))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .unique()
    }

    // 上次同步时间和历史数据的起始时间，为 0 时返回 null
    fun getSyncTimes(userId: Long): Pair<Long?, Long?> {
        // Both values are stored per user through the third argument, under the same keys that
        // saveSyncTimes writes.
        val lastSynTime = SystemConfigHelper.getLong("key_sp_last_syn_time_", 0L, userId)
        val previousTime = SystemConfigHelper.getLong("key_sp_previous_time_", 0L, userId)
        return (if (lastSynTime == 0L) null else lastSynTime) to (if (previousTime != 0L) previousTime else null)
    }

    /**
     * The caller's SELECT must put weight, bmi, water, muscle, bone, bodyfat, protein, visfat,
     * bodyAge, subfat, skeletalMuscle, lbm, bmr and a date string at positions 0 to 13. The
     * remaining fields are read by column name, so those named columns must also be selected. The
     * cursor is closed in finally even when reading throws.
     */
    fun queryBySql(sqlBuildStr: String): List<LastMeasureData> {
        val cursor: Cursor = DbHelper.daoSession.database.rawQuery(sqlBuildStr, null)
        val list = ArrayList<LastMeasureData>()
        try {
        while (cursor.moveToNext()) {
            val data = LastMeasureData()
            data.weight = cursor.getFloat(0)
            data.bmi = cursor.getFloat(1)
            data.water = cursor.getFloat(2)
            data.muscle = cursor.getFloat(3)
            data.bone = cursor.getFloat(4)
            data.bodyfat = cursor.getFloat(5)
            data.protein = cursor.getFloat(6)
            data.visfat = cursor.getInt(7)
            data.bodyAge = cursor.getInt(8)
            data.subfat = cursor.getFloat(9)
            data.skeletalMuscle = cursor.getFloat(10)
            data.lbm = cursor.getFloat(11)
            data.bmr = cursor.getFloat(12)
            // Column 13 must be text in DateUtils.FORMAT_LONG. It is turned into epoch
            // milliseconds for timeStamp.
            val date = DateUtils.stringToDate(cursor.getString(13), DateUtils.FORMAT_LONG)
            data.timeStamp = date.time
            // getColumnIndex looks up the column names from the DAO properties, so these reads do
            // not depend on position in the SELECT.
            data.heartRate = cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.HeartRate.columnName))
            data.heartIndex = cursor.getFloat(cursor.getColumnIndex(MeasuredDataDao.Properties.HeartIndex.columnName))
            data.stature = cursor.getDouble(cursor.getColumnIndex(MeasuredDataDao.Properties.Stature.columnName))
            data.dataType = cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.DataType.columnName))
            data.scaleName = cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.ScaleName.columnName))
            data.internalModel = cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.InternalModel.columnName))
            data.method = cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.Method.columnName))
            list.add(data)
        }
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Requires water and both resistance true values to be positive, with Bodyfat inside the
     * inclusive SQL BETWEEN range 0 to 75. Returns the newest match.
     */
    fun findLatestWithResistance(userId: Long): LastMeasureData? {
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.Bodyfat.between(0, 75),
                        MeasuredDataDao.Properties.Water.gt(0),
                        MeasuredDataDao.Properties.Bodyfat.between(0, 75),
                        MeasuredDataDao.Properties.ResistanceTrueValue.gt(0),
                        MeasuredDataDao.Properties.Bodyfat.between(0, 75),
                        MeasuredDataDao.Properties.Resistance500TrueValue.gt(0))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .unique()
    }

    /**
     * The newest row for the user where Bodyfat is between 0 and 75 inclusive and Water is
     * positive.
     */
    fun findLatestWithWater(userId: Long): LastMeasureData? {
        return daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.Bodyfat.between(0, 75),
                        MeasuredDataDao.Properties.Water.gt(0))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .unique()
    }

    // 查询最近 days 天内、与 currentTime 同为上午或下午的有效数据
    fun findSamePeriodData(userId: Long, currentTime: Date, days: Int): List<LastMeasureData> {
        // Milliseconds per hour. It is used both for the morning or afternoon test and for the day
        // window appended to the SQL.
        val hour = 3600000L
        // Adds the time zone offset, then takes the remainder of a day. For example, at UTC+8 a
        // time at 05:00 UTC gives 13:00, which is afternoon. Exactly 12:00 counts as morning,
        // matching "<=" in the SQL below.
        val period = if ((currentTime.time + DateUtils.getTimeZoneOffset() * hour) % (24 * hour) > 12 * hour) {
            "afternoon"
        } else {
            "morning"
        }
        // The SQL is assembled by hand. It selects exactly weight, resistance, resistance500 and
        // timestamp, in the order the cursor loop below reads them.
        val sqlBuild = StringBuilder()
        val timeZoneOffset = DateUtils.getTimeZoneOffset()
        val now = DateUtils.getCurrentDate().time
        sqlBuild.append(" select ")
        sqlBuild.append(MeasuredDataDao.Properties.Weight.columnName)
        sqlBuild.append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Resistance.columnName)
        sqlBuild.append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Resistance500.columnName)
        sqlBuild.append(",")
        sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName)
        sqlBuild.append(" from ")
        sqlBuild.append("MEASURED_DATA")
        sqlBuild.append(" where ")
        sqlBuild.append(MeasuredDataDao.Properties.UserId.columnName)
        sqlBuild.append(" = ")
        sqlBuild.append(userId)
        sqlBuild.append(" and ")
        sqlBuild.append(MeasuredDataDao.Properties.Bodyfat.columnName)
        sqlBuild.append(" > 0")
        sqlBuild.append(" and ")
        sqlBuild.append(MeasuredDataDao.Properties.Bodyfat.columnName)
        sqlBuild.append(" < 75")
        sqlBuild.append(" and ")
        sqlBuild.append(MeasuredDataDao.Properties.Water.columnName)
        sqlBuild.append(" > 0")
        // Applies the same local time-of-day split in SQL as in Kotlin above, so only rows from
        // the same half of the day as currentTime remain.
        when (period) {
            "morning" -> sqlBuild.append(" and (")
                    .append(MeasuredDataDao.Properties.TimeStamp.columnName)
                    .append("+(")
                    .append(timeZoneOffset)
                    .append(" * 1000 * 60 * 60))")
                    .append("%(1000*60*60*24) <= (1000*60*60*12)")
            "afternoon" -> sqlBuild.append(" and (")
                    .append(MeasuredDataDao.Properties.TimeStamp.columnName)
                    .append("+(")
                    .append(timeZoneOffset)
                    .append(" * 1000 * 60 * 60))")
                    .append("%(1000*60*60*24) > (1000*60*60*12)")
        }
        // Keeps rows whose offset-shifted timestamp is later than now minus days × 24 h. For days
        // = 7 that is now − 604,800,000 ms. Results are sorted newest first.
        sqlBuild.append(" and (").append(MeasuredDataDao.Properties.TimeStamp.columnName)
                .append("+(").append(timeZoneOffset).append(" * 1000 * 60 * 60))").append(" > (").append(now).append(" - ")
                .append(hour).append(" * 24 * ").append(days).append(")").append(" order by  ")
                .append(MeasuredDataDao.Properties.TimeStamp.columnName).append(" desc ")
        // Columns are read by position 0 to 3, matching the select list. The cursor is closed
        // after the loop.
        val cursor: Cursor = DbHelper.daoSession.database.rawQuery(sqlBuild.toString(), null)
        val list = ArrayList<LastMeasureData>()
        while (cursor.moveToNext()) {
            val data = LastMeasureData()
            data.weight = cursor.getFloat(0)
            data.resistance = cursor.getInt(1)
            data.resistance500 = cursor.getInt(2)
            data.timeStamp = cursor.getLong(3)
            list.add(data)
        }
        cursor.close()
        return list
    }

    // 查询 date 前一天结束之前最早的一条数据
    fun findOldestBefore(userId: Long, date: Date): LastMeasureData? {
        // The cutoff is 23:59:59 on the day before date, with milliseconds kept from date.
        // Calendar is lenient, so on the 1st the day becomes 0 and rolls back to the previous
        // month's last day, for example March 1 gives February 28 or 29.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val endDate = calendar.time
        // Takes the earliest row at or before the cutoff. Rows with timestamp 0 are excluded by
        // the gt(0) condition.
        val oldestData: LastMeasureData? = daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.TimeStamp.le(endDate.time),
                        MeasuredDataDao.Properties.TimeStamp.gt(0))
                .orderAsc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1)
                .build()
                .unique()
        if (oldestData != null) {
            // Stores the found row's serverId under key_oldest_data_id before returning it.
            SystemConfigHelper.put("key_oldest_data_id", if (oldestData == null) 0L else oldestData.serverId, 0L, 1)
            if (oldestData.timeStamp != 0L) {
                return oldestData
            }
            return null
        }
        return null
    }

    /**
     * Counts offline rows with the prebuilt count query, without loading any entities.
     */
    fun countOfflineData(): Long {
        return getUnsyncedCountQuery().count()
    }

    /**
     * ids are sent exactly as given in a DELETE request. The Observable emits the server's result
     * code, not a row count.
     */
    fun deleteInvalidData(ids: String): Observable<Int> {
        val observable = Observable.create(object : Observable.OnSubscribe<Int> {
            override fun call(subscriber: Subscriber<in Int>?) {
                val requestParams = RequestParams()
                requestParams.put("ids", ids)
                val jsonObject = getApiClient().delete(getDeleteInvalidDataUrl(), requestParams)
                val result = GsonHelper.fromJson(jsonObject, BaseResult::class.java)
                if (subscriber != null) {
                    subscriber.onNext(result.code)
                    subscriber.onCompleted()
                }
            }
        })
        return applySchedulers(observable)
    }

    // 登录时按记录的对比数据 serverId 查询，否则按时间戳查询，都没有时取更早的数据
    fun findVsData(userId: Long, date: Date, timeStamp: Long = 0L): LastMeasureData? {
        // The stored comparison serverId is saved per user. 0 means none is stored, and the code
        // then falls back to findOldestBefore.
        val vsId = SystemConfigHelper.getLong("key_measure_fragment_vs_id_", 0L, userId)
        val data: LastMeasureData? = if (getUserRepository().isLoggedIn()) {
            if (vsId != 0L) {
                daoLazy.queryBuilder()
                        .where(MeasuredDataDao.Properties.ServerId.eq(vsId))
                        .limit(1)
                        .unique()
            } else {
                null
            }
        } else {
            // When no one is logged in, the lookup matches only the timestamp, with no user
            // filter. With the default timeStamp of 0, it matches rows stored with timestamp 0.
            daoLazy.queryBuilder()
                    .where(MeasuredDataDao.Properties.TimeStamp.eq(timeStamp))
                    .limit(1)
                    .unique()
        }
        if (data != null) {
            return data
        }
        return findOldestBefore(userId, date)
    }

    /**
     * Applies a pull result to local storage. Any code other than 20000 leaves everything
     * untouched, including the stored sync times. On success the order is: save times, insert new
     * rows, broadcast, then delete.
     */
    private class SynDataAction(private val userId: Long) : Action1<MeasureDataRecord> {
        override fun call(measuredDataListResult: MeasureDataRecord) {
            if (measuredDataListResult.code != 20000) {
                return
            }
            saveSyncTimes(userId, measuredDataListResult)

            val pullDataList = ArrayList<LastMeasureData>()
            // Records and updatedRecords both go through insertIfNew, so an updated record whose
            // serverId is already stored locally is skipped rather than merged.
            measuredDataListResult.records.forEach { lastMeasureData ->
                insertIfNew(lastMeasureData, pullDataList)
            }
            measuredDataListResult.updatedRecords.forEach { lastMeasureData ->
                insertIfNew(lastMeasureData, pullDataList)
            }

            // The broadcast goes out only when at least one new row belongs to the current user.
            // The list travels as a Serializable extra named "list" under the action
            // "action_pull_data".
            if (pullDataList.size > 0) {
                Logger.logError("HYR", "同步下发数据")
                val intent = Intent("action_pull_data")
                val bundle = Bundle()
                bundle.putSerializable("list", pullDataList)
                intent.putExtras(bundle)
                LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(intent)
            }

            if (measuredDataListResult.deletedIds.isNotEmpty()) {
                // Deletes by serverId in one statement. Entities already loaded into the session
                // are not detached, so earlier in-memory copies may stay cached.
                getDao().queryBuilder().where(MeasuredDataDao.Properties.ServerId.`in`(measuredDataListResult.deletedIds)).buildDelete().executeDeleteWithoutDetachingEntities()
            }
        }

    }

    private fun insertIfNew(lastMeasureData: LastMeasureData, pullDataList: MutableList<LastMeasureData>) {
        // 以秒为单位的时间戳转换为毫秒
        if (lastMeasureData.timeStamp < 50000000000L) {
            lastMeasureData.timeStamp = lastMeasureData.timeStamp * 1000
        }
        // Rows are matched by serverId only. A row already held locally is skipped, not merged,
        // but the change above has already been made to the passed object.
        val count = daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.ServerId.eq(lastMeasureData.serverId)).buildCount().count()
        if (count > 0) {
            return
        }
        daoLazy.insert(lastMeasureData)
        // Every new row is inserted, but only rows for the current user, read from a new
        // UserRepositoryImpl, are collected for the broadcast.
        val mainUser = UserRepositoryImpl().currentUser
        if (lastMeasureData.userId == mainUser.userId) {
            pullDataList.add(lastMeasureData)
        }
    }

    /**
     * lastAt is always stored. previousAt is stored only when records is non-empty. When flag is 0
     * it is first lowered by one, for example 1000 becomes 999.
     */
    fun saveSyncTimes(syncUserId: Long, measuredDataListResult: MeasureDataRecord) {
        SystemConfigHelper.put("key_sp_last_syn_time_", measuredDataListResult.lastAt, syncUserId, 1)

        if (!measuredDataListResult.records.isEmpty()) {
            var previousAt = measuredDataListResult.previousAt
            if (measuredDataListResult.flag == 0) {
                previousAt--
            }

            SystemConfigHelper.put("key_sp_previous_time_", previousAt, syncUserId, 1)
        }
    }

    fun getUserRepository(): UserRepositoryImpl {
        return userRepositoryLazy
    }

    private fun getApiClient(): ApiClient {
        return apiClientLazy
    }

    private fun getUnsyncedQuery(): Query<LastMeasureData> {
        return offlineDataQueryLazy
    }

    private fun getUnsyncedCountQuery(): CountQuery<LastMeasureData> {
        return offlineCountQueryLazy
    }

    fun getConverter(): MeasuredDataMapper {
        return converter
    }

    fun getDao(): MeasuredDataDao {
        return daoLazy
    }

    /**
     * Wraps a single model as a one-element list, using the model's own userId.
     */
    fun uploadModel(context: Context, md: MeasuredDataModel) {
        uploadList(context, md.userId, listOf(md))
    }

    /**
     * Conversion and insertOrReplaceInTx happen in one transaction when subscribed. After success,
     * MeasuredDataSync.triggerSync receives the userId. Errors are only logged, so callers get no
     * failure signal.
     */
    fun uploadList(context: Context, userId: Long, mdList: List<MeasuredDataModel>) {
        val observable: Observable<Long> = Observable.create<Long> { subscriber ->
            val dataList = mdList.map { converter.toRecord(it) }
            daoLazy.insertOrReplaceInTx(dataList)
            subscriber.onNext(userId)
            subscriber.onCompleted()
        }
        observable.subscribeMainThread().subscribe(object : DefaultSubscriber<Long?>() {
            override fun onNext(t: Long?) {
                t?.let { MeasuredDataSync.triggerSync(context, it) }
            }

            override fun onError(e: Throwable) {
                Logger.logPrimary("uploadMeasuredData:" + e.toString())
            }
        })
    }

    fun findMonthData(userId: Long, date: Date): List<MeasuredDataModel> {
        // The start is the 1st of date's month at 00:00:00.000 in the default time zone.
        val cal = Calendar.getInstance()
        cal.time = date
        val month = cal.get(Calendar.MONTH)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val firstDate = cal.time
        // Month 11 + 1 = 12, which rolls over to January of the next year. The range runs from
        // the 1st at 00:00:00.000, included, to the next 1st at 00:00:00.000, excluded.
        cal.set(Calendar.MONTH, month + 1)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        val lastDate = cal.time
        val dataList = daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.UserId.eq(userId),
                        MeasuredDataDao.Properties.TimeStamp.ge(firstDate.time),
                        MeasuredDataDao.Properties.TimeStamp.lt(lastDate.time))
                .orderAsc(MeasuredDataDao.Properties.TimeStamp)
                .list()
        return converter.toModelList(dataList)
    }

    fun cacheMeasurements(json: String): Observable<JsonObject> {
        // Posts the JSON string as cache_measurements and emits the client's response object
        // unchanged, without parsing it.
        val observable = Observable.create(object : Observable.OnSubscribe<JsonObject> {
            override fun call(subscriber: Subscriber<in JsonObject>) {
                val requestParams = RequestParams()
                requestParams.put("cache_measurements", json)
                subscriber.onNext(getApiClient().post(UrlConstants.CACHE_MEASUREMENTS_URL, requestParams))
                subscriber.onCompleted()
            }

        })
        return applySchedulers(observable)
    }

    fun assignInvalidData(ids: String, userId: Long): Observable<Int> {
        // Sends ids with assign_user_id in a POST and emits only the server's result code.
        val observable = Observable.create(object : Observable.OnSubscribe<Int> {
            override fun call(subscriber: Subscriber<in Int>?) {
                val requestParams = RequestParams()
                requestParams.put("ids", ids)
                requestParams.put("assign_user_id", userId)
                val jsonObject = getApiClient().post(getAssignInvalidDataUrl(), requestParams)
                val result = GsonHelper.fromJson(jsonObject, BaseResult::class.java)
                if (subscriber != null) {
                    subscriber.onNext(result.code)
                    subscriber.onCompleted()
                }
            }
        })
        return applySchedulers(observable)
    }

    /**
     * Covers all users, includes both ends of the range and sorts newest first.
     */
    fun findByTimeRange(startTime: Long, endTime: Long): List<LastMeasureData> {
        val list: List<LastMeasureData>? = daoLazy.queryBuilder()
                .where(MeasuredDataDao.Properties.TimeStamp.ge(startTime),
                        MeasuredDataDao.Properties.TimeStamp.le(endTime))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .build()
                .list()
        return list ?: emptyList()
    }

    // 本地模式且未登录时只删除本地数据，否则先删除服务器数据
    fun deleteMeasuredData(list: List<MeasuredDataModel>): Observable<Int> {
        // Only server-known ids are sent. For example, serverIds 12, 0 and 15 become "12,15".
        // Local rows are still deleted by local id, including those with serverId 0.
        val serverIds = list.filter { it.serverId != 0L }.map { it.serverId }
        if (!FeatureFlags.isSyncEnabled() && !getUserRepository().isLoggedIn()) {
            // Local-only path: emits 20000 and deletes on the subscriber's thread, because this
            // Observable does not pass through applySchedulers.
            return Observable.just(20000).doOnNext {
                val ids = list.map { it.id }
                daoLazy.queryBuilder().where(MeasuredDataDao.Properties.Id.`in`(ids)).buildDelete()
                        .executeDeleteWithoutDetachingEntities()
            }
        }
        val observable = Observable.create(object : Observable.OnSubscribe<Int> {
            override fun call(subscriber: Subscriber<in Int>?) {
                val requestParams = RequestParams()
                requestParams.put("ids", serverIds.joinToString(","))
                val jsonObject = getApiClient().delete(getDeleteHistoriesUrl(), requestParams)
                val result = GsonHelper.fromJson(jsonObject, BaseResult::class.java)
                if (subscriber != null) {
                    subscriber.onNext(result.code)
                    subscriber.onCompleted()
                }
            }
        }).doOnNext { code ->
            // Local rows are removed only when the server answers with code 20000.
            if (code != 20000) return@doOnNext
            val ids = list.map { it.id }
            daoLazy.queryBuilder().where(MeasuredDataDao.Properties.Id.`in`(ids)).buildDelete()
                    .executeDeleteWithoutDetachingEntities()
        }
        return applySchedulers(observable)
    }

    // 上传测量数据并同步服务器数据
    fun uploadAndSync(userId: Long, mdList: List<MeasuredDataModel>): Observable<MeasureDataRecord> {
        // The JSON, the entities and the sync times are all prepared when uploadAndSync is called,
        // not when the Observable is subscribed.
        val uploadDataList = mdList.map { converter.toMap(it) }
        val measurementsJson = GsonBuilder().setDateFormat(DateUtils.FORMAT_JSON).create().toJson(uploadDataList)
        val (lastAt, previousAt) = getSyncTimes(userId)
        val entities = mdList.map { it.toEntity() }
        val observable = Observable.create(object : Observable.OnSubscribe<MeasureDataRecord> {
            override fun call(subscriber: Subscriber<in MeasureDataRecord>?) {
                val requestParams = RequestParams()
                requestParams.put("measurements", measurementsJson)
                requestParams.put("user_id", userId)
                if (lastAt != null) {
                    requestParams.put("last_at", lastAt)
                }
                val jsonObject = getApiClient().post(getSynchronizeUrl(), requestParams)
                val result = GsonHelper.fromJson(jsonObject, MeasureDataRecord::class.java)
                if (subscriber != null) {
                    subscriber.onNext(result)
                    subscriber.onCompleted()
                }
            }
        }).doOnNext { result ->
            if (result.code != 20000) throw IllegalStateException("Synchronize failed: " + result.code)
            // Server ids are assigned by position, so syncedRecords must come back in upload
            // order, with at least as many entries as entities.
            if (entities.isEmpty()) return@doOnNext
            entities.forEachIndexed { index, data ->
                data.serverId = result.syncedRecords[index].serverId
            }
            // The first entity decides the whole batch. A nonzero local id means the rows are
            // updated, but only if the first serverId is also nonzero. A local id of 0 means all
            // rows are inserted.
            if (entities[0].id != 0L) {
                if (entities[0].serverId != 0L) {
                    Logger.logDebug("hdr", "更新数据的serverId", entities.map { "${it.id} ${it.serverId} ${it.weight}" })
                    daoLazy.updateInTx(entities)
                } else {
                    Logger.logDebug("hdr", "serverId 等于 0 不更新", entities.map { "${it.id} ${it.serverId} ${it.weight}" })
                }
            } else {
                Logger.logDebug("hdr", "插入数据", entities.map { "${it.id} ${it.serverId} ${it.weight}" })
                daoLazy.insertInTx(entities)
            }
        }.doOnNext(SynDataAction(userId))
        return applySchedulers(observable)
    }

    // 查询离线数据
    fun listOfflineModels(): List<MeasuredDataModel> {
        // Lists every offline row and converts each to a model. A null from convert throws
        // NullPointerException through the !! operator.
        return getUnsyncedQuery().list().map {
            converter.convert(it)!!
        }
    }
}
