/*
 * Maps EncryptionKeyRecord objects to rows of the four-column SCALE_SECRET_INFO table through
 * greenDAO's AbstractDao. Properties gives each field an ordinal and a column name, and
 * createTable declares the columns in that same order. bindValues writes field n into statement
 * parameter n+1, and readEntity reads field n from cursor column offset+n, so these three places
 * must be changed together. A record inserted with a null id gets its key from SQLite, and
 * updateKeyAfterInsert copies that key back into the record.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.model.EncryptionKeyRecord;

/** DAO for table "SCALE_SECRET_INFO". */
public class ScaleSecretInfoDao extends AbstractDao<EncryptionKeyRecord, Long> {

    public static final String TABLENAME = "SCALE_SECRET_INFO";

    /** Properties of entity EncryptionKeyRecord; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as the primary key and maps to "_id". Ordinals 1
         * to 3 follow the column order of createTable; the Java name userId is exposed here as
         * User_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property SecretKey = new Property(3, String.class, "secretKey", false, "SECRET_KEY");
    }

    public ScaleSecretInfoDao(DaoConfig config) {
        super(config);
    }

    public ScaleSecretInfoDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the SQL becomes CREATE TABLE IF NOT EXISTS, so a repeated call
        // does nothing instead of throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_SECRET_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USER_ID\" TEXT," +
                "\"MAC\" TEXT," +
                "\"SECRET_KEY\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_SECRET_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EncryptionKeyRecord entity) {
        // Clearing first means a skipped null field is bound as SQL NULL rather than keeping a
        // value left from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so each field goes to its ordinal plus one. A null id
            // stays unbound, which lets AUTOINCREMENT pick the key.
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

        String secretKey = entity.getSecretKey();
        if (secretKey != null) {
            stmt.bindString(4, secretKey);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EncryptionKeyRecord readEntity(Cursor cursor, int offset) {
        EncryptionKeyRecord entity = new EncryptionKeyRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EncryptionKeyRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecretKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(EncryptionKeyRecord entity, long rowId) {
        // Copies the new row id into the record. For example, a record inserted with a null id
        // that lands in row 5 then returns 5 from getId().
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EncryptionKeyRecord entity) {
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
