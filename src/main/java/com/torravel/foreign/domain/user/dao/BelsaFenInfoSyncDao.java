/*
 * Maps BelsaFenInfoSync objects to the four-column SCALE_USER_INFO_SYNC SQLite table for
 * greenDAO's AbstractDao. Each row holds a text user id, a text MAC and a Boolean flag stored in
 * INTEGER as 1 or 0. bindValues writes non-null fields to parameters 1 to 4, and readEntity reads
 * them back from cursor positions offset to offset+3. Their order must match createTable.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.model.BelsaFenInfoSync;

/** DAO for table "SCALE_USER_INFO_SYNC". */
public class BelsaFenInfoSyncDao extends AbstractDao<BelsaFenInfoSync, Long> {

    public static final String TABLENAME = "SCALE_USER_INFO_SYNC";

    /** Properties of entity BelsaFenInfoSync; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        /**
         * The field is named synced but the column is HAS_SYNC. Raw SQL must use HAS_SYNC, while
         * queries through this Property resolve it automatically.
         */
        public final static Property Synced = new Property(3, Boolean.class, "synced", false, "HAS_SYNC");
    }

    public BelsaFenInfoSyncDao(DaoConfig config) {
        super(config);
    }

    public BelsaFenInfoSyncDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix is added only when ifNotExists is true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_USER_INFO_SYNC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USER_ID\" TEXT," +
                "\"MAC\" TEXT," +
                "\"HAS_SYNC\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_USER_INFO_SYNC\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BelsaFenInfoSync entity) {
        // Clearing ensures that a null userId, mac or synced value is stored as NULL and not as
        // the value from the previous use of this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }

        // true is bound as 1 and false as 0. A null flag is left as NULL.
        Boolean synced = entity.getSynced();
        if (synced != null) {
            stmt.bindLong(4, synced ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BelsaFenInfoSync readEntity(Cursor cursor, int offset) {
        BelsaFenInfoSync entity = new BelsaFenInfoSync();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BelsaFenInfoSync entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getShort(...) != 0 turns 1 into true and 0 into false, and any other non-zero value also
        // into true. The isNull check keeps NULL as null rather than false.
        entity.setSynced(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(BelsaFenInfoSync entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BelsaFenInfoSync entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
