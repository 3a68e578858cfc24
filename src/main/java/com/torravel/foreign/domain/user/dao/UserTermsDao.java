/*
 * Maps UserTermsEntity objects to rows of the USER_TERMS SQLite table for the greenDAO base class,
 * which calls bindValues when writing and readEntity when reading. The Properties ordinals fix
 * each column's place: column N in the CREATE statement is bind parameter N+1 and cursor column
 * offset+N. After an insert, the base class passes the new row id to updateKeyAfterInsert, which
 * writes it back into the entity.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.model.UserTermsEntity;

/** DAO for table "USER_TERMS". */
public class UserTermsDao extends AbstractDao<UserTermsEntity, Long> {

    public static final String TABLENAME = "USER_TERMS";

    /** Properties of entity UserTermsEntity; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity property name, primary-key flag and
         * column name; only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Is_agree = new Property(2, Boolean.class, "is_agree", false, "IS_AGREE");
        public final static Property TimeStamp = new Property(3, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Upload_status = new Property(4, Integer.class, "uploadStatus", false, "UPLOAD_STATUS");
    }

    public UserTermsDao(DaoConfig config) {
        super(config);
    }

    public UserTermsDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call leaves an existing table alone; with false,
        // execSQL throws if USER_TERMS already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TERMS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USER_ID\" INTEGER," +
                "\"IS_AGREE\" INTEGER," +
                "\"TIME_STAMP\" INTEGER," +
                "\"UPLOAD_STATUS\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TERMS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserTermsEntity entity) {
        // Bindings on a SQLiteStatement stay until cleared, so clearing first makes each null
        // field skipped below go in as SQL NULL, not as a value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite gives the AUTOINCREMENT key a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Boolean is_agree = entity.getIs_agree();
        if (is_agree != null) {
            // IS_AGREE is an INTEGER column, so true is stored as 1 and false as 0.
            stmt.bindLong(3, is_agree ? 1L : 0L);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(4, timeStamp);
        }

        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindLong(5, uploadStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserTermsEntity readEntity(Cursor cursor, int offset) {
        UserTermsEntity entity = new UserTermsEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserTermsEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Any nonzero value, such as 1 or 2, reads back as true and only 0 as false; NULL stays
        // null rather than false.
        entity.setIs_agree(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUploadStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(UserTermsEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserTermsEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write the new key into the entity through
        // updateKeyAfterInsert after an insert.
        return true;
    }
}
