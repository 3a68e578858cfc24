/*
 * Reads and writes baby measurement rows through a lazily created DAO from DbHelper's session,
 * running a fresh query on every call with nothing cached. save and deleteByUserTimestamp identify
 * a row by userId plus timestamp, and deleteByGrowthRecord uses the growth record id instead. The
 * month, user, type, earlier-than and latest-height reads all skip rows whose State is -1.
 * getPendingUpload instead picks rows with State 0 and Online_type 1.
 */
package app.measure

import app.health.core.data.entity.BabyMeasureRecord
import app.database.DbHelper
import com.torravel.foreign.domain.measure.dao.BabyMeasuredDataDao.Properties
import java.util.Calendar

object BabyMeasuredDataStore {
    /**
     * The DAO is resolved on first use, so DbHelper's session must be ready before any method here
     * runs.
     */
    private val dao by lazy { DbHelper.daoSession.babyMeasuredDataDao }

    fun getPendingUpload(): List<BabyMeasureRecord> {

        val rs = dao.queryBuilder().where(
            Properties.State.eq(0),
            Properties.Online_type.eq(1)
        ).build().list();
        return rs ?: listOf()
    }

    fun deleteByUserTimestamp(userId: Long, timestamp: Long) {
        // At most one matching row is removed, and nothing happens when none matches.
        val data = dao.queryBuilder()
            .where(Properties.UserId.eq(userId), Properties.Timestamp.eq(timestamp))
            .limit(1)
            .unique()

        if (data != null) {
            dao.delete(data)
        }
    }

    fun getMonthRecords(userId: Long, date: java.util.Date): List<BabyMeasureRecord> {
        val month = Calendar.getInstance().apply { time = date }
        val currentMonth = month.get(Calendar.MONTH)

        // apply changes the same Calendar, so fromMonth must be read through .time before the next
        // block moves the calendar forward; the Date it returns is a separate object.
        val fromMonth = month.apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.time

        // Adding one to the month relies on the lenient Calendar: for December (11), setting 12
        // rolls over into January of the following year.
        val toMonth = month.apply {
            set(Calendar.MONTH, currentMonth + 1)
            set(Calendar.DAY_OF_MONTH, 1)
        }.time

        // record timestamps are stored in seconds
        return dao.queryBuilder()
            .where(
                Properties.UserId.eq(userId),
                Properties.State.notEq(-1),
                Properties.Record_timestamp.ge(fromMonth.time / 1000),
                Properties.Record_timestamp.le(toMonth.time / 1000)
            )
            .orderAsc(Properties.Record_timestamp)
            .list()
    }

    fun getUserRecords(userId: Long): List<BabyMeasureRecord> {
        val rs = dao.queryBuilder().where(
            Properties.State.notEq(-1),
            Properties.UserId.eq(userId)
        ).orderDesc(Properties.Timestamp).build().list()

        return rs ?: listOf()
    }

    /**
     * only decides which measurement must be positive. Any string other than weight, height or
     * head adds no extra filter, so all of the user's rows that are not State -1 come back, oldest
     * timestamp first.
     */
    fun getRecordsByType(userId: Long, only: String): List<BabyMeasureRecord> {
        var qb =
            dao.queryBuilder().where(Properties.UserId.eq(userId), Properties.State.notEq(-1))
        // Each where call adds another AND condition to qb, so the chosen column filter joins the
        // user and state filters.
        when (only) {
            "weight" -> {
                qb.where(Properties.Weight.gt(0))
            }

            "height" -> {
                qb.where(Properties.Height.gt(0))
            }

            "head" -> {
                qb.where(Properties.Headline.gt(0))
            }
        }

        qb.orderAsc(Properties.Timestamp)
        val rs = qb.build().list()

        return rs ?: listOf()
    }

    /**
     * A type other than 0, 1 or 2 returns an empty list without running a query.
     */
    fun getRecordsAfter(
        userId: Long,
        recordTimestamp: Long,
        timestamp: Long,
        type: Int
    ): List<BabyMeasureRecord> {
        // type: 0 = weight, 1 = height, 2 = head circumference
        var p = when (type) {
            0 -> Properties.Weight
            1 -> Properties.Height
            2 -> Properties.Headline
            else -> return listOf()
        }

        // Matches rows that sort strictly before the given (recordTimestamp, timestamp) pair, with
        // ties broken by timestamp: for 100 and 50, rows at (99, 80) and (100, 40) match but (100,
        // 50) does not. No ordering is applied.
        return dao.queryBuilder().where(
            dao.queryBuilder().and(
                Properties.State.notEq(-1), Properties.UserId.eq(userId),
                p.gt(0)
            ),
            dao.queryBuilder().or(
                Properties.Record_timestamp.lt(recordTimestamp),
                dao.queryBuilder().and(
                    Properties.Record_timestamp.eq(recordTimestamp),
                    Properties.Timestamp.lt(timestamp)
                )
            )
        ).build().list() ?: listOf()
    }

    /**
     * Upserts by userId and timestamp: when a row already exists, its id is copied into data so
     * that update rewrites that row instead of adding a second one.
     */
    fun save(data: BabyMeasureRecord) {
        val old = dao.queryBuilder().where(
            Properties.UserId.eq(data.userId),
            Properties.Timestamp.eq(data.timestamp)
        )
            .limit(1)
            .unique()

        if (old != null) {
            data.id = old.id
            dao.update(data)
        } else {
            dao.insert(data)
        }
    }

    /**
     * Removes at most one of this user's rows linked to the given growth record.
     */
    fun deleteByGrowthRecord(userId: Long, growthRecordId: Long) {
        val data = dao.queryBuilder().where(
            Properties.UserId.eq(userId),
            Properties.Growth_record_id.eq(growthRecordId)
        ).limit(1).unique()
        if (data != null) {
            dao.delete(data)
        }
    }

    /**
     * Returns the newest row by timestamp that has a positive height and is not State -1, or null
     * when there is none.
     */
    fun getLatestHeight(userId: String): BabyMeasureRecord? {

        return dao.queryBuilder()
            .where(
                dao.queryBuilder().and(
                Properties.State.notEq(-1), Properties.UserId.eq(userId),
                Properties.Height.gt(0)
            ))
            .orderDesc(Properties.Timestamp)
            .limit(1)
            .unique()
    }
}
