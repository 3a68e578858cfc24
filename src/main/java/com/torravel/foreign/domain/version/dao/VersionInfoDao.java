/*
 * Converts VersionInfo objects to and from rows of the three-column VERSION_INFO table for the
 * greenDAO base class. bindValues fills insert and update statements, using bind index ordinal+1,
 * and readEntity fills an entity from cursor column offset+ordinal. The static createTable and
 * dropTable manage the table itself. After an insert, the row id that SQLite assigns is written
 * back into the entity.
 */
package com.torravel.foreign.domain.version.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.version.model.VersionInfo;

/** DAO for table "VERSION_INFO". */
public class VersionInfoDao extends AbstractDao<VersionInfo, Long> {

    public static final String TABLENAME = "VERSION_INFO";

    /** Properties of entity VersionInfo; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The key column is "_id", but on the entity it is the rowId property, reached through
         * getRowId and setRowId.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property VersionCode = new Property(1, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property VersionName = new Property(2, String.class, "versionName", false, "VERSION_NAME");
    }

    public VersionInfoDao(DaoConfig config) {
        super(config);
    }

    public VersionInfoDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals and the bind indices below, or
        // values land in the wrong columns.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"VERSION_CODE\" INTEGER," +
                "\"VERSION_NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VersionInfo entity) {
        // Clearing stale bindings makes a skipped null field go in as NULL and not keep a value
        // bound for a previous entity.
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        // A null rowId leaves the key unbound, so SQLite picks the next row id on insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(2, versionCode);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            // VERSION_NAME is a TEXT column, so the name is bound as a string; a null name stays
            // NULL.
            stmt.bindString(3, versionName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VersionInfo readEntity(Cursor cursor, int offset) {
        VersionInfo entity = new VersionInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VersionInfo entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersionCode(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        // A NULL VERSION_NAME reads back as null, not as an empty string.
        entity.setVersionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(VersionInfo entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VersionInfo entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
