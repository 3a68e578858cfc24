/*
 * Maps BindRecord objects to the sixteen-column KING_NEW_DEVICE SQLite table for greenDAO's
 * AbstractDao. bindValues writes each non-null field to the statement parameter numbered ordinal
 * plus one. readEntity reads each column back from the cursor at offset plus ordinal. Long fields
 * use bindLong and getLong. Integer fields are widened to long on write and narrowed back with
 * getInt on read. Text fields use bindString and getString. Because every mapping is positional,
 * the Properties ordinals, the CREATE TABLE order, the bind numbers and the cursor offsets must
 * stay aligned when columns change.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.data.entity.BindRecord;

/** DAO for table "KING_NEW_DEVICE". */
public class TorraVelDeviceDao extends AbstractDao<BindRecord, Long> {

    /**
     * The same table name is written out literally inside createTable and dropTable.
     */
    public static final String TABLENAME = "KING_NEW_DEVICE";

    /** Properties of entity BindRecord; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The ordinals run from 0 to 15 without gaps. Each one equals the cursor offset used in
         * readEntity and is one less than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        /**
         * Here the entity field is named useId while the column is USER_ID. Queries built from
         * this Property use USER_ID, and the entity accessors are getUseId and setUseId.
         */
        public final static Property UseId = new Property(2, Long.class, "useId", false, "USER_ID");
        public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
        public final static Property ScaleName = new Property(4, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(5, String.class, "internalModel", false, "INTERNAL_MODEL");
        /**
         * The type is Integer, so the value is stored in an INTEGER column. It is bound through
         * bindLong and read with getInt, and a NULL column comes back as null rather than 0.
         */
        public final static Property DeviceType = new Property(6, Integer.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property ScaleType = new Property(7, Integer.class, "scaleType", false, "SCALE_TYPE");
        public final static Property UploadStatus = new Property(8, Integer.class, "uploadStatus", false, "UPLOAD_STATUS");
        public final static Property WifiName = new Property(9, String.class, "wifiName", false, "WIFI_NAME");
        public final static Property IsBatteryScale = new Property(10, Integer.class, "isBatteryScale", false, "IS_BATTERY_SCALE");
        public final static Property Alias = new Property(11, String.class, "alias", false, "ALIAS");
        public final static Property BindTime = new Property(12, String.class, "bindTime", false, "BIND_TIME");
        public final static Property FirmwareVersion = new Property(13, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public final static Property HardwareVersion = new Property(14, String.class, "hardwareVersion", false, "HARDWARE_VERSION");
        public final static Property ProtocolType = new Property(15, Integer.class, "protocolType", false, "PROTOCOL_TYPE");
    }

    public TorraVelDeviceDao(DaoConfig config) {
        super(config);
    }

    public TorraVelDeviceDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order in this statement must match the Property ordinals, because reads and
        // writes address columns by position. IF NOT EXISTS is added only when ifNotExists is
        // true.
        db.execSQL("CREATE TABLE " + constraint + "\"KING_NEW_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SERVER_ID\" INTEGER," +
                "\"USER_ID\" INTEGER," +
                "\"MAC\" TEXT," +
                "\"SCALE_NAME\" TEXT," +
                "\"INTERNAL_MODEL\" TEXT," +
                "\"DEVICE_TYPE\" INTEGER," +
                "\"SCALE_TYPE\" INTEGER," +
                "\"UPLOAD_STATUS\" INTEGER," +
                "\"WIFI_NAME\" TEXT," +
                "\"IS_BATTERY_SCALE\" INTEGER," +
                "\"ALIAS\" TEXT," +
                "\"BIND_TIME\" TEXT," +
                "\"FIRMWARE_VERSION\" TEXT," +
                "\"HARDWARE_VERSION\" TEXT," +
                "\"PROTOCOL_TYPE\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not present makes SQLite throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KING_NEW_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BindRecord entity) {
        // Clearing first ensures that fields skipped below for being null are written as NULL and
        // do not keep values from the previous entity bound to this reused statement.
        stmt.clearBindings();

        // When the id is null, parameter 1 stays NULL and SQLite's AUTOINCREMENT picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }

        Long useId = entity.getUseId();
        if (useId != null) {
            stmt.bindLong(3, useId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }

        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            stmt.bindString(5, scaleName);
        }

        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            stmt.bindString(6, internalModel);
        }

        // bindLong receives the Integer unboxed and widened to long. A value such as 3 is stored
        // as the integer 3.
        Integer deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindLong(7, deviceType);
        }

        Integer scaleType = entity.getScaleType();
        if (scaleType != null) {
            stmt.bindLong(8, scaleType);
        }

        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindLong(9, uploadStatus);
        }

        String wifiName = entity.getWifiName();
        if (wifiName != null) {
            stmt.bindString(10, wifiName);
        }

        Integer isBatteryScale = entity.getIsBatteryScale();
        if (isBatteryScale != null) {
            stmt.bindLong(11, isBatteryScale);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(12, alias);
        }

        String bindTime = entity.getBindTime();
        if (bindTime != null) {
            stmt.bindString(13, bindTime);
        }

        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(14, firmwareVersion);
        }

        String hardwareVersion = entity.getHardwareVersion();
        if (hardwareVersion != null) {
            stmt.bindString(15, hardwareVersion);
        }

        // This is the last parameter, 16, which is ordinal 15 plus one. A new column would take
        // index 17 and need a matching createTable entry and readEntity line.
        Integer protocolType = entity.getProtocolType();
        if (protocolType != null) {
            stmt.bindLong(16, protocolType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first of this table's columns, at offset+0. A NULL value maps
        // to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BindRecord readEntity(Cursor cursor, int offset) {
        // Creates an empty BindRecord and fills it through the overload below, so there is one
        // place that defines the column mapping.
        BindRecord entity = new BindRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BindRecord entity, int offset) {
        // Each column is tested with isNull before it is read. Without this check, getLong or
        // getInt would turn a NULL into 0 and lose the difference between unset and zero.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScaleName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInternalModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setScaleType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUploadStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWifiName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsBatteryScale(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAlias(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBindTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFirmwareVersion(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHardwareVersion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // This is the final column, at offset+15. With offset 0, the cursor must contain at least
        // 16 columns in the createTable order.
        entity.setProtocolType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(BindRecord entity, long rowId) {
        // The rowid returned by the insert is written back into the entity and also returned as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BindRecord entity) {
        // A null entity returns a null key, so callers may pass null without a crash.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao set values on entities after construction, such as the
        // key after insert.
        return true;
    }
}
