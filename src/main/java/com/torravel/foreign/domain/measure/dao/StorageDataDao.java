/*
 * Maps StorageData objects to rows of the STORAGE_DATA SQLite table for greenDAO's AbstractDao,
 * which calls these methods during its own insert, update and query work. Writes go through
 * bindValues, which binds the id and seven text fields in column order. Reads go through
 * readEntity, which copies the same columns back by position starting at a cursor offset. The
 * Property ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and the
 * cursor offsets must all agree, so adding or moving a column means changing all four together.
 * Every measurement field is stored as TEXT, so values enter and leave as strings.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.data.StorageData;

/** DAO for table "STORAGE_DATA". */
public class StorageDataDao extends AbstractDao<StorageData, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using the constant, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "STORAGE_DATA";

    /** Properties of entity StorageData; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which is both the cursor offset and the bind
         * index minus one. Only Id is flagged as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property Weight = new Property(2, String.class, "weight", false, "WEIGHT");
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Resistance = new Property(4, String.class, "resistance", false, "RESISTANCE");
        public final static Property SecResistance = new Property(5, String.class, "secResistance", false, "SEC_RESISTANCE");
        public final static Property HeartRate = new Property(6, String.class, "heartRate", false, "HEART_RATE");
        public final static Property PregnantFlag = new Property(7, String.class, "pregnantFlag", false, "PREGNANT_FLAG");
    }

    public StorageDataDao(DaoConfig config) {
        super(config);
    }

    public StorageDataDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so repeated
        // calls do nothing. When it is false, SQLite raises an error if the table is already
        // present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STORAGE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"MAC\" TEXT," +
                "\"WEIGHT\" TEXT," +
                "\"TIMESTAMP\" TEXT," +
                "\"RESISTANCE\" TEXT," +
                "\"SEC_RESISTANCE\" TEXT," +
                "\"HEART_RATE\" TEXT," +
                "\"PREGNANT_FLAG\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORAGE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StorageData entity) {
        // The statement is reused, so clearing it first matters. A null field below is skipped
        // rather than bound, and without this clear it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key assigns a new rowid on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(3, weight);
        }

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }

        String resistance = entity.getResistance();
        if (resistance != null) {
            stmt.bindString(5, resistance);
        }

        String secResistance = entity.getSecResistance();
        if (secResistance != null) {
            stmt.bindString(6, secResistance);
        }

        String heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindString(7, heartRate);
        }

        String pregnantFlag = entity.getPregnantFlag();
        if (pregnantFlag != null) {
            stmt.bindString(8, pregnantFlag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds _id. A NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StorageData readEntity(Cursor cursor, int offset) {
        StorageData entity = new StorageData();
        // Delegating to the filling overload keeps a single column mapping for both read paths.
        // The entity needs a no-argument constructor.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StorageData entity, int offset) {
        // The offset is the position of this table's first column in the cursor, so the same code
        // also reads rows whose columns do not start at 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWeight(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResistance(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecResistance(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeartRate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPregnantFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(StorageData entity, long rowId) {
        // SQLite passes in the rowid it assigned. Storing it on the entity lets later update and
        // delete calls locate the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StorageData entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that fields of this entity, such as the key written
        // back after insert, may be set on it.
        return true;
    }
}
