/*
 * Maps ScaleModel objects to rows of the DEVICE_INFO table for greenDAO's AbstractDao. The base
 * class calls bindValues when writing, and readKey and readEntity when loading. The table has 58
 * columns, and their order is one contract held in four places: the Properties ordinals 0 to 57,
 * the CREATE TABLE list, the bind indexes 1 to 58 and the cursor offsets 0 to 57. Any column
 * change must touch all four in step. Every field is a boxed type that may be null; a null is
 * skipped when binding and comes back as null when read. _id alone is assigned by SQLite on insert
 * when null, and updateKeyAfterInsert copies it back.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.data.entity.ScaleModel;

/** DAO for table "DEVICE_INFO". */
public class DeviceInfoDao extends AbstractDao<ScaleModel, Long> {

    /**
     * The table name; createTable and dropTable write the same name out in their SQL.
     */
    public static final String TABLENAME = "DEVICE_INFO";

    /** Properties of entity ScaleModel; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Id is the only Property flagged as primary key; ordinal 0 makes it the first column and
         * bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The third argument is the entity field name and the last is the SQL column name. The
         * constant's own spelling, Scalename, differs from both and is only how Java code refers
         * to it.
         */
        public final static Property Scalename = new Property(1, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property Internalmodel = new Property(2, String.class, "internalModel", false, "INTERNAL_MODEL");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property LogoIco = new Property(4, String.class, "logoIco", false, "LOGO_ICO");
        public final static Property CompanyName = new Property(5, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property BrandName = new Property(6, String.class, "brandName", false, "BRAND_NAME");
        public final static Property ShareImage = new Property(7, String.class, "shareImage", false, "SHARE_IMAGE");
        /**
         * BleProfileVersion at ordinal 8 is the first Integer column; the columns before it, apart
         * from _id, are all String and TEXT.
         */
        public final static Property BleProfileVersion = new Property(8, Integer.class, "bleProfileVersion", false, "BLE_PROFILE_VERSION");
        public final static Property Model = new Property(9, String.class, "model", false, "MODEL");
        public final static Property Method = new Property(10, Integer.class, "method", false, "METHOD");
        public final static Property BodyShape = new Property(11, Integer.class, "bodyShape", false, "BODY_SHAPE");
        public final static Property FatFreeWeight = new Property(12, Integer.class, "fatFreeWeight", false, "FAT_FREE_WEIGHT");
        /**
         * Weight is an Integer field in an INTEGER column here, while BABY_MEASURED_DATA keeps its
         * weight as a REAL Float.
         */
        public final static Property Weight = new Property(13, Integer.class, "weight", false, "WEIGHT");
        public final static Property Bmi = new Property(14, Integer.class, "bmi", false, "BMI");
        public final static Property Bodyfat = new Property(15, Integer.class, "bodyfat", false, "BODYFAT");
        public final static Property Subfat = new Property(16, Integer.class, "subfat", false, "SUBFAT");
        public final static Property Visfat = new Property(17, Integer.class, "visfat", false, "VISFAT");
        public final static Property Water = new Property(18, Integer.class, "water", false, "WATER");
        public final static Property Muscle = new Property(19, Integer.class, "muscle", false, "MUSCLE");
        public final static Property Bone = new Property(20, Integer.class, "bone", false, "BONE");
        public final static Property Sinew = new Property(21, Integer.class, "sinew", false, "SINEW");
        public final static Property Protein = new Property(22, Integer.class, "protein", false, "PROTEIN");
        public final static Property Bmr = new Property(23, Integer.class, "bmr", false, "BMR");
        public final static Property Bodyage = new Property(24, Integer.class, "bodyage", false, "BODYAGE");
        /**
         * UpdatedStamp is a Long, not an Integer, so it takes the 64-bit path on both write and
         * read, as do StartTime and UpdateTime at ordinals 44 and 45.
         */
        public final static Property UpdatedStamp = new Property(25, Long.class, "updatedStamp", false, "UPDATED_STAMP");
        /**
         * The constant Device_type maps to field deviceType and column DEVICE_TYPE.
         */
        public final static Property Device_type = new Property(26, Integer.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property ForceFlag = new Property(27, Integer.class, "forceFlag", false, "FORCE_FLAG");
        public final static Property ScaleType = new Property(28, Integer.class, "scaleType", false, "SCALE_TYPE");
        public final static Property Category = new Property(29, Integer.class, "category", false, "CATEGORY");
        /**
         * DeviceLogo, ordinal 30, is a String set among Integer flag columns.
         */
        public final static Property DeviceLogo = new Property(30, String.class, "deviceLogo", false, "DEVICE_LOGO");
        public final static Property EnableFlag = new Property(31, Integer.class, "enableFlag", false, "ENABLE_FLAG");
        public final static Property ProductName = new Property(32, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ShowWeight = new Property(33, Integer.class, "showWeight", false, "SHOW_WEIGHT");
        public final static Property ImageUrl = new Property(34, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property SortIndex = new Property(35, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property BodyFatType = new Property(36, Integer.class, "bodyFatType", false, "BODY_FAT_TYPE");
        public final static Property HeartRateFlag = new Property(37, Integer.class, "heartRateFlag", false, "HEART_RATE_FLAG");
        public final static Property WindowsType = new Property(38, Integer.class, "windowsType", false, "WINDOWS_TYPE");
        public final static Property BleType = new Property(39, Integer.class, "bleType", false, "BLE_TYPE");
        public final static Property MeasureMode = new Property(40, Integer.class, "measureMode", false, "MEASURE_MODE");
        public final static Property UnitType = new Property(41, Integer.class, "unitType", false, "UNIT_TYPE");
        public final static Property UpgradeFlag = new Property(42, Integer.class, "upgradeFlag", false, "UPGRADE_FLAG");
        public final static Property UserCount = new Property(43, Integer.class, "userCount", false, "USER_COUNT");
        public final static Property StartTime = new Property(44, Long.class, "startTime", false, "START_TIME");
        public final static Property UpdateTime = new Property(45, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property BabyMode = new Property(46, Integer.class, "babyMode", false, "BABY_MODE");
        public final static Property UnitChangeable = new Property(47, Integer.class, "unitChangeable", false, "UNIT_CHANGEABLE");
        public final static Property ServerType = new Property(48, Integer.class, "serverType", false, "SERVER_TYPE");
        public final static Property BatteryType = new Property(49, Integer.class, "batteryType", false, "BATTERY_TYPE");
        public final static Property DisplayFlag = new Property(50, Integer.class, "displayFlag", false, "DISPLAY_FLAG");
        /**
         * Ordinals 51 to 55 are String columns, then WifiFlag at 56 is an Integer again.
         */
        public final static Property ModelCode = new Property(51, String.class, "modelCode", false, "MODEL_CODE");
        public final static Property BrandId = new Property(52, String.class, "brandId", false, "BRAND_ID");
        public final static Property VersionName = new Property(53, String.class, "versionName", false, "VERSION_NAME");
        public final static Property DeviceColor = new Property(54, String.class, "deviceColor", false, "DEVICE_COLOR");
        public final static Property LanguageSet = new Property(55, String.class, "languageSet", false, "LANGUAGE_SET");
        public final static Property WifiFlag = new Property(56, Integer.class, "wifiFlag", false, "WIFI_FLAG");
        /**
         * ExtraInfo at ordinal 57 is the last column, so valid bind indexes run from 1 to 58.
         */
        public final static Property ExtraInfo = new Property(57, String.class, "extraInfo", false, "EXTRA_INFO");
    }

    public DeviceInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceInfoDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS form lets this run against a database that already has the table
        // without raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column types follow the Properties: String fields are TEXT, and Integer and Long fields
        // are INTEGER. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when an
        // insert leaves it null.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SCALE_NAME\" TEXT," +
                "\"INTERNAL_MODEL\" TEXT," +
                "\"LOGO\" TEXT," +
                "\"LOGO_ICO\" TEXT," +
                "\"COMPANY_NAME\" TEXT," +
                "\"BRAND_NAME\" TEXT," +
                "\"SHARE_IMAGE\" TEXT," +
                "\"BLE_PROFILE_VERSION\" INTEGER," +
                "\"MODEL\" TEXT," +
                "\"METHOD\" INTEGER," +
                "\"BODY_SHAPE\" INTEGER," +
                "\"FAT_FREE_WEIGHT\" INTEGER," +
                "\"WEIGHT\" INTEGER," +
                "\"BMI\" INTEGER," +
                "\"BODYFAT\" INTEGER," +
                "\"SUBFAT\" INTEGER," +
                "\"VISFAT\" INTEGER," +
                "\"WATER\" INTEGER," +
                "\"MUSCLE\" INTEGER," +
                "\"BONE\" INTEGER," +
                "\"SINEW\" INTEGER," +
                "\"PROTEIN\" INTEGER," +
                "\"BMR\" INTEGER," +
                "\"BODYAGE\" INTEGER," +
                "\"UPDATED_STAMP\" INTEGER," +
                "\"DEVICE_TYPE\" INTEGER," +
                "\"FORCE_FLAG\" INTEGER," +
                "\"SCALE_TYPE\" INTEGER," +
                "\"CATEGORY\" INTEGER," +
                "\"DEVICE_LOGO\" TEXT," +
                "\"ENABLE_FLAG\" INTEGER," +
                "\"PRODUCT_NAME\" TEXT," +
                "\"SHOW_WEIGHT\" INTEGER," +
                "\"IMAGE_URL\" TEXT," +
                "\"SORT_INDEX\" INTEGER," +
                "\"BODY_FAT_TYPE\" INTEGER," +
                "\"HEART_RATE_FLAG\" INTEGER," +
                "\"WINDOWS_TYPE\" INTEGER," +
                "\"BLE_TYPE\" INTEGER," +
                "\"MEASURE_MODE\" INTEGER," +
                "\"UNIT_TYPE\" INTEGER," +
                "\"UPGRADE_FLAG\" INTEGER," +
                "\"USER_COUNT\" INTEGER," +
                "\"START_TIME\" INTEGER," +
                "\"UPDATE_TIME\" INTEGER," +
                "\"BABY_MODE\" INTEGER," +
                "\"UNIT_CHANGEABLE\" INTEGER," +
                "\"SERVER_TYPE\" INTEGER," +
                "\"BATTERY_TYPE\" INTEGER," +
                "\"DISPLAY_FLAG\" INTEGER," +
                "\"MODEL_CODE\" TEXT," +
                "\"BRAND_ID\" TEXT," +
                "\"VERSION_NAME\" TEXT," +
                "\"DEVICE_COLOR\" TEXT," +
                "\"LANGUAGE_SET\" TEXT," +
                "\"WIFI_FLAG\" INTEGER," +
                "\"EXTRA_INFO\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleModel entity) {
        // The statement is reused across entities, so clearing first is what turns each skipped
        // null field into NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // _id stays unbound when null, which makes SQLite pick a fresh row id on insert.
            stmt.bindLong(1, id);
        }

        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            // Index 2 is ordinal 1 plus one; every bind below keeps that rule, up to EXTRA_INFO at
            // 58.
            stmt.bindString(2, scaleName);
        }

        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            // An empty string is not null, so it is bound and stored as empty text rather than
            // NULL.
            stmt.bindString(3, internalModel);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }

        String logoIco = entity.getLogoIco();
        if (logoIco != null) {
            stmt.bindString(5, logoIco);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(6, companyName);
        }

        String brandName = entity.getBrandName();
        if (brandName != null) {
            stmt.bindString(7, brandName);
        }

        String shareImage = entity.getShareImage();
        if (shareImage != null) {
            stmt.bindString(8, shareImage);
        }

        Integer bleProfileVersion = entity.getBleProfileVersion();
        if (bleProfileVersion != null) {
            // Integer values widen to long for bindLong; e.g. a bleProfileVersion of 3 is stored
            // as INTEGER 3 and read back with getInt.
            stmt.bindLong(9, bleProfileVersion);
        }

        String model = entity.getModel();
        if (model != null) {
            // MODEL at index 10 is a String between two Integer columns, so it binds as text.
            stmt.bindString(10, model);
        }

        Integer method = entity.getMethod();
        if (method != null) {
            // METHOD at 11 opens a long run of Integer columns. Each is skipped when null and so
            // stored as NULL after the clearBindings above.
            stmt.bindLong(11, method);
        }

        Integer bodyShape = entity.getBodyShape();
        if (bodyShape != null) {
            stmt.bindLong(12, bodyShape);
        }

        Integer fatFreeWeight = entity.getFatFreeWeight();
        if (fatFreeWeight != null) {
            stmt.bindLong(13, fatFreeWeight);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            // WEIGHT binds at 14 (ordinal 13) and is read back at offset + 13.
            stmt.bindLong(14, weight);
        }

        Integer bmi = entity.getBmi();
        if (bmi != null) {
            // BMI through BODYAGE, indexes 15 to 25, are all Integer fields following the same
            // null-skip pattern.
            stmt.bindLong(15, bmi);
        }

        Integer bodyfat = entity.getBodyfat();
        if (bodyfat != null) {
            stmt.bindLong(16, bodyfat);
        }

        Integer subfat = entity.getSubfat();
        if (subfat != null) {
            stmt.bindLong(17, subfat);
        }

        Integer visfat = entity.getVisfat();
        if (visfat != null) {
            stmt.bindLong(18, visfat);
        }

        Integer water = entity.getWater();
        if (water != null) {
            stmt.bindLong(19, water);
        }

        Integer muscle = entity.getMuscle();
        if (muscle != null) {
            stmt.bindLong(20, muscle);
        }

        Integer bone = entity.getBone();
        if (bone != null) {
            stmt.bindLong(21, bone);
        }

        Integer sinew = entity.getSinew();
        if (sinew != null) {
            stmt.bindLong(22, sinew);
        }

        Integer protein = entity.getProtein();
        if (protein != null) {
            stmt.bindLong(23, protein);
        }

        Integer bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindLong(24, bmr);
        }

        Integer bodyage = entity.getBodyage();
        if (bodyage != null) {
            stmt.bindLong(25, bodyage);
        }

        Long updatedStamp = entity.getUpdatedStamp();
        if (updatedStamp != null) {
            // UPDATED_STAMP at 26 is the first Long after _id and goes to bindLong without
            // widening.
            stmt.bindLong(26, updatedStamp);
        }

        Integer deviceType = entity.getDeviceType();
        if (deviceType != null) {
            // DEVICE_TYPE at 27 comes from getDeviceType, although the Property constant is
            // spelled Device_type.
            stmt.bindLong(27, deviceType);
        }

        Integer forceFlag = entity.getForceFlag();
        if (forceFlag != null) {
            // FORCE_FLAG, SCALE_TYPE and CATEGORY (28 to 30) are Integer values; 0 is a real value
            // and is bound, and only null stays NULL.
            stmt.bindLong(28, forceFlag);
        }

        Integer scaleType = entity.getScaleType();
        if (scaleType != null) {
            stmt.bindLong(29, scaleType);
        }

        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(30, category);
        }

        String deviceLogo = entity.getDeviceLogo();
        if (deviceLogo != null) {
            // DEVICE_LOGO at 31 is TEXT among Integer flag columns, so it uses bindString.
            stmt.bindString(31, deviceLogo);
        }

        Integer enableFlag = entity.getEnableFlag();
        if (enableFlag != null) {
            stmt.bindLong(32, enableFlag);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            // PRODUCT_NAME at 33 sits between two Integer columns, ENABLE_FLAG and SHOW_WEIGHT.
            stmt.bindString(33, productName);
        }

        Integer showWeight = entity.getShowWeight();
        if (showWeight != null) {
            stmt.bindLong(34, showWeight);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            // IMAGE_URL at 35 is stored exactly as given; this DAO does not check its content.
            stmt.bindString(35, imageUrl);
        }

        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(36, sortIndex);
        }

