/*
 * Maps BelsaFenInfo objects to the nine-column SCALE_USER_INFO SQLite table for greenDAO's
 * AbstractDao. The columns hold text ids and a MAC, integer INDEX, KEY and METHOD values, and two
 * Boolean flags. bindValues writes each non-null field at its ordinal plus one. readEntity reads
 * the same columns back from a cursor offset. The Boolean fields are stored in INTEGER columns as
 * 1 or 0 and turned back into Booleans by testing for a non-zero value. All mapping is positional,
 * so the Property ordinals, the createTable order, the bind numbers and the cursor offsets must
 * change together.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import app.database.EntitySession;
import app.model.BelsaFenInfo;

/** DAO for table "SCALE_USER_INFO". */
public class BelsaFenInfoDao extends AbstractDao<BelsaFenInfo, Long> {

    public static final String TABLENAME = "SCALE_USER_INFO";

    /** Properties of entity BelsaFenInfo; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ScaleUserId = new Property(1, String.class, "scaleUserId", false, "SCALE_USER_ID");
        /**
         * The constant name User_id differs from its property name userId. The column is USER_ID
         * and holds TEXT, unlike the integer USER_ID columns in other tables.
         */
        public final static Property User_id = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
        /**
         * INDEX and KEY are SQL keywords, so they work as column names here only because the
         * generated SQL wraps them in double quotes. Hand-written SQL must quote them too.
         */
        public final static Property Index = new Property(4, Integer.class, "index", false, "INDEX");
        public final static Property Key = new Property(5, Integer.class, "key", false, "KEY");
        /**
         * This is a Boolean property with no Boolean column type in SQLite, so it is stored as
         * INTEGER 1 or 0.
         */
        public final static Property HasUpload = new Property(6, Boolean.class, "hasUpload", false, "HAS_UPLOAD");
        public final static Property Method = new Property(7, Integer.class, "method", false, "METHOD");
        public final static Property HasModify = new Property(8, Boolean.class, "hasModify", false, "HAS_MODIFY");
    }

    public BelsaFenInfoDao(DaoConfig config) {
        super(config);
    }

    public BelsaFenInfoDao(DaoConfig config, EntitySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, repeated calls leave an existing table alone. Otherwise SQLite
        // throws if the table is present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SCALE_USER_ID\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"MAC\" TEXT," +
                "\"INDEX\" INTEGER," +
                "\"KEY\" INTEGER," +
                "\"HAS_UPLOAD\" INTEGER," +
                "\"METHOD\" INTEGER," +
                "\"HAS_MODIFY\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BelsaFenInfo entity) {
        // Because nulls are skipped below rather than bound, clearing is what makes them NULL
        // instead of leftovers from the previous entity.
        stmt.clearBindings();

        // A null id stays unbound so that SQLite assigns the AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String scaleUserId = entity.getScaleUserId();
        if (scaleUserId != null) {
            stmt.bindString(2, scaleUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }

        // Both index and key are Integer and bound through bindLong. Note that the field name
        // index is used as it stands.
        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(5, index);
        }

        Integer key = entity.getKey();
        if (key != null) {
            stmt.bindLong(6, key);
        }

        // true is stored as 1 and false as 0. A null flag is left unbound and stored as NULL, so
        // three states survive a round trip.
        Boolean hasUpload = entity.getHasUpload();
        if (hasUpload != null) {
            stmt.bindLong(7, hasUpload ? 1L : 0L);
        }

        Integer method = entity.getMethod();
        if (method != null) {
            stmt.bindLong(8, method);
        }

        Boolean hasModify = entity.getHasModify();
        if (hasModify != null) {
            stmt.bindLong(9, hasModify ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column of this table's block in the cursor, at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BelsaFenInfo readEntity(Cursor cursor, int offset) {
        BelsaFenInfo entity = new BelsaFenInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BelsaFenInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScaleUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setKey(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Any non-zero value reads back as true. For example, 1 gives true, 0 gives false, and 2,
        // if written by other SQL, also gives true. NULL gives null.
        entity.setHasUpload(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setMethod(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHasModify(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(BelsaFenInfo entity, long rowId) {
        // Writes the rowid from the insert into the entity so that it can be updated or deleted
        // later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BelsaFenInfo entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to set the key on the entity after insert.
        return true;
    }
}
