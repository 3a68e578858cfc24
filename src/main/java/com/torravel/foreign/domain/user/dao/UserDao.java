/*
 * Maps UserEntity objects to the 60-column USER table through greenDAO's AbstractDao. Properties
 * gives each field's ordinal, Java type and column name, and createTable declares the columns in
 * that order. bindValues writes field n into statement parameter n+1, and readEntity reads field n
 * from cursor column offset+n, so all of these must be edited in step. Every field except the
 * primitive allow-notification flag is nullable: a null value is left unbound and stored as SQL
 * NULL, and a NULL column is read back as null. Dates travel as epoch milliseconds, and Float
 * fields are stored as REAL.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.data.entity.UserEntity;

/** DAO for table "USER". */
public class UserDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER";

    /** Properties of entity UserEntity; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. The property name is rowId but the column is "_id", and
         * the entity exposes it through getId and setId.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        /**
         * SERVER_ID is a plain nullable INTEGER column with no uniqueness constraint in
         * createTable.
         */
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property UserType = new Property(2, Integer.class, "userType", false, "USER_TYPE");
        public final static Property AccountType = new Property(3, Integer.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property CategoryType = new Property(4, Integer.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property AccountName = new Property(5, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property RegionCode = new Property(8, String.class, "regionCode", false, "REGION_CODE");
        public final static Property NickName = new Property(9, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(10, String.class, "avatar", false, "AVATAR");
        public final static Property LocalAvatar = new Property(11, String.class, "localAvatar", false, "LOCAL_AVATAR");
        public final static Property Gender = new Property(12, Integer.class, "gender", false, "GENDER");
        /**
         * Date properties map to INTEGER columns that hold milliseconds since the epoch. These are
         * birthday here and the create, update, weight-update and measure times. The value is
         * written with getTime() in bindValues and rebuilt with new Date(long) in readEntity.
         */
        public final static Property Birthday = new Property(13, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(14, Integer.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(15, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property WeightUnit = new Property(16, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        /**
         * Float properties map to REAL columns. bindValues widens each value to double, and
         * readEntity narrows it back with getFloat.
         */
        public final static Property Weight = new Property(17, Float.class, "weight", false, "WEIGHT");
        public final static Property Waistline = new Property(18, Float.class, "waistline", false, "WAISTLINE");
        public final static Property Hip = new Property(19, Float.class, "hip", false, "HIP");
        public final static Property PersonType = new Property(20, Integer.class, "personType", false, "PERSON_TYPE");
        public final static Property ActivityLevel = new Property(21, Integer.class, "activityLevel", false, "ACTIVITY_LEVEL");
        public final static Property BodyShape = new Property(22, Integer.class, "bodyShape", false, "BODY_SHAPE");
        public final static Property BindStatus = new Property(23, Integer.class, "bindStatus", false, "BIND_STATUS");
        public final static Property CalorieGoal = new Property(24, Integer.class, "calorieGoal", false, "CALORIE_GOAL");
        public final static Property StepGoal = new Property(25, Integer.class, "stepGoal", false, "STEP_GOAL");
        public final static Property City = new Property(26, String.class, "city", false, "CITY");
        public final static Property Country = new Property(27, String.class, "country", false, "COUNTRY");
        public final static Property Language = new Property(28, String.class, "language", false, "LANGUAGE");
        public final static Property CreateTime = new Property(29, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(30, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property WeightUpdateTime = new Property(31, java.util.Date.class, "weightUpdateTime", false, "WEIGHT_UPDATE_TIME");
        public final static Property DataSource = new Property(32, Integer.class, "dataSource", false, "DATA_SOURCE");
        public final static Property DeviceUserIndex = new Property(33, Integer.class, "deviceUserIndex", false, "DEVICE_USER_INDEX");
        public final static Property MeasureMethod = new Property(34, Integer.class, "measureMethod", false, "MEASURE_METHOD");
        public final static Property Remark = new Property(35, String.class, "remark", false, "REMARK");
        public final static Property Signature = new Property(36, String.class, "signature", false, "SIGNATURE");
        public final static Property UserKey = new Property(37, String.class, "userKey", false, "USER_KEY");
        public final static Property SyncStatus = new Property(38, Integer.class, "syncStatus", false, "SYNC_STATUS");
        /**
         * Here and at ordinals 40 and 52, the column name differs from the property name:
         * WEIGHT_GOAL, BODYFAT_GOAL and PASSWORD_PRESENT_FLAG. Raw SQL must use those column
         * names, while code that goes through these Property constants picks them up
         * automatically.
         */
        public final static Property GoalWeight = new Property(39, Float.class, "goalWeight", false, "WEIGHT_GOAL");
        public final static Property GoalBodyFat = new Property(40, Float.class, "goalBodyFat", false, "BODYFAT_GOAL");
        public final static Property StartWeight = new Property(41, Float.class, "startWeight", false, "START_WEIGHT");
        public final static Property LastWeight = new Property(42, Float.class, "lastWeight", false, "LAST_WEIGHT");
        public final static Property LastBodyFat = new Property(43, Float.class, "lastBodyFat", false, "LAST_BODYFAT");
        public final static Property MeasureTime = new Property(44, java.util.Date.class, "measureTime", false, "MEASURE_TIME");
        public final static Property InitialWeight = new Property(45, Float.class, "initialWeight", false, "INITIAL_WEIGHT");
        public final static Property InitialBodyFat = new Property(46, Float.class, "initialBodyFat", false, "INITIAL_BODYFAT");
        public final static Property ReachGoalWeightFlag = new Property(47, Integer.class, "reachGoalWeightFlag", false, "REACH_GOAL_WEIGHT_FLAG");
        public final static Property ReachGoalBodyFatFlag = new Property(48, Integer.class, "reachGoalBodyFatFlag", false, "REACH_GOAL_BODYFAT_FLAG");
        public final static Property WeighingMode = new Property(49, Integer.class, "weighingMode", false, "WEIGHING_MODE");
        public final static Property DumpFlag = new Property(50, Integer.class, "dumpFlag", false, "DUMP_FLAG");
        /**
         * This is the only property typed as primitive int. Its column is declared NOT NULL, and
         * it is bound and read without a null check.
         */
        public final static Property AllowNotificationFlag = new Property(51, int.class, "allowNotificationFlag", false, "ALLOW_NOTIFICATION_FLAG");
        public final static Property PasswordFlag = new Property(52, Integer.class, "passwordFlag", false, "PASSWORD_PRESENT_FLAG");
        public final static Property TargetWeight = new Property(53, Float.class, "targetWeight", false, "TARGET_WEIGHT");
        public final static Property TargetBodyFat = new Property(54, Float.class, "targetBodyFat", false, "TARGET_BODYFAT");
        public final static Property Type = new Property(55, Integer.class, "type", false, "TYPE");
        public final static Property GoalTime = new Property(56, String.class, "goalTime", false, "GOAL_TIME");
        public final static Property GoalType = new Property(57, Integer.class, "goalType", false, "GOAL_TYPE");
        public final static Property GoalStep = new Property(58, Integer.class, "goalStep", false, "GOAL_STEP");
        /**
         * Ordinal 59 is the last one. A new property would take ordinal 60, a new column at the
         * end of createTable, parameter 61 in bindValues and offset + 60 in readEntity.
         */
        public final static Property GoalDate = new Property(59, String.class, "goalDate", false, "GOAL_DATE");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class along with the config; the one-argument constructor
     * above passes only the config.
     */
    public UserDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the SQL becomes CREATE TABLE IF NOT EXISTS "USER", so a
        // repeated call on an existing database does nothing instead of throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals, since reads and writes go by
        // position. _id uses AUTOINCREMENT, so SQLite does not reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SERVER_ID\" INTEGER," +
                "\"USER_TYPE\" INTEGER," +
                "\"ACCOUNT_TYPE\" INTEGER," +
                "\"CATEGORY_TYPE\" INTEGER," +
                "\"ACCOUNT_NAME\" TEXT," +
                "\"EMAIL\" TEXT," +
                "\"PHONE\" TEXT," +
                "\"REGION_CODE\" TEXT," +
                "\"NICK_NAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"LOCAL_AVATAR\" TEXT," +
                "\"GENDER\" INTEGER," +
                "\"BIRTHDAY\" INTEGER," +
                "\"HEIGHT\" INTEGER," +
                "\"HEIGHT_UNIT\" INTEGER," +
                "\"WEIGHT_UNIT\" INTEGER," +
                "\"WEIGHT\" REAL," +
                "\"WAISTLINE\" REAL," +
                "\"HIP\" REAL," +
                "\"PERSON_TYPE\" INTEGER," +
                "\"ACTIVITY_LEVEL\" INTEGER," +
                "\"BODY_SHAPE\" INTEGER," +
                "\"BIND_STATUS\" INTEGER," +
                "\"CALORIE_GOAL\" INTEGER," +
                "\"STEP_GOAL\" INTEGER," +
                "\"CITY\" TEXT," +
                "\"COUNTRY\" TEXT," +
                "\"LANGUAGE\" TEXT," +
                "\"CREATE_TIME\" INTEGER," +
                "\"UPDATE_TIME\" INTEGER," +
                "\"WEIGHT_UPDATE_TIME\" INTEGER," +
                "\"DATA_SOURCE\" INTEGER," +
                "\"DEVICE_USER_INDEX\" INTEGER," +
                "\"MEASURE_METHOD\" INTEGER," +
                "\"REMARK\" TEXT," +
                "\"SIGNATURE\" TEXT," +
                "\"USER_KEY\" TEXT," +
                "\"SYNC_STATUS\" INTEGER," +
                "\"WEIGHT_GOAL\" REAL," +
                "\"BODYFAT_GOAL\" REAL," +
                "\"START_WEIGHT\" REAL," +
                "\"LAST_WEIGHT\" REAL," +
                "\"LAST_BODYFAT\" REAL," +
                "\"MEASURE_TIME\" INTEGER," +
                "\"INITIAL_WEIGHT\" REAL," +
                "\"INITIAL_BODYFAT\" REAL," +
                "\"REACH_GOAL_WEIGHT_FLAG\" INTEGER," +
                "\"REACH_GOAL_BODYFAT_FLAG\" INTEGER," +
                "\"WEIGHING_MODE\" INTEGER," +
                "\"DUMP_FLAG\" INTEGER," +
                "\"ALLOW_NOTIFICATION_FLAG\" INTEGER NOT NULL," +
                "\"PASSWORD_PRESENT_FLAG\" INTEGER," +
                "\"TARGET_WEIGHT\" REAL," +
                "\"TARGET_BODYFAT\" REAL," +
                "\"TYPE\" INTEGER," +
                "\"GOAL_TIME\" TEXT," +
                "\"GOAL_TYPE\" INTEGER," +
                "\"GOAL_STEP\" INTEGER," +
                "\"GOAL_DATE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; with true, the call
        // is a no-op. A successful drop removes every stored user along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Clearing first means every field skipped below as null is bound as SQL NULL. Without it,
        // a reused statement would carry the previous entity's value into that column.
        stmt.clearBindings();

        // A null row id is left unbound, so the insert supplies NULL for _id and SQLite assigns
        // the next id. updateKeyAfterInsert then copies that id back to the entity.
        Long rowId = entity.getId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }

        // Integer fields are bound with bindLong, which widens the int. For example, a userType of
        // 2 is stored as INTEGER 2 and read back with getInt.
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(3, userType);
        }

        Integer accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindLong(4, accountType);
        }

        Integer categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindLong(5, categoryType);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(6, accountName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }

        String regionCode = entity.getRegionCode();
        if (regionCode != null) {
            stmt.bindString(9, regionCode);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(10, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }

        String localAvatar = entity.getLocalAvatar();
        if (localAvatar != null) {
            stmt.bindString(12, localAvatar);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(13, gender);
        }

        // Stores the instant as getTime() milliseconds. readEntity rebuilds it with new
        // Date(long), so the same instant comes back; a pre-1970 birthday is stored as a negative
        // number.
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(14, birthday.getTime());
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(15, height);
        }

        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(16, heightUnit);
        }

        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(17, weightUnit);
        }

        // Floats are bound as double. A weight of 70.5f is stored as REAL 70.5, and getFloat in
        // readEntity returns 70.5f.
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(18, weight);
        }

        Float waistline = entity.getWaistline();
        if (waistline != null) {
            stmt.bindDouble(19, waistline);
        }

        Float hip = entity.getHip();
        if (hip != null) {
            stmt.bindDouble(20, hip);
        }

        Integer personType = entity.getPersonType();
        if (personType != null) {
            stmt.bindLong(21, personType);
        }

        Integer activityLevel = entity.getActivityLevel();
        if (activityLevel != null) {
            stmt.bindLong(22, activityLevel);
        }

        Integer bodyShape = entity.getBodyShape();
        if (bodyShape != null) {
            stmt.bindLong(23, bodyShape);
        }

        Integer bindStatus = entity.getBindStatus();
        if (bindStatus != null) {
            stmt.bindLong(24, bindStatus);
        }

        Integer calorieGoal = entity.getCalorieGoal();
        if (calorieGoal != null) {
            stmt.bindLong(25, calorieGoal);
        }

        Integer stepGoal = entity.getStepGoal();
        if (stepGoal != null) {
            stmt.bindLong(26, stepGoal);
        }

        // Strings are bound as text as-is. An empty string is stored as an empty TEXT value, not
        // as NULL, so it comes back as "" rather than null.
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(27, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(28, country);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(29, language);
        }

        // The create, update and weight-update times follow the same millisecond encoding as
        // birthday, at parameters 30, 31 and 32.
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(30, createTime.getTime());
        }

        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(31, updateTime.getTime());
        }

        java.util.Date weightUpdateTime = entity.getWeightUpdateTime();
        if (weightUpdateTime != null) {
            stmt.bindLong(32, weightUpdateTime.getTime());
        }

        Integer dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(33, dataSource);
        }

        Integer deviceUserIndex = entity.getDeviceUserIndex();
        if (deviceUserIndex != null) {
            stmt.bindLong(34, deviceUserIndex);
        }

        Integer measureMethod = entity.getMeasureMethod();
        if (measureMethod != null) {
            stmt.bindLong(35, measureMethod);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(36, remark);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(37, signature);
        }

        String userKey = entity.getUserKey();
        if (userKey != null) {
            stmt.bindString(38, userKey);
        }

        Integer syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindLong(39, syncStatus);
        }

        // Goal and body-measure floats from here to parameter 47 all use bindDouble at their
        // ordinal plus one. For example, goalWeight (ordinal 39) goes to parameter 40 in the
        // WEIGHT_GOAL column.
        Float goalWeight = entity.getGoalWeight();
        if (goalWeight != null) {
            stmt.bindDouble(40, goalWeight);
        }

        Float goalBodyFat = entity.getGoalBodyFat();
        if (goalBodyFat != null) {
            stmt.bindDouble(41, goalBodyFat);
        }

        Float startWeight = entity.getStartWeight();
        if (startWeight != null) {
            stmt.bindDouble(42, startWeight);
        }

        Float lastWeight = entity.getLastWeight();
        if (lastWeight != null) {
            stmt.bindDouble(43, lastWeight);
        }

        Float lastBodyFat = entity.getLastBodyFat();
        if (lastBodyFat != null) {
            stmt.bindDouble(44, lastBodyFat);
        }

        java.util.Date measureTime = entity.getMeasureTime();
        if (measureTime != null) {
            stmt.bindLong(45, measureTime.getTime());
        }

        Float initialWeight = entity.getInitialWeight();
        if (initialWeight != null) {
            stmt.bindDouble(46, initialWeight);
        }

        Float initialBodyFat = entity.getInitialBodyFat();
        if (initialBodyFat != null) {
            stmt.bindDouble(47, initialBodyFat);
        }

        Integer reachGoalWeightFlag = entity.getReachGoalWeightFlag();
        if (reachGoalWeightFlag != null) {
            stmt.bindLong(48, reachGoalWeightFlag);
        }

        Integer reachGoalBodyFatFlag = entity.getReachGoalBodyFatFlag();
        if (reachGoalBodyFatFlag != null) {
            stmt.bindLong(49, reachGoalBodyFatFlag);
        }

        Integer weighingMode = entity.getWeighingMode();
        if (weighingMode != null) {
            stmt.bindLong(50, weighingMode);
        }

        Integer dumpFlag = entity.getDumpFlag();
        if (dumpFlag != null) {
            stmt.bindLong(51, dumpFlag);
        }
        // The flag is a primitive int and cannot be null, so it is always bound. This keeps the
        // NOT NULL ALLOW_NOTIFICATION_FLAG column satisfied on every insert and update.
        stmt.bindLong(52, entity.getAllowNotificationFlag());

        // Parameter 53 is the PASSWORD_PRESENT_FLAG column. Numbering stays ordinal plus one after
        // the non-null flag, with no gap.
        Integer passwordFlag = entity.getPasswordFlag();
        if (passwordFlag != null) {
            stmt.bindLong(53, passwordFlag);
        }

        Float targetWeight = entity.getTargetWeight();
        if (targetWeight != null) {
            stmt.bindDouble(54, targetWeight);
        }

        Float targetBodyFat = entity.getTargetBodyFat();
        if (targetBodyFat != null) {
            stmt.bindDouble(55, targetBodyFat);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(56, type);
        }

        String goalTime = entity.getGoalTime();
        if (goalTime != null) {
            stmt.bindString(57, goalTime);
        }

        Integer goalType = entity.getGoalType();
        if (goalType != null) {
            stmt.bindLong(58, goalType);
        }

        Integer goalStep = entity.getGoalStep();
        if (goalStep != null) {
            stmt.bindLong(59, goalStep);
        }

        String goalDate = entity.getGoalDate();
        if (goalDate != null) {
            // Parameter 60 is the last column. A field added to the entity but not bound here
            // would be stored as NULL on every write, because clearBindings runs first.
            stmt.bindString(60, goalDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset. It returns null for a NULL id, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity and fills it through the three-argument overload, so both read paths
        // share one column mapping.
        UserEntity entity = new UserEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // offset is where this entity's columns start in the cursor row. It is 0 when the row
        // holds only this table's columns and larger when they follow other columns, so every
        // index here is offset plus the property ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Each nullable column is tested with isNull before reading. A NULL therefore becomes a
        // null field and is not left to whatever number the numeric getter would return.
        entity.setUserType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAccountType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCategoryType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAccountName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRegionCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalAvatar(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGender(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // Rebuilds the Date from the stored milliseconds. For example, 0 yields the epoch instant,
        // while NULL yields a null birthday.
        entity.setBirthday(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setHeight(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setHeightUnit(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setWeightUnit(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        // getFloat narrows the stored REAL back to float, which matches the Float field written
        // through bindDouble.
        entity.setWeight(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setWaistline(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setHip(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setPersonType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setActivityLevel(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setBodyShape(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setBindStatus(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setCalorieGoal(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setStepGoal(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setCity(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCountry(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLanguage(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCreateTime(cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)));
        entity.setUpdateTime(cursor.isNull(offset + 30) ? null : new java.util.Date(cursor.getLong(offset + 30)));
        entity.setWeightUpdateTime(cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)));
        entity.setDataSource(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setDeviceUserIndex(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setMeasureMethod(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setRemark(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setSignature(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setUserKey(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSyncStatus(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setGoalWeight(cursor.isNull(offset + 39) ? null : cursor.getFloat(offset + 39));
        entity.setGoalBodyFat(cursor.isNull(offset + 40) ? null : cursor.getFloat(offset + 40));
        entity.setStartWeight(cursor.isNull(offset + 41) ? null : cursor.getFloat(offset + 41));
        entity.setLastWeight(cursor.isNull(offset + 42) ? null : cursor.getFloat(offset + 42));
        entity.setLastBodyFat(cursor.isNull(offset + 43) ? null : cursor.getFloat(offset + 43));
        entity.setMeasureTime(cursor.isNull(offset + 44) ? null : new java.util.Date(cursor.getLong(offset + 44)));
        entity.setInitialWeight(cursor.isNull(offset + 45) ? null : cursor.getFloat(offset + 45));
        entity.setInitialBodyFat(cursor.isNull(offset + 46) ? null : cursor.getFloat(offset + 46));
        entity.setReachGoalWeightFlag(cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47));
        entity.setReachGoalBodyFatFlag(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
        entity.setWeighingMode(cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49));
        entity.setDumpFlag(cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50));
        // There is no isNull check here because the column is declared NOT NULL, so every row
        // written by bindValues has a value for the primitive setter.
        entity.setAllowNotificationFlag(cursor.getInt(offset + 51));
        entity.setPasswordFlag(cursor.isNull(offset + 52) ? null : cursor.getInt(offset + 52));
        entity.setTargetWeight(cursor.isNull(offset + 53) ? null : cursor.getFloat(offset + 53));
        entity.setTargetBodyFat(cursor.isNull(offset + 54) ? null : cursor.getFloat(offset + 54));
        entity.setType(cursor.isNull(offset + 55) ? null : cursor.getInt(offset + 55));
        entity.setGoalTime(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setGoalType(cursor.isNull(offset + 57) ? null : cursor.getInt(offset + 57));
        entity.setGoalStep(cursor.isNull(offset + 58) ? null : cursor.getInt(offset + 58));
        // Offset + 59 is the last column read. Its index must stay equal to the GoalDate ordinal
        // and one less than its bind parameter.
        entity.setGoalDate(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
    }

    @Override
    protected Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // Stores the id SQLite assigned, so the same object can later be updated or deleted by
        // key. For example, an entity inserted with a null id that lands in row 12 then returns 12
        // from getId().
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        // Returns null for a null entity instead of throwing; an entity whose id is null also
        // yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that UserEntity rows may be updated in place,
        // matched by the key from getKey.
        return true;
    }
}
