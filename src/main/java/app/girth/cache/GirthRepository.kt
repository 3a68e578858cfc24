package app.girth.cache

import app.base.ui.ApiResult
import app.core.main.data.entity.GirthGoal
import app.core.main.data.entity.GirthRecord
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.net.json.ApiJsonHelper
import app.database.DbHelper
import app.net.schedule.RxSchedulingBase
import app.config.prefs.ConfigPreferences
import app.girth.mapper.GirthMapper

import com.google.gson.JsonObject
import com.torravel.foreign.domain.measure.dao.GirthGoalDao
import com.torravel.foreign.domain.measure.dao.GirthMeasuredDataDao.Properties
import com.torravel.foreign.girth.model.GirthUploadModel
import com.torravel.foreign.girth.model.OnDownloadGirthGoalModel
import com.torravel.foreign.girth.model.OnDownloadGirthModel
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthResultModel

import rx.Observable
import rx.Subscriber

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 围度记录数据仓库
 **/
object GirthRepository : RxSchedulingBase() {

    /** GreenDao数据访问对象 */
    private val measuredDataDaoLazy =
        lazy { DbHelper.daoSession.girthMeasuredDataDao }
    /**
     * The goal DAO is looked up on first use, so the DAO session is only touched when a goal
     * method first runs, not when this object is created.
     */
    private val girthGoalDaoLazy =
        lazy { DbHelper.daoSession.girthGoalDao }

    /**
     * These getters read the lazy holders each time, so every method works on the same DAO
     * instance once it has been created.
     */
    private val girthGoalDao: GirthGoalDao get() = girthGoalDaoLazy.value
    private val girthMeasuredDataDao get() = measuredDataDaoLazy.value

    /** 网络服务客户端 */
    private val apiServiceLazy = lazy { ApiClient.getInstance() }
    /**
     * The API client is fetched lazily too, which keeps ApiClient.getInstance() from running until
     * the first network method is subscribed.
     */
    private val apiService: ApiClient get() = apiServiceLazy.value

    /**
     * API 地址
     * */
    private val LIST_GIRTH_URL = ApiConfig.apiV3Url + "girths/list_girth.json"
    /**
     * Every URL is built once, when this object is initialised, by appending a path to
     * ApiConfig.apiV3Url, so a later change to that base is not seen here.
     */
    private val CREATE_GIRTH_URL = ApiConfig.apiV3Url + "girths/create_girth.json"
    private val DELETE_GIRTH_URL = ApiConfig.apiV3Url + "girths/delete_girth.json"
    private val SETUP_GIRTH_GOAL_URL = ApiConfig.apiV3Url + "girth_goals/setup_girth_goal"
    private val FINISH_GIRTH_GOAL_URL = ApiConfig.apiV3Url + "girth_goals/finish_girth_goal"
    private val LIST_GIRTH_GOAL_URL = ApiConfig.apiV3Url + "girth_goals/list_girth_goal"

