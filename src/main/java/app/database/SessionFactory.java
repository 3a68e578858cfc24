/*
 * Defines the schema for the sixteen DAO classes and hands out EntitySession objects over one
 * database. The constructor registers each DAO class, which fills the config map that every new
 * session clones. The static helpers create or drop all tables in one pass, and DatabaseOpenHelper
 * creates them when the database file is first made. One SCHEMA_VERSION constant feeds both the
 * open helper and the base master, so raising it is how a table change reaches the subclass's
 * onUpgrade.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import com.torravel.foreign.domain.user.dao.UserDao;
import com.torravel.foreign.domain.user.dao.UserTermsDao;
import com.torravel.foreign.domain.user.dao.BelsaFenInfoDao;
import com.torravel.foreign.domain.user.dao.BelsaFenInfoSyncDao;
import com.torravel.foreign.domain.user.dao.ScaleSecretInfoDao;
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.measure.dao.StorageDataDao;
import com.torravel.foreign.domain.measure.dao.BabyMeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.GirthMeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.GirthGoalDao;
import com.torravel.foreign.domain.system.dao.SystemConfigDao;
import com.torravel.foreign.domain.version.dao.VersionInfoDao;
import com.torravel.foreign.domain.wrist.dao.WristDataInfoDao;
import com.torravel.foreign.domain.wrist.dao.WristBandInfoDao;

/** Master of DAO (schema version 71): knows all DAOs. */
public class SessionFactory extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. A higher value
     * here triggers onUpgrade, and a lower one triggers onDowngrade, which throws by default.
     */
    public static final int SCHEMA_VERSION = 71;

    /** Creates underlying database tables for all DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creation throws on the first table that already exists, and the
        // tables listed after it are not created.
        UserDao.createTable(db, ifNotExists);
        UserTermsDao.createTable(db, ifNotExists);
        BelsaFenInfoDao.createTable(db, ifNotExists);
        BelsaFenInfoSyncDao.createTable(db, ifNotExists);
        ScaleSecretInfoDao.createTable(db, ifNotExists);
        MeasuredDataDao.createTable(db, ifNotExists);
        DeviceInfoDao.createTable(db, ifNotExists);
        TorraVelDeviceDao.createTable(db, ifNotExists);
        StorageDataDao.createTable(db, ifNotExists);
        BabyMeasuredDataDao.createTable(db, ifNotExists);
        GirthMeasuredDataDao.createTable(db, ifNotExists);
        GirthGoalDao.createTable(db, ifNotExists);
        SystemConfigDao.createTable(db, ifNotExists);
        VersionInfoDao.createTable(db, ifNotExists);
        WristDataInfoDao.createTable(db, ifNotExists);
        WristBandInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables for all DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping stops at the first missing table and leaves the tables
        // listed after it in place; true tolerates missing ones.
        UserDao.dropTable(db, ifExists);
        UserTermsDao.dropTable(db, ifExists);
        BelsaFenInfoDao.dropTable(db, ifExists);
        BelsaFenInfoSyncDao.dropTable(db, ifExists);
        ScaleSecretInfoDao.dropTable(db, ifExists);
        MeasuredDataDao.dropTable(db, ifExists);
        DeviceInfoDao.dropTable(db, ifExists);
        TorraVelDeviceDao.dropTable(db, ifExists);
        StorageDataDao.dropTable(db, ifExists);
        BabyMeasuredDataDao.dropTable(db, ifExists);
        GirthMeasuredDataDao.dropTable(db, ifExists);
        GirthGoalDao.dropTable(db, ifExists);
        SystemConfigDao.dropTable(db, ifExists);
        VersionInfoDao.dropTable(db, ifExists);
        WristDataInfoDao.dropTable(db, ifExists);
        WristBandInfoDao.dropTable(db, ifExists);
    }

    /**
     * Subclasses still have to implement onUpgrade, which SQLiteOpenHelper leaves abstract.
     */
    public static abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passes false because onCreate runs only for a database with no tables yet; a table
            // that already exists would make it throw.
            createAllTables(db, false);
        }
    }

    /**
     * Each registerDaoClass adds that DAO's config to daoConfigMap. A DAO left out here would be
     * missing from the map, and EntitySession's constructor would fail on it.
     */
    public SessionFactory(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserTermsDao.class);
        registerDaoClass(BelsaFenInfoDao.class);
        registerDaoClass(BelsaFenInfoSyncDao.class);
        registerDaoClass(ScaleSecretInfoDao.class);
        registerDaoClass(MeasuredDataDao.class);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(TorraVelDeviceDao.class);
        registerDaoClass(StorageDataDao.class);
        registerDaoClass(BabyMeasuredDataDao.class);
        registerDaoClass(GirthMeasuredDataDao.class);
        registerDaoClass(GirthGoalDao.class);
        registerDaoClass(SystemConfigDao.class);
        registerDaoClass(VersionInfoDao.class);
        registerDaoClass(WristDataInfoDao.class);
        registerDaoClass(WristBandInfoDao.class);
    }

    /**
     * Uses IdentityScopeType.Session, so entities loaded by key are cached per session. Each call
     * builds a fresh session whose caches start empty.
     */
    public EntitySession newSession() {
        return new EntitySession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public EntitySession newSession(IdentityScopeType type) {
        return new EntitySession(db, type, daoConfigMap);
    }
}
