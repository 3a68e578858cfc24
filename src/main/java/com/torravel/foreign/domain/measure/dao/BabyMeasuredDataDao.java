/*
 * Maps BabyMeasureRecord objects to rows of the BABY_MEASURED_DATA table for greenDAO's
 * AbstractDao, which drives inserts, updates and queries through the overrides here. Column order
 * is one contract held in four places: the Properties ordinals, the CREATE TABLE list, the 1-based
 * indexes in bindValues and the cursor offsets in readEntity. A column that is added or moved must
 * change all four together. Every field is nullable; a null leaves its slot unbound and reads back
 * as null.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.health.core.data.entity.BabyMeasureRecord;

/** DAO for table "BABY_MEASURED_DATA". */
public class BabyMeasuredDataDao extends AbstractDao<BabyMeasureRecord, Long> {

    /**
     * The table name, the same one the SQL in createTable and dropTable spells out.
     */
    public static final String TABLENAME = "BABY_MEASURED_DATA";

    /** Properties of entity BabyMeasureRecord; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, column _id. Each Property's ordinal is the cursor offset
         * of its column and one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Growth_record_id = new Property(1, Long.class, "growth_record_id", false, "GROWTH_RECORD_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Record_timestamp = new Property(4, Long.class, "record_timestamp", false, "RECORD_TIMESTAMP");
        public final static Property Picture = new Property(5, String.class, "picture", false, "PICTURE");
        /**
         * Weight, Height and Headline are Float fields in REAL columns; they are widened to double
         * on write and narrowed with getFloat on read.
         */
        public final static Property Weight = new Property(6, Float.class, "weight", false, "WEIGHT");
        public final static Property Height = new Property(7, Float.class, "height", false, "HEIGHT");
        public final static Property Headline = new Property(8, Float.class, "headline", false, "HEADLINE");
        public final static Property Online_type = new Property(9, Integer.class, "onlineType", false, "ONLINE_TYPE");
        public final static Property State = new Property(10, Integer.class, "state", false, "STATE");
        public final static Property Mac = new Property(11, String.class, "mac", false, "MAC");
    }

    public BabyMeasuredDataDao(DaoConfig config) {
        super(config);
    }

    public BabyMeasuredDataDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it against an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with no id gets one from
        // SQLite, never one a deleted row has used.
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_MEASURED_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"GROWTH_RECORD_ID\" INTEGER," +
                "\"USER_ID\" INTEGER," +
                "\"TIMESTAMP\" INTEGER," +
                "\"RECORD_TIMESTAMP\" INTEGER," +
                "\"PICTURE\" TEXT," +
                "\"WEIGHT\" REAL," +
                "\"HEIGHT\" REAL," +
                "\"HEADLINE\" REAL," +
                "\"ONLINE_TYPE\" INTEGER," +
                "\"STATE\" INTEGER," +
                "\"MAC\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op rather than an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_MEASURED_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BabyMeasureRecord entity) {
        // The statement is reused, and a null field is skipped below. Clearing first keeps the
        // previous entity's value out of that slot, which then binds as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 is _id. It stays unbound when the id is null, so an insert gets a new row id
            // from AUTOINCREMENT.
            stmt.bindLong(1, id);
        }

        Long growth_record_id = entity.getGrowth_record_id();
        if (growth_record_id != null) {
            stmt.bindLong(2, growth_record_id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }

        Long record_timestamp = entity.getRecord_timestamp();
        if (record_timestamp != null) {
            stmt.bindLong(5, record_timestamp);
        }

        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(6, picture);
        }

        Float weight = entity.getWeight();
        if (weight != null) {
            // A Float widens to double for bindDouble; e.g. 3.5f is stored as 3.5 in the REAL
            // column.
            stmt.bindDouble(7, weight);
        }

        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(8, height);
        }

        Float headline = entity.getHeadline();
        if (headline != null) {
            stmt.bindDouble(9, headline);
        }

        Integer onlineType = entity.getOnlineType();
        if (onlineType != null) {
            // Integer fields bind through bindLong, widening to long; INTEGER columns hold both.
            stmt.bindLong(10, onlineType);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(11, state);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(12, mac);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block of columns; offset shifts every read when the
        // cursor row carries other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BabyMeasureRecord readEntity(Cursor cursor, int offset) {
        BabyMeasureRecord entity = new BabyMeasureRecord();
        // Builds an empty record and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BabyMeasureRecord entity, int offset) {
        // Offsets here equal the Property ordinals, one less than the bind indexes: WEIGHT is
        // bound at 7 and read at offset + 6. The isNull test is what keeps a NULL column as null,
        // since the Cursor getters return primitives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGrowth_record_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRecord_timestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPicture(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeight(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setHeadline(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setOnlineType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMac(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(BabyMeasureRecord entity, long rowId) {
        // Writes SQLite's new row id into the record after an insert, so a record saved with a
        // null id carries its id afterwards and later updates or deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BabyMeasureRecord entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells AbstractDao that existing rows may be updated from these entities, with
        // bindValues supplying every column again.
        return true;
    }
}