    /**
     * 获取最新的围度
     */
    fun getLatestGirth(userId: Long): OnGirthModel? {
        // The query keeps this user's rows whose StatusType is not -1, sorts them newest TimeStamp
        // first and limits the result to one row, so unique() gets at most one row.
        val girthMeasuredData = girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.StatusType.notEq(-1)
        ).orderDesc(Properties.TimeStamp).limit(1).unique()
        // When no row matches, the caller gets null rather than an empty model.
        return if (girthMeasuredData != null) GirthMapper.toGirthModel(girthMeasuredData)
        else null
    }

    fun deleteGirths(deleteStr: String): Observable<ApiResult> {
        // Observable.create defers the work, so the POST runs only when something subscribes, and
        // it runs again for each new subscriber.
        val callObj = Observable.create(object : Observable.OnSubscribe<ApiResult> {
            override fun call(subscriber: Subscriber<in ApiResult>) {
                val params = RequestParams()
                // The caller's string is sent as is under "girth_ids", and this method does not
                // check or split it.
                params.put("girth_ids",deleteStr)
                val jsonObject = apiService.postRequest(DELETE_GIRTH_URL, params)
                if (jsonObject != null) {
                    // The whole response object is parsed into ApiResult, then the stream
                    // completes after that one item.
                    subscriber.onNext(
                        ApiJsonHelper.fromJson(
                            jsonObject,
                            ApiResult::class.java
                        )
                    )
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(IllegalStateException("No response"))
                }
            }
        })
        // The observable is passed through the inherited applySchedulers before it is returned, so
        // callers subscribe to that result.
        return applySchedulers(callObj)
    }

    fun finishGirthGoals(girthGoals: String): Observable<JsonObject?> {
        // Unlike the other network methods, the raw JsonObject is emitted without parsing it into
        // a model.
        val callObj = Observable.create(object : Observable.OnSubscribe<JsonObject?> {
            override fun call(subscriber: Subscriber<in JsonObject?>) {
                val params = RequestParams()
                params.put("girth_goals",girthGoals)
                val jsonObject = apiService.postRequest(FINISH_GIRTH_GOAL_URL, params)
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(IllegalStateException("No response"))
                }
            }
        })
        return applySchedulers(callObj)
    }

    /**
     * The caller's goal string is posted under "girth_goals", and the reply is parsed into
     * GirthUploadModel.
     */
    fun setupGirthGoals(girthGoals: String): Observable<GirthUploadModel> {
        val callObj = Observable.create(object : Observable.OnSubscribe<GirthUploadModel> {
            override fun call(subscriber: Subscriber<in GirthUploadModel?>) {
                val params = RequestParams()
                params.put("girth_goals",girthGoals)
                val jsonObject = apiService.postRequest(SETUP_GIRTH_GOAL_URL, params)
                if (jsonObject != null) {
                    subscriber.onNext(
                        ApiJsonHelper.fromJson(
                            jsonObject,
                            GirthUploadModel::class.java
                        )
                    )
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(IllegalStateException("No response"))
                }
            }
        })
        return applySchedulers(callObj)
    }

    /**
     * The goal list is fetched with a GET keyed only by user_id, so the server's full list comes
     * back each time.
     */
    fun downloadGirthGoals(userId: Long): Observable<OnDownloadGirthGoalModel> {
        val callObj = Observable.create(object : Observable.OnSubscribe<OnDownloadGirthGoalModel> {
            override fun call(subscriber: Subscriber<in OnDownloadGirthGoalModel?>) {
                val params = RequestParams()
                params.put("user_id", userId)
                val jsonObject = apiService.getRequest(LIST_GIRTH_GOAL_URL, params)
                if (jsonObject != null) {
                    subscriber.onNext(
                        ApiJsonHelper.fromJson(
                            jsonObject,
                            OnDownloadGirthGoalModel::class.java
                        )
                    )
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(IllegalStateException("No response"))
                }
            }
        })
        return applySchedulers(callObj)
    }

    /**
     * Rows count as unsynced only when both StatusType and Online_type are 0, and they come back
     * in database order, not sorted by time.
     */
    fun getUnsyncedGirths(userId: Long): List<GirthRecord> {
        val unsyncedGirths = girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.StatusType.eq(0),
            Properties.Online_type.eq(0)
        ).build().list()
        return unsyncedGirths ?: emptyList()
    }

    /**
     * A goal is returned only when its Finish_goal_at is above 0 and its Status is 0.
     */
    fun getUnsyncedGirthGoals(userId: Long): List<GirthGoal> {
        val unsyncedGirthGoals = girthGoalDao.queryBuilder().where(
            GirthGoalDao.Properties.UserId.eq(userId),
            GirthGoalDao.Properties.Finish_goal_at.gt(0),
            GirthGoalDao.Properties.Status.eq(0)
        ).build().list()
        return unsyncedGirthGoals ?: emptyList()
    }

    /**
     * All of the user's rows except StatusType -1 are returned newest first, each mapped through
     * GirthMapper.
     */
    fun getGirths(userId: Long): List<OnGirthModel> {
        val allGirths = girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.StatusType.notEq(-1)
        ).orderDesc(Properties.TimeStamp).list()
        // The 10 is only a starting capacity, and the list grows to hold every row.
        val girthModels = ArrayList<OnGirthModel>(10)
        allGirths.forEach { girth ->
            girthModels.add(GirthMapper.toGirthModel(girth))
        }
        return girthModels
    }

    /**
     * The whole list is serialised to one JSON string and sent under "girths" in a single POST. An
     * empty list still sends a request.
     */
    fun uploadGirths(list: List<OnUploadGirthModel>): Observable<OnUploadGirthResultModel> {
        val callObj = Observable.create(object : Observable.OnSubscribe<OnUploadGirthResultModel> {
            override fun call(subscriber: Subscriber<in OnUploadGirthResultModel?>) {
                val params = RequestParams()
                params.put("girths", ApiJsonHelper.toJson(list))
                val jsonObject = apiService.postRequest(CREATE_GIRTH_URL, params)
                if (jsonObject != null) {
                    subscriber.onNext(
                        ApiJsonHelper.fromJson(
                            jsonObject,
                            OnUploadGirthResultModel::class.java
                        )
                    )
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(IllegalStateException("No response"))
                }
            }
        })
        return applySchedulers(callObj)
    }

    /**
     * Newer records are fetched from the server using a cursor stored in preferences.
     */
    fun downloadGirths(userId: Long): Observable<OnDownloadGirthModel> {
        // The cursor is read when downloadGirths is called, not when it is subscribed. Its key is
        // the prefix plus the user id, for example "girth_last_updated_at42" for user 42, and it
        // defaults to 0 when missing.
        val lastUpdatedAt = ConfigPreferences.getCachedInstance()
            .getLongFrom("girth_last_updated_at" + userId,0,true)
        val callObj = Observable.create(object : Observable.OnSubscribe<OnDownloadGirthModel> {
            override fun call(subscriber: Subscriber<in OnDownloadGirthModel?>) {
                val params = RequestParams()
                params.put("user_id", userId)
                params.put("last_updated_at", lastUpdatedAt)
                val jsonObject = apiService.getRequest(LIST_GIRTH_URL, params)
                // A null response ends the stream with onError, so the subscriber still gets a
                // terminal event.
                if (jsonObject != null) {
                    subscriber.onNext(
                        ApiJsonHelper.fromJson(
                            jsonObject,
                            OnDownloadGirthModel::class.java
                        )
                    )
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(IllegalStateException("No response"))
                }
            }
        })
        return applySchedulers(callObj)
    }

    /**
     * This matches getGirths except for the order, which runs from the oldest TimeStamp to the
     * newest.
     */
    fun getGirthsAscending(userId: Long): List<OnGirthModel> {
        val allGirths = girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.StatusType.notEq(-1)
        ).orderAsc(Properties.TimeStamp).build().list()
        val girthModels = ArrayList<OnGirthModel>(10)
        allGirths.forEach { girth ->
            girthModels.add(GirthMapper.toGirthModel(girth))
        }
        return girthModels
    }

    /**
     * saveGirth treats userId plus timeStamp as the natural key, so saving a record for the same
     * user and second replaces the earlier one.
     */
    fun saveGirth(data: GirthRecord) {
        val originalGirth = girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(data.userId),
            Properties.TimeStamp.eq(data.timeStamp)
        ).limit(1).unique()
        if (originalGirth != null) {
            // Copying the stored id onto the incoming record makes update() write over that row
            // instead of adding a second one. The caller's object is changed as a side effect.
            data.id = (originalGirth.id)
            girthMeasuredDataDao.update(data)
        } else {
            girthMeasuredDataDao.insert(data)
        }
    }

    /**
     * Here the key is girthId alone, with no user filter. If a row with that id already exists, it
     * is left as it is and the new data is dropped.
     */
    fun insertGirthIfAbsent(data: GirthRecord) {
        val fetchedGirth = girthMeasuredDataDao.queryBuilder().where(
            Properties.GirthId.eq(data.girthId)
        ).limit(1).unique()
        if (fetchedGirth == null) {
            girthMeasuredDataDao.insert(data)
        }
    }

    /**
     * findGirth uses the same userId and timeStamp key as saveGirth and deleteGirthAt, so it finds
     * the row those methods would change.
     */
    fun findGirth(userId: Long, timeStamp: Long): GirthRecord? {
        return girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.TimeStamp.eq(timeStamp)
        ).limit(1).unique()
    }

    /**
     * There is at most one goal per user and girth type, and saving again overwrites it in place
     * by copying the stored id.
     */
    fun saveGirthGoal(data: GirthGoal) {
        val originalGirth = girthGoalDao.queryBuilder().where(
            GirthGoalDao.Properties.UserId.eq(data.userId),
            GirthGoalDao.Properties.Girth_type.eq(data.girthType)
        ).limit(1).unique()
        if (originalGirth != null) {
            data.id = (originalGirth.id)
            girthGoalDao.update(data)
        } else {
            girthGoalDao.insert(data)
        }
    }

    /**
     * The row is removed from the table rather than marked with a status. A girthId that is not
     * found does nothing.
     */
    fun deleteGirth(girthId: Long) {
        val girth = girthMeasuredDataDao.queryBuilder().where(
            Properties.GirthId.eq(girthId)
        ).limit(1).unique()
        if (girth != null) girthMeasuredDataDao.delete(girth)
    }

    /**
     * This is the same delete, but keyed by user and timestamp. The row is removed whatever its
     * StatusType is.
     */
    fun deleteGirthAt(userId: Long, timeStamp: Long) {
        val girth = girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.TimeStamp.eq(timeStamp)
        ).limit(1).unique()
        if (girth != null) girthMeasuredDataDao.delete(girth)
    }

    fun getGirthsOfMonth(userId: Long, date: Date): List<OnGirthModel> {
        // Calendar.getInstance() uses the device's default time zone and locale, so month edges
        // follow local time.
        val calendar = Calendar.getInstance()
        calendar.time = date
        // The zero-based month is saved before the day is moved to the 1st, and the end bound is
        // computed from it later.
        val month = calendar.get(Calendar.MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // Start is 00:00:00 on the 1st in seconds, and the query is greater or equal, so rows
        // stamped at that second are returned. Milliseconds left from date are
        // dropped by the division.
        val start = calendar.time.time / 1000
        // Calendar is lenient here, so December (MONTH 11) + 1 rolls over to January of the
        // following year. Hour, minute and second stay as set above, so end is 00:00:00 on the
        // next month's 1st.
        calendar.set(Calendar.MONTH, month + 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val end = calendar.time.time / 1000
        // The range runs from start up to but not including end, so a row stamped exactly at next
        // month's 00:00:00 on the 1st belongs to the next month. The results come back oldest
        // first.
        val girthRecords = girthMeasuredDataDao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.TimeStamp.ge(start),
            Properties.TimeStamp.lt(end),
            Properties.StatusType.notEq(-1)
        ).orderAsc(Properties.TimeStamp).list()
        val girthModels = ArrayList<OnGirthModel>(10)
        girthRecords.forEach { girth ->
            girthModels.add(GirthMapper.toGirthModel(girth))
        }
        return girthModels
    }

    fun getGirthsByType(userId: Long, type: Int): List<OnGirthModel> {
        // Type codes 1 to 10 each pick one measurement column, with left and right sides of arm,
        // thigh and calf kept apart. A record matches only when that column is above 0.
        val wherePiece = when (type) {
            1 -> Properties.ShoulderValue.gt(0)
            2 -> Properties.ChestValue.gt(0)
            3 -> Properties.ArmValue.gt(0)
            4 -> Properties.RightArmValue.gt(0)
            5 -> Properties.WaistValue.gt(0)
            6 -> Properties.HipValue.gt(0)
            7 -> Properties.ThighValue.gt(0)
            8 -> Properties.RightThighValue.gt(0)
            9 -> Properties.CalfValue.gt(0)
            10 -> Properties.RightCalfValue.gt(0)
            else -> null
        }
        // An unknown type, such as 0 or 11, returns an empty list without touching the database.
        if (wherePiece != null) {
            val girthRecords = girthMeasuredDataDao.queryBuilder().where(
                Properties.UserId.eq(userId),
                Properties.StatusType.notEq(-1),
                wherePiece
            ).orderDesc(Properties.TimeStamp).build().list() ?: emptyList()
            val girthModels = ArrayList<OnGirthModel>(10)
            girthRecords.forEach { girth ->
                girthModels.add(GirthMapper.toGirthModel(girth))
            }
            return girthModels
        }
        return emptyList()
    }

    /**
     * girthType is a String here and is matched against the same column saveGirthGoal uses as its
     * key, so it returns at most the one goal saved there.
     */
    fun getGirthGoal(userId: Long, girthType: String): GirthGoal? {
        return girthGoalDao.queryBuilder().where(
            GirthGoalDao.Properties.UserId.eq(userId),
            GirthGoalDao.Properties.Girth_type.eq(girthType)
        ).limit(1).unique()
    }

}
