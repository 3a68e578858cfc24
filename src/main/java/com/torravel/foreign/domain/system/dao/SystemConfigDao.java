/*
 * Maps SystemConfig objects to the five-column SYSTEM_CONFIG SQLite table for greenDAO's
 * AbstractDao. Each row holds a text NAME and VALUE, with an integer USER_ID and an integer
 * REMOVABLE column. bindValues writes non-null fields to parameters 1 to 5, and readEntity reads
 * them back from cursor positions offset to offset+4. The two paths and createTable are linked by
 * position only, so their column orders must stay identical.
 */
package com.torravel.foreign.domain.system.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.model2.SystemConfig;

/** DAO for table "SYSTEM_CONFIG". */
public class SystemConfigDao extends AbstractDao<SystemConfig, Long> {

    public static final String TABLENAME = "SYSTEM_CONFIG";

    /** Properties of entity SystemConfig; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        /**
         * The constant is named User_id, but its property name is userId and its column is
         * USER_ID. Queries reference it as Properties.User_id.
         */
        public final static Property User_id = new Property(3, Long.class, "userId", false, "USER_ID");
        public final static Property Removable = new Property(4, Integer.class, "removable", false, "REMOVABLE");
    }

    public SystemConfigDao(DaoConfig config) {
        super(config);
    }

    public SystemConfigDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty string is used when ifNotExists is false, so the plain CREATE TABLE fails if
        // the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"NAME\" TEXT," +
                "\"VALUE\" TEXT," +
                "\"USER_ID\" INTEGER," +
                "\"REMOVABLE\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SystemConfig entity) {
        // Clearing stops a null name, value, userId or removable from inheriting the previous
        // row's binding on this reused statement.
        stmt.clearBindings();

        // A null id is left as NULL so that the AUTOINCREMENT primary key assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }

        // The Integer is widened to long for bindLong. Reading it back with getInt returns the
        // same value, for example 1 gives 1.
        Integer removable = entity.getRemovable();
        if (removable != null) {
            stmt.bindLong(5, removable);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemConfig readEntity(Cursor cursor, int offset) {
        // Builds a new entity and delegates to the filling overload, which holds the only column
        // mapping.
        SystemConfig entity = new SystemConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // USER_ID is read with getLong to match the Long field. A NULL column stays null instead
        // of 0.
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRemovable(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(SystemConfig entity, long rowId) {
        // Assigning the rowid produced by SQLite to the entity makes a later update address the
        // row just inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemConfig entity) {
        // A null entity returns null instead of throwing.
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
