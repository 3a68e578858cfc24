/*
 * Stores DeviceInfo objects as rows of the WRIST_BAND_INFO table, in the shape the greenDAO base
 * class expects. The static createTable and dropTable build and remove the eight-column table. On
 * write, bindValues binds each non-null field at index ordinal+1. On read, readKey and readEntity
 * take columns starting at the given cursor offset. Every column except the TEXT-free key is a
 * nullable INTEGER, and each entity field is a boxed type, so null survives a round trip. The new
 * row id goes back into the entity after an insert.
 */
package com.torravel.foreign.domain.wrist.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.health.model.DeviceInfo;

/** DAO for table "WRIST_BAND_INFO". */
public class WristBandInfoDao extends AbstractDao<DeviceInfo, Long> {

    public static final String TABLENAME = "WRIST_BAND_INFO";

    /** Properties of entity DeviceInfo; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Only this property is the primary key; it is the entity's rowId stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        /**
         * The entity's userId lives in the column B_USER_ID; queries must use this Property, not a
         * column named USER_ID.
         */
        public final static Property B_user_id = new Property(1, Long.class, "userId", false, "B_USER_ID");
        public final static Property Ble_version = new Property(2, Integer.class, "bleVersion", false, "BLE_VERSION");
        public final static Property Firmware_version = new Property(3, Integer.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public final static Property Battery_info = new Property(4, Integer.class, "batteryInfo", false, "BATTERY_INFO");
        public final static Property Company_code = new Property(5, Integer.class, "companyCode", false, "COMPANY_CODE");
        public final static Property Code = new Property(6, Integer.class, "code", false, "CODE");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public WristBandInfoDao(DaoConfig config) {
        super(config);
    }

    public WristBandInfoDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The eight columns are listed in Properties ordinal order, which bindValues and
        // readEntity both depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"WRIST_BAND_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"B_USER_ID\" INTEGER," +
                "\"BLE_VERSION\" INTEGER," +
                "\"FIRMWARE_VERSION\" INTEGER," +
                "\"BATTERY_INFO\" INTEGER," +
                "\"COMPANY_CODE\" INTEGER," +
                "\"CODE\" INTEGER," +
                "\"TIMESTAMP\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WRIST_BAND_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Without clearing, a field skipped for being null would keep whatever value the reused
        // statement held before.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        // When rowId is null, the key is left unbound and SQLite assigns one on insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Integer bleVersion = entity.getBleVersion();
        if (bleVersion != null) {
            // Integer fields are widened to long for bindLong; SQLite INTEGER holds them
            // unchanged.
            stmt.bindLong(3, bleVersion);
        }

        Integer firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindLong(4, firmwareVersion);
        }

        Integer batteryInfo = entity.getBatteryInfo();
        if (batteryInfo != null) {
            stmt.bindLong(5, batteryInfo);
        }

        Integer companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindLong(6, companyCode);
        }

        Integer code = entity.getCode();
        if (code != null) {
            stmt.bindLong(7, code);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's cursor columns, so it is read at offset+0; NULL
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        DeviceInfo entity = new DeviceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // INTEGER columns mapped to Integer fields are read with getInt; for example, BLE_VERSION
        // at ordinal 2 comes from cursor column offset+2.
        entity.setBleVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFirmwareVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBatteryInfo(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCompanyCode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCode(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // TIMESTAMP is the only non-key column read as a Long, matching its Long property type.
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // Stores the row id from the insert as rowId and returns it as the key for the base class.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceInfo entity) {
        // A null entity gives a null key, not an exception.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class set the key on inserted entities via updateKeyAfterInsert.
        return true;
    }
}