        Integer bodyFatType = entity.getBodyFatType();
        if (bodyFatType != null) {
            stmt.bindLong(37, bodyFatType);
        }

        Integer heartRateFlag = entity.getHeartRateFlag();
        if (heartRateFlag != null) {
            stmt.bindLong(38, heartRateFlag);
        }

        Integer windowsType = entity.getWindowsType();
        if (windowsType != null) {
            stmt.bindLong(39, windowsType);
        }

        Integer bleType = entity.getBleType();
        if (bleType != null) {
            stmt.bindLong(40, bleType);
        }

        Integer measureMode = entity.getMeasureMode();
        if (measureMode != null) {
            stmt.bindLong(41, measureMode);
        }

        Integer unitType = entity.getUnitType();
        if (unitType != null) {
            stmt.bindLong(42, unitType);
        }

        Integer upgradeFlag = entity.getUpgradeFlag();
        if (upgradeFlag != null) {
            // UPGRADE_FLAG and USER_COUNT (43 and 44) are Integer fields; a negative value is
            // bound unchanged, because bindLong accepts any long.
            stmt.bindLong(43, upgradeFlag);
        }

        Integer userCount = entity.getUserCount();
        if (userCount != null) {
            stmt.bindLong(44, userCount);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            // START_TIME and UPDATE_TIME, indexes 45 and 46, are Long values bound without
            // narrowing.
            stmt.bindLong(45, startTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(46, updateTime);
        }

        Integer babyMode = entity.getBabyMode();
        if (babyMode != null) {
            // BABY_MODE through DISPLAY_FLAG (47 to 51) are five Integer columns in a row.
            stmt.bindLong(47, babyMode);
        }

        Integer unitChangeable = entity.getUnitChangeable();
        if (unitChangeable != null) {
            stmt.bindLong(48, unitChangeable);
        }

        Integer serverType = entity.getServerType();
        if (serverType != null) {
            stmt.bindLong(49, serverType);
        }

        Integer batteryType = entity.getBatteryType();
        if (batteryType != null) {
            stmt.bindLong(50, batteryType);
        }

        Integer displayFlag = entity.getDisplayFlag();
        if (displayFlag != null) {
            stmt.bindLong(51, displayFlag);
        }

        String modelCode = entity.getModelCode();
        if (modelCode != null) {
            // Indexes 52 to 56 are all String fields bound as TEXT.
            stmt.bindString(52, modelCode);
        }

        String brandId = entity.getBrandId();
        if (brandId != null) {
            stmt.bindString(53, brandId);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(54, versionName);
        }

        String deviceColor = entity.getDeviceColor();
        if (deviceColor != null) {
            stmt.bindString(55, deviceColor);
        }

        String languageSet = entity.getLanguageSet();
        if (languageSet != null) {
            stmt.bindString(56, languageSet);
        }

        Integer wifiFlag = entity.getWifiFlag();
        if (wifiFlag != null) {
            // WIFI_FLAG at 57 is the last Integer column.
            stmt.bindLong(57, wifiFlag);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            // EXTRA_INFO at 58 is the highest index. A new column would need index 59 here,
            // ordinal 58 in Properties and offset + 58 in readEntity.
            stmt.bindString(58, extraInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column of this entity's block; offset is where that block
        // starts in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScaleModel readEntity(Cursor cursor, int offset) {
        // Creates an empty ScaleModel and fills it through the three-argument overload, so both
        // read paths share one mapping.
        ScaleModel entity = new ScaleModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScaleModel entity, int offset) {
        // Each setter reads the offset equal to its Property ordinal: offset + 0 is _id and offset
        // + 57 is EXTRA_INFO. The isNull test is what keeps a NULL column as null, since the
        // Cursor getters return primitives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScaleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInternalModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogoIco(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrandName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShareImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Integer columns are read with getInt, so a value written as a long comes back as an int;
        // BLE_PROFILE_VERSION stored as 3 reads as 3.
        entity.setBleProfileVersion(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setModel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMethod(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBodyShape(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setFatFreeWeight(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // WEIGHT at offset + 13 is read as an int, matching its Integer field.
        entity.setWeight(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setBmi(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBodyfat(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSubfat(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setVisfat(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setWater(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setMuscle(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setBone(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setSinew(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setProtein(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setBmr(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setBodyage(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        // UPDATED_STAMP uses getLong; reading it with getInt would cut off values above
        // Integer.MAX_VALUE.
        entity.setUpdatedStamp(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setDeviceType(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setForceFlag(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setScaleType(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setCategory(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setDeviceLogo(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setEnableFlag(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setProductName(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setShowWeight(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setImageUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setSortIndex(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setBodyFatType(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setHeartRateFlag(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setWindowsType(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setBleType(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setMeasureMode(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        entity.setUnitType(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setUpgradeFlag(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
        entity.setUserCount(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        // START_TIME and UPDATE_TIME are also read with getLong, keeping the full 64-bit value.
        entity.setStartTime(cursor.isNull(offset + 44) ? null : cursor.getLong(offset + 44));
        entity.setUpdateTime(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
        // BABY_MODE to DISPLAY_FLAG are read with getInt from offsets 46 to 50, one less than the
        // indexes bindValues wrote them to.
        entity.setBabyMode(cursor.isNull(offset + 46) ? null : cursor.getInt(offset + 46));
        entity.setUnitChangeable(cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47));
        entity.setServerType(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
        entity.setBatteryType(cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49));
        entity.setDisplayFlag(cursor.isNull(offset + 50) ? null : cursor.getInt(offset + 50));
        // From offset + 51 to offset + 55 the columns are TEXT and are read with getString.
        entity.setModelCode(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setBrandId(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setVersionName(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setDeviceColor(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setLanguageSet(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        // WIFI_FLAG is read at offset + 56 after being bound at 57.
        entity.setWifiFlag(cursor.isNull(offset + 56) ? null : cursor.getInt(offset + 56));
        // This is the last column, at offset + 57; a cursor row holding only this table's columns
        // has 58 of them.
        entity.setExtraInfo(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
    }

    @Override
    protected Long updateKeyAfterInsert(ScaleModel entity, long rowId) {
        // Copies SQLite's new row id into the model after an insert, so a ScaleModel saved with a
        // null id can be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScaleModel entity) {
        // Returns null for a null entity instead of throwing; a model that has not been saved and
        // has no id also yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells AbstractDao that these entities may be updated in place, with bindValues
        // supplying every column again.
        return true;
    }
}
