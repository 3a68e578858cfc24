/*
 * Maps GirthRecord objects to rows of the GIRTH_MEASURED_DATA table through the greenDAO base
 * class, which calls bindValues when writing and readKey or readEntity when loading. Each row
 * holds the record's ids, a timestamp, the time zone and three more text columns, and a value
 * column plus a unit column for each of ten body measurements. After those come a single WHR_VALUE
 * with no unit column and two trailing integer columns, STATUS_TYPE and ONLINE_TYPE. All
 * thirty-one columns follow one fixed order, so for each column the Properties ordinal, the CREATE
 * TABLE position, the bind index minus one and the cursor offset are the same number. SQLite gives
 * each inserted row its key, and updateKeyAfterInsert copies that key back into the record.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.core.main.data.entity.GirthRecord;

/** DAO for table "GIRTH_MEASURED_DATA". */
public class GirthMeasuredDataDao extends AbstractDao<GirthRecord, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, because queries built from
     * this constant address that table.
     */
    public static final String TABLENAME = "GIRTH_MEASURED_DATA";

    /** Properties of entity GirthRecord; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinals run without gaps from 0 to 30. Id is the only property flagged as primary key,
         * and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GirthId = new Property(1, Long.class, "girthId", false, "GIRTH_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property TimeStamp = new Property(3, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property TimeZone = new Property(4, String.class, "timeZone", false, "TIME_ZONE");
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        public final static Property ScaleName = new Property(6, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(7, String.class, "internalModel", false, "INTERNAL_MODEL");
        /**
         * From here the measurements come in pairs: a Float value at an even ordinal and its
         * Integer unit at the next odd one. For example, ShoulderValue is 8 and ShoulderUnit is 9.
         */
        public final static Property ShoulderValue = new Property(8, Float.class, "shoulderValue", false, "SHOULDER_VALUE");
        public final static Property ShoulderUnit = new Property(9, Integer.class, "shoulderUnit", false, "SHOULDER_UNIT");
        public final static Property ArmValue = new Property(10, Float.class, "armValue", false, "ARM_VALUE");
        public final static Property ArmUnit = new Property(11, Integer.class, "armUnit", false, "ARM_UNIT");
        public final static Property RightArmValue = new Property(12, Float.class, "rightArmValue", false, "RIGHT_ARM_VALUE");
        public final static Property RightArmUnit = new Property(13, Integer.class, "rightArmUnit", false, "RIGHT_ARM_UNIT");
        public final static Property ChestValue = new Property(14, Float.class, "chestValue", false, "CHEST_VALUE");
        public final static Property ChestUnit = new Property(15, Integer.class, "chestUnit", false, "CHEST_UNIT");
        public final static Property WaistValue = new Property(16, Float.class, "waistValue", false, "WAIST_VALUE");
        public final static Property WaistUnit = new Property(17, Integer.class, "waistUnit", false, "WAIST_UNIT");
        public final static Property HipValue = new Property(18, Float.class, "hipValue", false, "HIP_VALUE");
        public final static Property HipUnit = new Property(19, Integer.class, "hipUnit", false, "HIP_UNIT");
        public final static Property ThighValue = new Property(20, Float.class, "thighValue", false, "THIGH_VALUE");
        public final static Property ThighUnit = new Property(21, Integer.class, "thighUnit", false, "THIGH_UNIT");
        public final static Property RightThighValue = new Property(22, Float.class, "rightThighValue", false, "RIGHT_THIGH_VALUE");
        public final static Property RightThighUnit = new Property(23, Integer.class, "rightThighUnit", false, "RIGHT_THIGH_UNIT");
        public final static Property CalfValue = new Property(24, Float.class, "calfValue", false, "CALF_VALUE");
        public final static Property CalfUnit = new Property(25, Integer.class, "calfUnit", false, "CALF_UNIT");
        public final static Property RightCalfValue = new Property(26, Float.class, "rightCalfValue", false, "RIGHT_CALF_VALUE");
        public final static Property RightCalfUnit = new Property(27, Integer.class, "rightCalfUnit", false, "RIGHT_CALF_UNIT");
        /**
         * WhrValue has no unit partner, so from ordinal 29 on the even and odd pairing no longer
         * holds.
         */
        public final static Property WhrValue = new Property(28, Float.class, "whrValue", false, "WHR_VALUE");
        public final static Property StatusType = new Property(29, Integer.class, "statusType", false, "STATUS_TYPE");
        /**
         * Online_type is the last column: ordinal 30, bound at index 31 and read at offset plus
         * 30.
         */
        public final static Property Online_type = new Property(30, Integer.class, "onlineType", false, "ONLINE_TYPE");
    }

    public GirthMeasuredDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Forwards both the config and the session to the base class.
     */
    public GirthMeasuredDataDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request. Without it, creating a table that already exists
        // fails inside execSQL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the ordinals used everywhere else, so inserting a column in
        // the middle shifts every later bind index and cursor offset. _id is an AUTOINCREMENT key,
        // and every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GIRTH_MEASURED_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"GIRTH_ID\" INTEGER," +
                "\"USER_ID\" INTEGER," +
                "\"TIME_STAMP\" INTEGER," +
                "\"TIME_ZONE\" TEXT," +
                "\"MAC\" TEXT," +
                "\"SCALE_NAME\" TEXT," +
                "\"INTERNAL_MODEL\" TEXT," +
                "\"SHOULDER_VALUE\" REAL," +
                "\"SHOULDER_UNIT\" INTEGER," +
                "\"ARM_VALUE\" REAL," +
                "\"ARM_UNIT\" INTEGER," +
                "\"RIGHT_ARM_VALUE\" REAL," +
                "\"RIGHT_ARM_UNIT\" INTEGER," +
                "\"CHEST_VALUE\" REAL," +
                "\"CHEST_UNIT\" INTEGER," +
                "\"WAIST_VALUE\" REAL," +
                "\"WAIST_UNIT\" INTEGER," +
                "\"HIP_VALUE\" REAL," +
                "\"HIP_UNIT\" INTEGER," +
                "\"THIGH_VALUE\" REAL," +
                "\"THIGH_UNIT\" INTEGER," +
                "\"RIGHT_THIGH_VALUE\" REAL," +
                "\"RIGHT_THIGH_UNIT\" INTEGER," +
                "\"CALF_VALUE\" REAL," +
                "\"CALF_UNIT\" INTEGER," +
                "\"RIGHT_CALF_VALUE\" REAL," +
                "\"RIGHT_CALF_UNIT\" INTEGER," +
                "\"WHR_VALUE\" REAL," +
                "\"STATUS_TYPE\" INTEGER," +
                "\"ONLINE_TYPE\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists true turns dropping an absent table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIRTH_MEASURED_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GirthRecord entity) {
        // The statement can be reused across entities, so old bindings are cleared first. Any
        // field skipped below because it is null then binds as SQL NULL.
        stmt.clearBindings();

        // A null id is left unbound, so on insert SQLite fills _id itself and the new value comes
        // back through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long girthId = entity.getGirthId();
        if (girthId != null) {
            stmt.bindLong(2, girthId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(4, timeStamp);
        }

        // Time zone, MAC, scale name and internal model are bound as text at indexes 5 to 8, which
        // match ordinals 4 to 7.
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(5, timeZone);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }

        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            stmt.bindString(7, scaleName);
        }

        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            stmt.bindString(8, internalModel);
        }

        // Each Float measurement is widened to double for its REAL column, and its Integer unit
        // goes through bindLong. A value and its unit are checked separately, so a record with a
        // value but a null unit stores a NULL unit.
        Float shoulderValue = entity.getShoulderValue();
        if (shoulderValue != null) {
            stmt.bindDouble(9, shoulderValue);
        }

        Integer shoulderUnit = entity.getShoulderUnit();
        if (shoulderUnit != null) {
            stmt.bindLong(10, shoulderUnit);
        }

        Float armValue = entity.getArmValue();
        if (armValue != null) {
            stmt.bindDouble(11, armValue);
        }

        Integer armUnit = entity.getArmUnit();
        if (armUnit != null) {
            stmt.bindLong(12, armUnit);
        }

        Float rightArmValue = entity.getRightArmValue();
        if (rightArmValue != null) {
            stmt.bindDouble(13, rightArmValue);
        }

        Integer rightArmUnit = entity.getRightArmUnit();
        if (rightArmUnit != null) {
            stmt.bindLong(14, rightArmUnit);
        }

        // Worked index: ChestValue has ordinal 14, so it is bound at 15 here and read at offset
        // plus 14 in readEntity.
        Float chestValue = entity.getChestValue();
        if (chestValue != null) {
            stmt.bindDouble(15, chestValue);
        }

        Integer chestUnit = entity.getChestUnit();
        if (chestUnit != null) {
            stmt.bindLong(16, chestUnit);
        }

        Float waistValue = entity.getWaistValue();
        if (waistValue != null) {
            stmt.bindDouble(17, waistValue);
        }

        Integer waistUnit = entity.getWaistUnit();
        if (waistUnit != null) {
            stmt.bindLong(18, waistUnit);
        }

        Float hipValue = entity.getHipValue();
        if (hipValue != null) {
            stmt.bindDouble(19, hipValue);
        }

        Integer hipUnit = entity.getHipUnit();
        if (hipUnit != null) {
            stmt.bindLong(20, hipUnit);
        }

        Float thighValue = entity.getThighValue();
        if (thighValue != null) {
            stmt.bindDouble(21, thighValue);
        }

        Integer thighUnit = entity.getThighUnit();
        if (thighUnit != null) {
            stmt.bindLong(22, thighUnit);
        }

        Float rightThighValue = entity.getRightThighValue();
        if (rightThighValue != null) {
            stmt.bindDouble(23, rightThighValue);
        }

        Integer rightThighUnit = entity.getRightThighUnit();
        if (rightThighUnit != null) {
            stmt.bindLong(24, rightThighUnit);
        }

        Float calfValue = entity.getCalfValue();
        if (calfValue != null) {
            stmt.bindDouble(25, calfValue);
        }

        Integer calfUnit = entity.getCalfUnit();
        if (calfUnit != null) {
            stmt.bindLong(26, calfUnit);
        }

        Float rightCalfValue = entity.getRightCalfValue();
        if (rightCalfValue != null) {
            stmt.bindDouble(27, rightCalfValue);
        }

        Integer rightCalfUnit = entity.getRightCalfUnit();
        if (rightCalfUnit != null) {
            stmt.bindLong(28, rightCalfUnit);
        }

        // WHR is bound alone at 29 with no unit after it, which places STATUS_TYPE at 30 and
        // ONLINE_TYPE at 31.
        Float whrValue = entity.getWhrValue();
        if (whrValue != null) {
            stmt.bindDouble(29, whrValue);
        }

        Integer statusType = entity.getStatusType();
        if (statusType != null) {
            stmt.bindLong(30, statusType);
        }

        Integer onlineType = entity.getOnlineType();
        if (onlineType != null) {
            stmt.bindLong(31, onlineType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of this entity's block and returns null when that
        // column is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GirthRecord readEntity(Cursor cursor, int offset) {
        // Allocates a fresh record and hands the filling to the in-place overload.
        GirthRecord entity = new GirthRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GirthRecord entity, int offset) {
        // offset lets the cursor carry other columns before this entity's block. With offset 0 the
        // record's fields are read from columns 0 to 30, and with offset 5 the same fields come
        // from columns 5 to 35.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGirthId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimeZone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setScaleName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInternalModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // REAL columns are read back with getFloat, so a value stored as double comes back
        // narrowed to float precision.
        entity.setShoulderValue(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setShoulderUnit(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setArmValue(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setArmUnit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRightArmValue(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setRightArmUnit(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setChestValue(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setChestUnit(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setWaistValue(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setWaistUnit(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setHipValue(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setHipUnit(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setThighValue(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setThighUnit(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setRightThighValue(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setRightThighUnit(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setCalfValue(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setCalfUnit(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setRightCalfValue(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setRightCalfUnit(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        // WHR_VALUE sits at offset plus 28, followed by STATUS_TYPE and ONLINE_TYPE at 29 and 30.
        entity.setWhrValue(cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28));
        entity.setStatusType(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setOnlineType(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
    }

    @Override
    protected Long updateKeyAfterInsert(GirthRecord entity, long rowId) {
        // Writes the rowid that SQLite assigned into the record, so it carries its key after
        // insert. The same value is returned to the base class.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GirthRecord entity) {
        // A null record yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // A constant true, so the base class treats every GirthRecord as updateable and makes no
        // check for each entity.
        return true;
    }
}
