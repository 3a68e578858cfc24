/*
 * Persists DailyHealthRecord objects in the 24-column WRIST_DATA_INFO table through the greenDAO
 * base class. The columns hold a local key plus a separate SERVER_ROW_ID, a user id, timestamps,
 * distance, step and calorie counts, sleep figures, heart-rate figures, exercise figures and three
 * TEXT record fields. One ordering ties everything together: Properties ordinal N is column N in
 * createTable, bind parameter N+1 in bindValues and cursor column offset+N in readEntity. Adding
 * or moving a column therefore means changing all four places in step. After an insert, the SQLite
 * row id is copied into the entity's rowId.
 */
package com.torravel.foreign.domain.wrist.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.health.model.DailyHealthRecord;

/** DAO for table "WRIST_DATA_INFO". */
public class WristDataInfoDao extends AbstractDao<DailyHealthRecord, Long> {

    public static final String TABLENAME = "WRIST_DATA_INFO";

    /** Properties of entity DailyHealthRecord; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The only primary key: the entity's rowId in column "_id", filled by SQLite when left
         * null on insert.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        /**
         * SERVER_ROW_ID is an ordinary nullable column, kept apart from the local key.
         */
        public final static Property Server_row_id = new Property(1, Long.class, "serverRowId", false, "SERVER_ROW_ID");
        /**
         * The entity's userId is stored in the column B_USER_ID.
         */
        public final static Property B_user_id = new Property(2, Long.class, "userId", false, "B_USER_ID");
        public final static Property Day_time_stamp = new Property(3, Long.class, "dayTimeStamp", false, "DAY_TIME_STAMP");
        public final static Property Created_at = new Property(4, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property Updated_at = new Property(5, Long.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Distance is the only Double property; it maps to the REAL column and is bound and read
         * as a double.
         */
        public final static Property Distance = new Property(6, Double.class, "distance", false, "DISTANCE");
        public final static Property Burn_calories = new Property(7, Integer.class, "burnCalories", false, "BURN_CALORIES");
        public final static Property Walk_step = new Property(8, Integer.class, "walkStep", false, "WALK_STEP");
        /**
         * The three String properties (SPORT_RECORD, SLEEP_RECORD, HEART_RATE_RECORD) map to TEXT
         * columns, bound with bindString and read with getString.
         */
        public final static Property Sport_record = new Property(9, String.class, "sportRecord", false, "SPORT_RECORD");
        public final static Property Sleep_start_time = new Property(10, Long.class, "sleepStartTime", false, "SLEEP_START_TIME");
        public final static Property Sleep_end_time = new Property(11, Long.class, "sleepEndTime", false, "SLEEP_END_TIME");
        public final static Property Deep_sleep_time = new Property(12, Integer.class, "deepSleepTime", false, "DEEP_SLEEP_TIME");
        public final static Property Light_sleep_time = new Property(13, Integer.class, "lightSleepTime", false, "LIGHT_SLEEP_TIME");
        public final static Property Conscious_sleep_time = new Property(14, Integer.class, "consciousSleepTime", false, "CONSCIOUS_SLEEP_TIME");
        public final static Property Sleep_record = new Property(15, String.class, "sleepRecord", false, "SLEEP_RECORD");
        public final static Property Current_heart_rate = new Property(16, Integer.class, "currentHeartRate", false, "CURRENT_HEART_RATE");
        public final static Property Average_heart_rate = new Property(17, Integer.class, "averageHeartRate", false, "AVERAGE_HEART_RATE");
        public final static Property Rest_heart_rate = new Property(18, Integer.class, "restHeartRate", false, "REST_HEART_RATE");
        public final static Property Heart_rate_record = new Property(19, String.class, "heartRateRecord", false, "HEART_RATE_RECORD");
        public final static Property Total_active_time = new Property(20, Integer.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property Peak_exercise = new Property(21, Integer.class, "peakExercise", false, "PEAK_EXERCISE");
        /**
         * The property name is cardiopulmonaryExercise, while the column is
         * CARDIOPUL_MONARY_EXERCISE; queries go through this Property, so its column name must
         * match createTable.
         */
        public final static Property Cardiopul_monary_exercise = new Property(22, Integer.class, "cardiopulmonaryExercise", false, "CARDIOPUL_MONARY_EXERCISE");
        public final static Property Fat_exercise = new Property(23, Integer.class, "fatExercise", false, "FAT_EXERCISE");
    }

    public WristDataInfoDao(DaoConfig config) {
        super(config);
    }

    public WristDataInfoDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, execSQL throws. The column list follows the Properties ordinals 0
        // to 23.
        db.execSQL("CREATE TABLE " + constraint + "\"WRIST_DATA_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SERVER_ROW_ID\" INTEGER," +
                "\"B_USER_ID\" INTEGER," +
                "\"DAY_TIME_STAMP\" INTEGER," +
                "\"CREATED_AT\" INTEGER," +
                "\"UPDATED_AT\" INTEGER," +
                "\"DISTANCE\" REAL," +
                "\"BURN_CALORIES\" INTEGER," +
                "\"WALK_STEP\" INTEGER," +
                "\"SPORT_RECORD\" TEXT," +
                "\"SLEEP_START_TIME\" INTEGER," +
                "\"SLEEP_END_TIME\" INTEGER," +
                "\"DEEP_SLEEP_TIME\" INTEGER," +
                "\"LIGHT_SLEEP_TIME\" INTEGER," +
                "\"CONSCIOUS_SLEEP_TIME\" INTEGER," +
                "\"SLEEP_RECORD\" TEXT," +
                "\"CURRENT_HEART_RATE\" INTEGER," +
                "\"AVERAGE_HEART_RATE\" INTEGER," +
                "\"REST_HEART_RATE\" INTEGER," +
                "\"HEART_RATE_RECORD\" TEXT," +
                "\"TOTAL_ACTIVE_TIME\" INTEGER," +
                "\"PEAK_EXERCISE\" INTEGER," +
                "\"CARDIOPUL_MONARY_EXERCISE\" INTEGER," +
                "\"FAT_EXERCISE\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing; with true, it silently
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WRIST_DATA_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DailyHealthRecord entity) {
        // SQLiteStatement bindings persist until cleared, so this reset makes each null field that
        // is skipped below end up as NULL in the row.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        // A null rowId leaves parameter 1 unbound, that is NULL, so SQLite assigns a new id on
        // insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        Long serverRowId = entity.getServerRowId();
        if (serverRowId != null) {
            // Bind index is ordinal plus one, so SERVER_ROW_ID at ordinal 1 is parameter 2.
            stmt.bindLong(2, serverRowId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Long dayTimeStamp = entity.getDayTimeStamp();
        if (dayTimeStamp != null) {
            stmt.bindLong(4, dayTimeStamp);
        }

        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(5, createdAt);
        }

        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(6, updatedAt);
        }

        Double distance = entity.getDistance();
        if (distance != null) {
            // DISTANCE uses bindDouble; for example, 3.5 is stored as REAL 3.5 at parameter 7,
            // which is ordinal 6 plus one.
            stmt.bindDouble(7, distance);
        }

        Integer burnCalories = entity.getBurnCalories();
        if (burnCalories != null) {
            stmt.bindLong(8, burnCalories);
        }

        Integer walkStep = entity.getWalkStep();
        if (walkStep != null) {
            stmt.bindLong(9, walkStep);
        }

        String sportRecord = entity.getSportRecord();
        if (sportRecord != null) {
            // A null sportRecord is skipped and stays NULL; an empty string is bound as an empty
            // TEXT value, which is not the same.
            stmt.bindString(10, sportRecord);
        }

        Long sleepStartTime = entity.getSleepStartTime();
        if (sleepStartTime != null) {
            stmt.bindLong(11, sleepStartTime);
        }

        Long sleepEndTime = entity.getSleepEndTime();
        if (sleepEndTime != null) {
            stmt.bindLong(12, sleepEndTime);
        }

        Integer deepSleepTime = entity.getDeepSleepTime();
        if (deepSleepTime != null) {
            stmt.bindLong(13, deepSleepTime);
        }

        Integer lightSleepTime = entity.getLightSleepTime();
        if (lightSleepTime != null) {
            stmt.bindLong(14, lightSleepTime);
        }

        Integer consciousSleepTime = entity.getConsciousSleepTime();
        if (consciousSleepTime != null) {
            stmt.bindLong(15, consciousSleepTime);
        }

        String sleepRecord = entity.getSleepRecord();
        if (sleepRecord != null) {
            stmt.bindString(16, sleepRecord);
        }

        Integer currentHeartRate = entity.getCurrentHeartRate();
        if (currentHeartRate != null) {
            stmt.bindLong(17, currentHeartRate);
        }

        Integer averageHeartRate = entity.getAverageHeartRate();
        if (averageHeartRate != null) {
            stmt.bindLong(18, averageHeartRate);
        }

        Integer restHeartRate = entity.getRestHeartRate();
        if (restHeartRate != null) {
            stmt.bindLong(19, restHeartRate);
        }

        String heartRateRecord = entity.getHeartRateRecord();
        if (heartRateRecord != null) {
            stmt.bindString(20, heartRateRecord);
        }

        Integer totalActiveTime = entity.getTotalActiveTime();
        if (totalActiveTime != null) {
            stmt.bindLong(21, totalActiveTime);
        }

        Integer peakExercise = entity.getPeakExercise();
        if (peakExercise != null) {
            stmt.bindLong(22, peakExercise);
        }

        Integer cardiopulmonaryExercise = entity.getCardiopulmonaryExercise();
        if (cardiopulmonaryExercise != null) {
            stmt.bindLong(23, cardiopulmonaryExercise);
        }

        Integer fatExercise = entity.getFatExercise();
        if (fatExercise != null) {
            // FAT_EXERCISE, at ordinal 23, is the last parameter, 24, matching the 24 columns in
            // createTable.
            stmt.bindLong(24, fatExercise);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first of this entity's columns at the given offset; NULL gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailyHealthRecord readEntity(Cursor cursor, int offset) {
        DailyHealthRecord entity = new DailyHealthRecord();
        // Builds a fresh entity and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyHealthRecord entity, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0 the row is
        // read as selected, and with offset 3 the first field comes from cursor column 3.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerRowId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDayTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreatedAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdatedAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // With offset 3, DISTANCE at ordinal 6 is read from cursor column 9; a NULL there leaves
        // distance null, not 0.0.
        entity.setDistance(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setBurnCalories(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setWalkStep(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // A NULL TEXT column sets the record string to null rather than an empty string.
        entity.setSportRecord(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSleepStartTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSleepEndTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDeepSleepTime(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setLightSleepTime(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setConsciousSleepTime(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSleepRecord(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCurrentHeartRate(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setAverageHeartRate(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setRestHeartRate(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setHeartRateRecord(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTotalActiveTime(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setPeakExercise(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setCardiopulmonaryExercise(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        // The last read uses offset+23, so the cursor must expose all 24 columns from offset
        // onward.
        entity.setFatExercise(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
    }

    @Override
    protected Long updateKeyAfterInsert(DailyHealthRecord entity, long rowId) {
        // Copies the SQLite row id into rowId and returns it, so getKey finds this row for later
        // updates.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyHealthRecord entity) {
        // A null entity gives a null key and not an exception.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write the generated key back into inserted entities.
        return true;
    }
}
