/*
 * Maps LastMeasureData entities to rows of the SQLite table MEASURED_DATA for greenDAO, and
 * creates and drops that table. One fixed column order is shared by four places: the Properties
 * ordinals, the column list in createTable, the 1-based parameter indexes in bindValues and the
 * cursor offsets in readEntity. A field at ordinal n is bound at index n + 1 and read from column
 * offset + n, so adding, removing or reordering a column means changing all four together. The _id
 * primary key is assigned by SQLite on insert and copied back into the entity through
 * updateKeyAfterInsert. Every column except STATURE may hold NULL, and null entity fields travel
 * to and from the table as SQL NULL.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.data.LastMeasureData;

/** DAO for table "MEASURED_DATA". */
public class MeasuredDataDao extends AbstractDao<LastMeasureData, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, which spell the literal
     * out instead of reading this constant.
     */
    public static final String TABLENAME = "MEASURED_DATA";

    /** Properties of entity LastMeasureData; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, entity field name, primary-key flag and
         * column name. Ordinal 0 is the only primary key and maps to "_id"; the ordinal gives the
         * cursor column and, plus one, the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Long properties are read with getLong and bound with bindLong into INTEGER columns,
         * and a null value is kept as SQL NULL.
         */
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        /**
         * The String properties map to TEXT columns and are bound with bindString only when they
         * are non-null.
         */
        public final static Property ScaleName = new Property(3, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(4, String.class, "internalModel", false, "INTERNAL_MODEL");
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        /**
         * The Float properties go to REAL columns: they are widened to double by bindDouble and
         * narrowed back by getFloat. For example, weight at ordinal 6 is bound at index 7 and read
         * from offset + 6.
         */
        public final static Property Weight = new Property(6, Float.class, "weight", false, "WEIGHT");
        public final static Property Bodyfat = new Property(7, Float.class, "bodyfat", false, "BODYFAT");
        public final static Property Subfat = new Property(8, Float.class, "subfat", false, "SUBFAT");
        /**
         * The Integer properties go to INTEGER columns: they are widened by bindLong on write and
         * read back with getInt.
         */
        public final static Property Visfat = new Property(9, Integer.class, "visfat", false, "VISFAT");
        public final static Property Water = new Property(10, Float.class, "water", false, "WATER");
        public final static Property Bmr = new Property(11, Float.class, "bmr", false, "BMR");
        public final static Property BodyAge = new Property(12, Integer.class, "bodyAge", false, "BODYAGE");
        public final static Property Muscle = new Property(13, Float.class, "muscle", false, "MUSCLE");
        public final static Property Bmi = new Property(14, Float.class, "bmi", false, "BMI");
        public final static Property Bone = new Property(15, Float.class, "bone", false, "BONE");
        public final static Property Protein = new Property(16, Float.class, "protein", false, "PROTEIN");
        /**
         * The skeletalMuscle field is stored in the column named SINEW. QueryBuilder conditions
         * built from this Property get the right column, but raw SQL must say SINEW.
         */
        public final static Property SkeletalMuscle = new Property(17, Float.class, "skeletalMuscle", false, "SINEW");
        public final static Property Lbm = new Property(18, Float.class, "lbm", false, "LBM");
        public final static Property BodyShapeType = new Property(19, Integer.class, "bodyShapeType", false, "BODY_SHAPE");
        public final static Property Score = new Property(20, Float.class, "score", false, "SCORE");
        public final static Property Gender = new Property(21, Integer.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(22, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(23, Float.class, "height", false, "HEIGHT");
        public final static Property UserType = new Property(24, Integer.class, "userType", false, "USER_TYPE");
        public final static Property Waistline = new Property(25, Float.class, "waistline", false, "WAISTLINE");
        public final static Property Hip = new Property(26, Float.class, "hip", false, "HIP");
        public final static Property Resistance = new Property(27, Integer.class, "resistance", false, "RESISTANCE");
        public final static Property Resistance500 = new Property(28, Integer.class, "resistance500", false, "RESISTANCE500");
        /**
         * The Long timeStamp is kept whole in an INTEGER column, since SQLite integers hold 64
         * bits.
         */
        public final static Property TimeStamp = new Property(29, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property TimeZone = new Property(30, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property LocalFlag = new Property(31, Integer.class, "localFlag", false, "LOCAL_FLAG");
        public final static Property SportFlag = new Property(32, Integer.class, "sportFlag", false, "SPORT_FLAG");
        public final static Property ResistanceTrueValue = new Property(33, Integer.class, "resistanceTrueValue", false, "RESISTANCE_TRUE_VALUE");
        public final static Property Resistance500TrueValue = new Property(34, Integer.class, "resistance500TrueValue", false, "RESISTANCE500_TRUE_VALUE");
        public final static Property HeartIndex = new Property(35, Float.class, "heartIndex", false, "HEART_INDEX");
        public final static Property HeartRate = new Property(36, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property DataType = new Property(37, Integer.class, "dataType", false, "DATA_TYPE");
        public final static Property ScaleType = new Property(38, Integer.class, "scaleType", false, "SCALE_TYPE");
        public final static Property PersonType = new Property(39, Integer.class, "personType", false, "PERSON_TYPE");
        public final static Property Method = new Property(40, Integer.class, "method", false, "METHOD");
        /**
         * The constant is named Online_type, but the entity field is onlineType and the column is
         * ONLINE_TYPE.
         */
        public final static Property Online_type = new Property(41, Integer.class, "onlineType", false, "ONLINE_TYPE");
        public final static Property LeftWeight = new Property(42, Float.class, "leftWeight", false, "LEFT_WEIGHT");
        public final static Property RightWeight = new Property(43, Float.class, "rightWeight", false, "RIGHT_WEIGHT");
        /**
         * From here on several columns are lower-case. SQLite compares identifiers without regard
         * to case, so queries work either way, but the exact spelling is what createTable writes.
         */
        public final static Property WeightUnit = new Property(44, String.class, "weightUnit", false, "weight_unit");
        public final static Property BodyFatLeftArm = new Property(45, Float.class, "bodyFatLeftArm", false, "BODYFAT_LEFT_ARM");
        /**
         * The per-limb and trunk columns keep their lower-case names as given here, and they are
         * bound and read like any other nullable Float column.
         */
        public final static Property BodyFatLeftLeg = new Property(46, Float.class, "bodyFatLeftLeg", false, "bodyfat_left_leg");
        public final static Property BodyFatRightArm = new Property(47, Float.class, "bodyFatRightArm", false, "bodyfat_right_arm");
        public final static Property BodyFatRightLeg = new Property(48, Float.class, "bodyFatRightLeg", false, "bodyfat_right_leg");
        public final static Property BodyFatTrunk = new Property(49, Float.class, "bodyFatTrunk", false, "bodyfat_trunk");
        public final static Property SinewTrunk = new Property(50, Float.class, "sinewTrunk", false, "sinew_trunk");
        public final static Property SinewLeftArm = new Property(51, Float.class, "sinewLeftArm", false, "sinew_left_arm");
        public final static Property SinewLeftLeg = new Property(52, Float.class, "sinewLeftLeg", false, "sinew_left_leg");
        public final static Property SinewRightArm = new Property(53, Float.class, "sinewRightArm", false, "sinew_right_arm");
        public final static Property SinewRightLeg = new Property(54, Float.class, "sinewRightLeg", false, "sinew_right_leg");
        public final static Property Resistance20LeftArm = new Property(55, Float.class, "resistance20LeftArm", false, "resistance20_left_arm");
        public final static Property Resistance20LeftLeg = new Property(56, Float.class, "resistance20LeftLeg", false, "resistance20_left_leg");
        public final static Property Resistance20RightArm = new Property(57, Float.class, "resistance20RightArm", false, "resistance20_right_arm");
        public final static Property Resistance20RightLeg = new Property(58, Float.class, "resistance20RightLeg", false, "resistance20_right_leg");
        public final static Property Resistance20Trunk = new Property(59, Float.class, "resistance20Trunk", false, "resistance20_trunk");
        public final static Property Resistance100LeftArm = new Property(60, Float.class, "resistance100LeftArm", false, "resistance100_left_arm");
        public final static Property Resistance100LeftLeg = new Property(61, Float.class, "resistance100LeftLeg", false, "resistance100_left_leg");
        public final static Property Resistance100RightArm = new Property(62, Float.class, "resistance100RightArm", false, "resistance100_right_arm");
        public final static Property Resistance100RightLeg = new Property(63, Float.class, "resistance100RightLeg", false, "resistance100_right_leg");
        public final static Property Resistance100Trunk = new Property(64, Float.class, "resistance100Trunk", false, "resistance100_trunk");
        /**
         * PregnantFlag is the last nullable property, at bind index 66 and cursor column offset +
         * 65.
         */
        public final static Property PregnantFlag = new Property(65, Integer.class, "pregnantFlag", false, "PREGNANT_FLAG");
        /**
         * Stature is the only property with a primitive type, double, and its column is declared
         * NOT NULL. For this reason bindValues binds it without a null check and readEntity reads
         * it without isNull.
         */
        public final static Property Stature = new Property(66, double.class, "stature", false, "STATURE");
    }

    /**
     * Builds the DAO from the table configuration alone, without tying it to a session.
     */
    public MeasuredDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to AbstractDao together with the configuration.
     */
    public MeasuredDataDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set to true, the statement begins CREATE TABLE IF NOT EXISTS, so
        // calling it on an existing table does nothing instead of failing. It also leaves an older
        // table's columns unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties ordinals. AUTOINCREMENT on _id keeps
        // SQLite from reusing the ids of deleted rows, and STATURE is the one NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURED_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SERVER_ID\" INTEGER," +
                "\"USER_ID\" INTEGER," +
                "\"SCALE_NAME\" TEXT," +
                "\"INTERNAL_MODEL\" TEXT," +
                "\"MAC\" TEXT," +
                "\"WEIGHT\" REAL," +
                "\"BODYFAT\" REAL," +
                "\"SUBFAT\" REAL," +
                "\"VISFAT\" INTEGER," +
                "\"WATER\" REAL," +
                "\"BMR\" REAL," +
                "\"BODYAGE\" INTEGER," +
                "\"MUSCLE\" REAL," +
                "\"BMI\" REAL," +
                "\"BONE\" REAL," +
                "\"PROTEIN\" REAL," +
                "\"SINEW\" REAL," +
                "\"LBM\" REAL," +
                "\"BODY_SHAPE\" INTEGER," +
                "\"SCORE\" REAL," +
                "\"GENDER\" INTEGER," +
                "\"BIRTHDAY\" TEXT," +
                "\"HEIGHT\" REAL," +
                "\"USER_TYPE\" INTEGER," +
                "\"WAISTLINE\" REAL," +
                "\"HIP\" REAL," +
                "\"RESISTANCE\" INTEGER," +
                "\"RESISTANCE500\" INTEGER," +
                "\"TIME_STAMP\" INTEGER," +
                "\"TIME_ZONE\" TEXT," +
                "\"LOCAL_FLAG\" INTEGER," +
                "\"SPORT_FLAG\" INTEGER," +
                "\"RESISTANCE_TRUE_VALUE\" INTEGER," +
                "\"RESISTANCE500_TRUE_VALUE\" INTEGER," +
                "\"HEART_INDEX\" REAL," +
                "\"HEART_RATE\" INTEGER," +
                "\"DATA_TYPE\" INTEGER," +
                "\"SCALE_TYPE\" INTEGER," +
                "\"PERSON_TYPE\" INTEGER," +
                "\"METHOD\" INTEGER," +
                "\"ONLINE_TYPE\" INTEGER," +
                "\"LEFT_WEIGHT\" REAL," +
                "\"RIGHT_WEIGHT\" REAL," +
                "\"weight_unit\" TEXT," +
                "\"BODYFAT_LEFT_ARM\" REAL," +
                "\"bodyfat_left_leg\" REAL," +
                "\"bodyfat_right_arm\" REAL," +
                "\"bodyfat_right_leg\" REAL," +
                "\"bodyfat_trunk\" REAL," +
                "\"sinew_trunk\" REAL," +
                "\"sinew_left_arm\" REAL," +
                "\"sinew_left_leg\" REAL," +
                "\"sinew_right_arm\" REAL," +
                "\"sinew_right_leg\" REAL," +
                "\"resistance20_left_arm\" REAL," +
                "\"resistance20_left_leg\" REAL," +
                "\"resistance20_right_arm\" REAL," +
                "\"resistance20_right_leg\" REAL," +
                "\"resistance20_trunk\" REAL," +
                "\"resistance100_left_arm\" REAL," +
                "\"resistance100_left_leg\" REAL," +
                "\"resistance100_right_arm\" REAL," +
                "\"resistance100_right_leg\" REAL," +
                "\"resistance100_trunk\" REAL," +
                "\"PREGNANT_FLAG\" INTEGER," +
                "\"STATURE\" REAL NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL throws a SQLException instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASURED_DATA\"";
        db.execSQL(sql);
    }

    /**
     * greenDAO calls this method to fill a compiled insert or update statement from the entity.
     * Each non-null field is bound at its ordinal + 1, and each null field is skipped, so its
     * parameter stays NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, LastMeasureData entity) {
        // The compiled statement can be reused between entities. Without clearing it first, a
        // field skipped because it is null would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // A new entity usually has a null id, so _id is bound as NULL and SQLite assigns the next
        // value. updateKeyAfterInsert then copies that value back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // The server id is bound at index 2, after _id. When it is null the column stays NULL,
        // because the cleared binding is left as is.
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            stmt.bindString(4, scaleName);
        }

        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            stmt.bindString(5, internalModel);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }

        // The float is widened for bindDouble. For example, 70.1f is stored as 70.09999847412109,
        // and getFloat in readEntity narrows it back to exactly 70.1f.
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(7, weight);
        }

        Float bodyfat = entity.getBodyfat();
        if (bodyfat != null) {
            stmt.bindDouble(8, bodyfat);
        }

        Float subfat = entity.getSubfat();
        if (subfat != null) {
            stmt.bindDouble(9, subfat);
        }

        // The Integer is widened to long for bindLong, and readEntity reads it back with getInt,
        // so the value keeps its int range on the way back.
        Integer visfat = entity.getVisfat();
        if (visfat != null) {
            stmt.bindLong(10, visfat);
        }

        Float water = entity.getWater();
        if (water != null) {
            stmt.bindDouble(11, water);
        }

        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(12, bmr);
        }

        Integer bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindLong(13, bodyAge);
        }

        Float muscle = entity.getMuscle();
        if (muscle != null) {
            stmt.bindDouble(14, muscle);
        }

        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(15, bmi);
        }

        Float bone = entity.getBone();
        if (bone != null) {
            stmt.bindDouble(16, bone);
        }

        Float protein = entity.getProtein();
        if (protein != null) {
            stmt.bindDouble(17, protein);
        }

        // skeletalMuscle is bound at index 18, which lands in the SINEW column.
        Float skeletalMuscle = entity.getSkeletalMuscle();
        if (skeletalMuscle != null) {
            stmt.bindDouble(18, skeletalMuscle);
        }

        Float lbm = entity.getLbm();
        if (lbm != null) {
            stmt.bindDouble(19, lbm);
        }

        Integer bodyShapeType = entity.getBodyShapeType();
        if (bodyShapeType != null) {
            stmt.bindLong(20, bodyShapeType);
        }

        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(21, score);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(22, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(23, birthday);
        }

        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(24, height);
        }

        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(25, userType);
        }

        Float waistline = entity.getWaistline();
        if (waistline != null) {
            stmt.bindDouble(26, waistline);
        }

        Float hip = entity.getHip();
        if (hip != null) {
            stmt.bindDouble(27, hip);
        }

        Integer resistance = entity.getResistance();
        if (resistance != null) {
            stmt.bindLong(28, resistance);
        }

        Integer resistance500 = entity.getResistance500();
        if (resistance500 != null) {
            stmt.bindLong(29, resistance500);
        }

        // The timestamp is bound as a full 64-bit long at index 30.
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(30, timeStamp);
        }

        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(31, timeZone);
        }

        Integer localFlag = entity.getLocalFlag();
        if (localFlag != null) {
            stmt.bindLong(32, localFlag);
        }

        Integer sportFlag = entity.getSportFlag();
        if (sportFlag != null) {
            stmt.bindLong(33, sportFlag);
        }

        Integer resistanceTrueValue = entity.getResistanceTrueValue();
        if (resistanceTrueValue != null) {
            stmt.bindLong(34, resistanceTrueValue);
        }

        Integer resistance500TrueValue = entity.getResistance500TrueValue();
        if (resistance500TrueValue != null) {
            stmt.bindLong(35, resistance500TrueValue);
        }

        Float heartIndex = entity.getHeartIndex();
        if (heartIndex != null) {
            stmt.bindDouble(36, heartIndex);
        }

        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(37, heartRate);
        }

        Integer dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindLong(38, dataType);
        }

        Integer scaleType = entity.getScaleType();
        if (scaleType != null) {
            stmt.bindLong(39, scaleType);
        }

        Integer personType = entity.getPersonType();
        if (personType != null) {
            stmt.bindLong(40, personType);
        }

        Integer method = entity.getMethod();
        if (method != null) {
            stmt.bindLong(41, method);
        }

        Integer onlineType = entity.getOnlineType();
        if (onlineType != null) {
            stmt.bindLong(42, onlineType);
        }

        Float leftWeight = entity.getLeftWeight();
        if (leftWeight != null) {
            stmt.bindDouble(43, leftWeight);
        }

        Float rightWeight = entity.getRightWeight();
        if (rightWeight != null) {
            stmt.bindDouble(44, rightWeight);
        }

        // The weight unit string is bound at index 45, into the lower-case weight_unit column.
        String weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindString(45, weightUnit);
        }

        Float bodyFatLeftArm = entity.getBodyFatLeftArm();
        if (bodyFatLeftArm != null) {
            stmt.bindDouble(46, bodyFatLeftArm);
        }

        Float bodyFatLeftLeg = entity.getBodyFatLeftLeg();
        if (bodyFatLeftLeg != null) {
            stmt.bindDouble(47, bodyFatLeftLeg);
        }

        Float bodyFatRightArm = entity.getBodyFatRightArm();
        if (bodyFatRightArm != null) {
            stmt.bindDouble(48, bodyFatRightArm);
        }

        Float bodyFatRightLeg = entity.getBodyFatRightLeg();
        if (bodyFatRightLeg != null) {
            stmt.bindDouble(49, bodyFatRightLeg);
        }

        Float bodyFatTrunk = entity.getBodyFatTrunk();
        if (bodyFatTrunk != null) {
            stmt.bindDouble(50, bodyFatTrunk);
        }

        Float sinewTrunk = entity.getSinewTrunk();
        if (sinewTrunk != null) {
            stmt.bindDouble(51, sinewTrunk);
        }

        Float sinewLeftArm = entity.getSinewLeftArm();
        if (sinewLeftArm != null) {
            stmt.bindDouble(52, sinewLeftArm);
        }

        Float sinewLeftLeg = entity.getSinewLeftLeg();
        if (sinewLeftLeg != null) {
            stmt.bindDouble(53, sinewLeftLeg);
        }

        Float sinewRightArm = entity.getSinewRightArm();
        if (sinewRightArm != null) {
            stmt.bindDouble(54, sinewRightArm);
        }

        Float sinewRightLeg = entity.getSinewRightLeg();
        if (sinewRightLeg != null) {
            stmt.bindDouble(55, sinewRightLeg);
        }

        // The resistance20 and resistance100 body-part values are Floats bound as REAL, even
        // though the overall resistance values above are Integers.
        Float resistance20LeftArm = entity.getResistance20LeftArm();
        if (resistance20LeftArm != null) {
            stmt.bindDouble(56, resistance20LeftArm);
        }

        Float resistance20LeftLeg = entity.getResistance20LeftLeg();
        if (resistance20LeftLeg != null) {
            stmt.bindDouble(57, resistance20LeftLeg);
        }

        Float resistance20RightArm = entity.getResistance20RightArm();
        if (resistance20RightArm != null) {
            stmt.bindDouble(58, resistance20RightArm);
        }

        Float resistance20RightLeg = entity.getResistance20RightLeg();
        if (resistance20RightLeg != null) {
            stmt.bindDouble(59, resistance20RightLeg);
        }

        Float resistance20Trunk = entity.getResistance20Trunk();
        if (resistance20Trunk != null) {
            stmt.bindDouble(60, resistance20Trunk);
        }

        Float resistance100LeftArm = entity.getResistance100LeftArm();
        if (resistance100LeftArm != null) {
            stmt.bindDouble(61, resistance100LeftArm);
        }

        Float resistance100LeftLeg = entity.getResistance100LeftLeg();
        if (resistance100LeftLeg != null) {
            stmt.bindDouble(62, resistance100LeftLeg);
        }

        Float resistance100RightArm = entity.getResistance100RightArm();
        if (resistance100RightArm != null) {
            stmt.bindDouble(63, resistance100RightArm);
        }

        Float resistance100RightLeg = entity.getResistance100RightLeg();
        if (resistance100RightLeg != null) {
            stmt.bindDouble(64, resistance100RightLeg);
        }

        Float resistance100Trunk = entity.getResistance100Trunk();
        if (resistance100Trunk != null) {
            stmt.bindDouble(65, resistance100Trunk);
        }

        // This is the last nullable binding. Its index, 66, is one more than the PregnantFlag
        // ordinal, 65, like all the bindings above.
        Integer pregnantFlag = entity.getPregnantFlag();
        if (pregnantFlag != null) {
            stmt.bindLong(66, pregnantFlag);
        }
        // Stature is always bound, at index 67, because its column rejects NULL. Every stored row
        // therefore carries a value here.
        stmt.bindDouble(67, entity.getStature());
    }

    /**
     * The offset is where this entity's columns begin in the cursor, and the key sits at offset +
     * 0. A NULL _id returns null instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an empty entity and fills it through the other overload, so both reading paths share
     * one column mapping.
     */
    @Override
    public LastMeasureData readEntity(Cursor cursor, int offset) {
        LastMeasureData entity = new LastMeasureData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Overwrites every field of the given entity from cursor column offset + ordinal, and sets a
     * field to null where its column is NULL. For example, with offset 10 the weight is read from
     * column 16.
     */
    @Override
    public void readEntity(Cursor cursor, LastMeasureData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setScaleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInternalModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // REAL columns come back through getFloat, so they match the Float types the entity
        // setters take.
        entity.setWeight(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setBodyfat(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setSubfat(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        // INTEGER columns for Integer fields are read with getInt, which is the reverse of
        // bindLong in bindValues.
        entity.setVisfat(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setWater(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setBmr(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setBodyAge(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setMuscle(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setBmi(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setBone(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setProtein(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setSkeletalMuscle(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setLbm(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setBodyShapeType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setScore(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setGender(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setBirthday(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHeight(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setUserType(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setWaistline(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setHip(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setResistance(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setResistance500(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        // The timestamp is read with getLong, so it keeps the full 64-bit value that bindValues
        // stored.
        entity.setTimeStamp(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setTimeZone(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setLocalFlag(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setSportFlag(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setResistanceTrueValue(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setResistance500TrueValue(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setHeartIndex(cursor.isNull(offset + 35) ? null : cursor.getFloat(offset + 35));
        entity.setHeartRate(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setDataType(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setScaleType(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setPersonType(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setMethod(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        entity.setOnlineType(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setLeftWeight(cursor.isNull(offset + 42) ? null : cursor.getFloat(offset + 42));
        entity.setRightWeight(cursor.isNull(offset + 43) ? null : cursor.getFloat(offset + 43));
        // The weight unit comes back as a String, or as null when the weight_unit column is NULL.
        entity.setWeightUnit(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setBodyFatLeftArm(cursor.isNull(offset + 45) ? null : cursor.getFloat(offset + 45));
        entity.setBodyFatLeftLeg(cursor.isNull(offset + 46) ? null : cursor.getFloat(offset + 46));
        entity.setBodyFatRightArm(cursor.isNull(offset + 47) ? null : cursor.getFloat(offset + 47));
        entity.setBodyFatRightLeg(cursor.isNull(offset + 48) ? null : cursor.getFloat(offset + 48));
        entity.setBodyFatTrunk(cursor.isNull(offset + 49) ? null : cursor.getFloat(offset + 49));
        entity.setSinewTrunk(cursor.isNull(offset + 50) ? null : cursor.getFloat(offset + 50));
        entity.setSinewLeftArm(cursor.isNull(offset + 51) ? null : cursor.getFloat(offset + 51));
        entity.setSinewLeftLeg(cursor.isNull(offset + 52) ? null : cursor.getFloat(offset + 52));
        entity.setSinewRightArm(cursor.isNull(offset + 53) ? null : cursor.getFloat(offset + 53));
        entity.setSinewRightLeg(cursor.isNull(offset + 54) ? null : cursor.getFloat(offset + 54));
        entity.setResistance20LeftArm(cursor.isNull(offset + 55) ? null : cursor.getFloat(offset + 55));
        entity.setResistance20LeftLeg(cursor.isNull(offset + 56) ? null : cursor.getFloat(offset + 56));
        entity.setResistance20RightArm(cursor.isNull(offset + 57) ? null : cursor.getFloat(offset + 57));
        entity.setResistance20RightLeg(cursor.isNull(offset + 58) ? null : cursor.getFloat(offset + 58));
        entity.setResistance20Trunk(cursor.isNull(offset + 59) ? null : cursor.getFloat(offset + 59));
        entity.setResistance100LeftArm(cursor.isNull(offset + 60) ? null : cursor.getFloat(offset + 60));
        entity.setResistance100LeftLeg(cursor.isNull(offset + 61) ? null : cursor.getFloat(offset + 61));
        entity.setResistance100RightArm(cursor.isNull(offset + 62) ? null : cursor.getFloat(offset + 62));
        entity.setResistance100RightLeg(cursor.isNull(offset + 63) ? null : cursor.getFloat(offset + 63));
        entity.setResistance100Trunk(cursor.isNull(offset + 64) ? null : cursor.getFloat(offset + 64));
        entity.setPregnantFlag(cursor.isNull(offset + 65) ? null : cursor.getInt(offset + 65));
        // No isNull check is made here, because createTable declares STATURE as NOT NULL and
        // bindValues always writes it.
        entity.setStature(cursor.getDouble(offset + 66));
    }

    /**
     * The rowId is the value SQLite assigned on insert. Because _id is an INTEGER PRIMARY KEY, it
     * is the same as _id, and writing it into the entity lets later updates and deletes by key
     * find the row.
     */
    @Override
    protected Long updateKeyAfterInsert(LastMeasureData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity, and also for an entity whose id has not been set by an
     * insert yet.
     */
    @Override
    public Long getKey(LastMeasureData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets greenDAO write changes to existing rows back through bindValues, keyed
     * by _id.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
