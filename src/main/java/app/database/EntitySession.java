/*
 * Builds and holds one DAO per table over a single SQLiteDatabase, as the greenDAO session that
 * SessionFactory.newSession hands out. The constructor takes the factory's config map and clones
 * each entry. It then gives the clone its own identity scope of the requested type, builds the DAO
 * on it and registers that DAO under its entity class, so entity-based session calls reach the
 * right table. Because the scope is set on the clone, each session's entity cache is its own and
 * the factory's map stays untouched. clear() empties those caches, and the getters return the DAOs
 * built once in the constructor.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.torravel.foreign.domain.user.dao.UserDao;
import app.data.entity.UserEntity;
import com.torravel.foreign.domain.user.dao.UserTermsDao;
import app.model.UserTermsEntity;
import com.torravel.foreign.domain.user.dao.BelsaFenInfoDao;
import app.model.BelsaFenInfo;
import com.torravel.foreign.domain.user.dao.BelsaFenInfoSyncDao;
import app.model.BelsaFenInfoSync;
import com.torravel.foreign.domain.user.dao.ScaleSecretInfoDao;
import app.model.EncryptionKeyRecord;
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import app.data.LastMeasureData;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;
import app.data.entity.ScaleModel;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import app.data.entity.BindRecord;
import com.torravel.foreign.domain.measure.dao.StorageDataDao;
import app.data.StorageData;
import com.torravel.foreign.domain.measure.dao.BabyMeasuredDataDao;
import app.health.core.data.entity.BabyMeasureRecord;
import com.torravel.foreign.domain.measure.dao.GirthMeasuredDataDao;
import app.core.main.data.entity.GirthRecord;
import com.torravel.foreign.domain.measure.dao.GirthGoalDao;
import app.core.main.data.entity.GirthGoal;
import com.torravel.foreign.domain.system.dao.SystemConfigDao;
import app.model2.SystemConfig;
import com.torravel.foreign.domain.version.dao.VersionInfoDao;
import app.version.model.VersionInfo;
import com.torravel.foreign.domain.wrist.dao.WristDataInfoDao;
import app.health.model.DailyHealthRecord;
import com.torravel.foreign.domain.wrist.dao.WristBandInfoDao;
import app.health.model.DeviceInfo;

/** Session of DAOs (the greenDAO DaoSession) over one database. */
public class EntitySession extends AbstractDaoSession {

    /**
     * One cloned config per DAO. Each holds the identity scope that clear() empties, so every
     * registered DAO needs its config kept here as well.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig userTermsDaoConfig;
    private final DaoConfig belsaFenInfoDaoConfig;
    private final DaoConfig belsaFenInfoSyncDaoConfig;
    private final DaoConfig scaleSecretInfoDaoConfig;
    private final DaoConfig measuredDataDaoConfig;
    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig torraVelDeviceDaoConfig;
    private final DaoConfig storageDataDaoConfig;
    private final DaoConfig babyMeasuredDataDaoConfig;
    private final DaoConfig girthMeasuredDataDaoConfig;
    private final DaoConfig girthGoalDaoConfig;
    private final DaoConfig systemConfigDaoConfig;
    private final DaoConfig versionInfoDaoConfig;
    private final DaoConfig wristDataInfoDaoConfig;
    private final DaoConfig wristBandInfoDaoConfig;

    /**
     * Built once in the constructor and final, so each getter returns the same instance for the
     * life of the session.
     */
    private final UserDao userDao;
    private final UserTermsDao userTermsDao;
    private final BelsaFenInfoDao belsaFenInfoDao;
    private final BelsaFenInfoSyncDao belsaFenInfoSyncDao;
    private final ScaleSecretInfoDao scaleSecretInfoDao;
    private final MeasuredDataDao measuredDataDao;
    private final DeviceInfoDao deviceInfoDao;
    private final TorraVelDeviceDao torraVelDeviceDao;
    private final StorageDataDao storageDataDao;
    private final BabyMeasuredDataDao babyMeasuredDataDao;
    private final GirthMeasuredDataDao girthMeasuredDataDao;
    private final GirthGoalDao girthGoalDao;
    private final SystemConfigDao systemConfigDao;
    private final VersionInfoDao versionInfoDao;
    private final WristDataInfoDao wristDataInfoDao;
    private final WristBandInfoDao wristBandInfoDao;

    /**
     * type decides the identity scope each DAO receives; with IdentityScopeType.Session, repeated
     * loads of one key within this session return the same object. daoConfigMap must hold an entry
     * for each of the sixteen DAO classes that SessionFactory registers. A missing entry makes get
     * return null, and the following clone() call then throws NullPointerException.
     */
    public EntitySession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which its own entity and transaction helpers run
        // on.
        super(db);

        // The clone must come before initIdentityScope. Setting the scope on the shared map entry
        // instead would make every session built from the map share one cache.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);
        userDao = new UserDao(userDaoConfig, this);
        // registerDao keys the DAO by entity class, which is how the inherited entity calls such
        // as insert, update, delete or load pick this DAO for a UserEntity. A second registration
        // for the same class would replace this one.
        registerDao(UserEntity.class, userDao);

        userTermsDaoConfig = daoConfigMap.get(UserTermsDao.class).clone();
        userTermsDaoConfig.initIdentityScope(type);
        userTermsDao = new UserTermsDao(userTermsDaoConfig, this);
        registerDao(UserTermsEntity.class, userTermsDao);

        belsaFenInfoDaoConfig = daoConfigMap.get(BelsaFenInfoDao.class).clone();
        belsaFenInfoDaoConfig.initIdentityScope(type);
        belsaFenInfoDao = new BelsaFenInfoDao(belsaFenInfoDaoConfig, this);
        registerDao(BelsaFenInfo.class, belsaFenInfoDao);

        belsaFenInfoSyncDaoConfig = daoConfigMap.get(BelsaFenInfoSyncDao.class).clone();
        belsaFenInfoSyncDaoConfig.initIdentityScope(type);
        belsaFenInfoSyncDao = new BelsaFenInfoSyncDao(belsaFenInfoSyncDaoConfig, this);
        registerDao(BelsaFenInfoSync.class, belsaFenInfoSyncDao);

        scaleSecretInfoDaoConfig = daoConfigMap.get(ScaleSecretInfoDao.class).clone();
        scaleSecretInfoDaoConfig.initIdentityScope(type);
        scaleSecretInfoDao = new ScaleSecretInfoDao(scaleSecretInfoDaoConfig, this);
        // The pairing is by entity class, not by name: a session call with an EncryptionKeyRecord
        // goes to ScaleSecretInfoDao. The same holds for LastMeasureData, ScaleModel, BindRecord
        // and the other pairs below whose names differ.
        registerDao(EncryptionKeyRecord.class, scaleSecretInfoDao);

        measuredDataDaoConfig = daoConfigMap.get(MeasuredDataDao.class).clone();
        measuredDataDaoConfig.initIdentityScope(type);
        measuredDataDao = new MeasuredDataDao(measuredDataDaoConfig, this);
        registerDao(LastMeasureData.class, measuredDataDao);

        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        // ScaleModel is stored by DeviceInfoDao. Do not confuse this with the DeviceInfo entity
        // class, which is registered further down with WristBandInfoDao.
        registerDao(ScaleModel.class, deviceInfoDao);

        torraVelDeviceDaoConfig = daoConfigMap.get(TorraVelDeviceDao.class).clone();
        torraVelDeviceDaoConfig.initIdentityScope(type);
        torraVelDeviceDao = new TorraVelDeviceDao(torraVelDeviceDaoConfig, this);
        registerDao(BindRecord.class, torraVelDeviceDao);

        storageDataDaoConfig = daoConfigMap.get(StorageDataDao.class).clone();
        storageDataDaoConfig.initIdentityScope(type);
        storageDataDao = new StorageDataDao(storageDataDaoConfig, this);
        registerDao(StorageData.class, storageDataDao);

        babyMeasuredDataDaoConfig = daoConfigMap.get(BabyMeasuredDataDao.class).clone();
        babyMeasuredDataDaoConfig.initIdentityScope(type);
        babyMeasuredDataDao = new BabyMeasuredDataDao(babyMeasuredDataDaoConfig, this);
        registerDao(BabyMeasureRecord.class, babyMeasuredDataDao);

        girthMeasuredDataDaoConfig = daoConfigMap.get(GirthMeasuredDataDao.class).clone();
        girthMeasuredDataDaoConfig.initIdentityScope(type);
        girthMeasuredDataDao = new GirthMeasuredDataDao(girthMeasuredDataDaoConfig, this);
        registerDao(GirthRecord.class, girthMeasuredDataDao);

        girthGoalDaoConfig = daoConfigMap.get(GirthGoalDao.class).clone();
        girthGoalDaoConfig.initIdentityScope(type);
        girthGoalDao = new GirthGoalDao(girthGoalDaoConfig, this);
        registerDao(GirthGoal.class, girthGoalDao);

        systemConfigDaoConfig = daoConfigMap.get(SystemConfigDao.class).clone();
        systemConfigDaoConfig.initIdentityScope(type);
        systemConfigDao = new SystemConfigDao(systemConfigDaoConfig, this);
        registerDao(SystemConfig.class, systemConfigDao);

        versionInfoDaoConfig = daoConfigMap.get(VersionInfoDao.class).clone();
        versionInfoDaoConfig.initIdentityScope(type);
        versionInfoDao = new VersionInfoDao(versionInfoDaoConfig, this);
        registerDao(VersionInfo.class, versionInfoDao);

        wristDataInfoDaoConfig = daoConfigMap.get(WristDataInfoDao.class).clone();
        wristDataInfoDaoConfig.initIdentityScope(type);
        wristDataInfoDao = new WristDataInfoDao(wristDataInfoDaoConfig, this);
        registerDao(DailyHealthRecord.class, wristDataInfoDao);

        wristBandInfoDaoConfig = daoConfigMap.get(WristBandInfoDao.class).clone();
        wristBandInfoDaoConfig.initIdentityScope(type);
        wristBandInfoDao = new WristBandInfoDao(wristBandInfoDaoConfig, this);
        // Cross-named pair: the DeviceInfo entity is served by WristBandInfoDao, while
        // DeviceInfoDao serves ScaleModel. Registering under the wrong class would send session
        // calls for that entity to the other table.
        registerDao(DeviceInfo.class, wristBandInfoDao);
    }

    /**
     * Empties every DAO's identity scope, so later loads read from the database again instead of
     * returning cached objects. Stored rows are not touched. Call it after rows were changed
     * outside these DAOs, for example by raw SQL; otherwise the cache keeps serving the old
     * objects.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        userTermsDaoConfig.getIdentityScope().clear();
        belsaFenInfoDaoConfig.getIdentityScope().clear();
        belsaFenInfoSyncDaoConfig.getIdentityScope().clear();
        scaleSecretInfoDaoConfig.getIdentityScope().clear();
        measuredDataDaoConfig.getIdentityScope().clear();
        deviceInfoDaoConfig.getIdentityScope().clear();
        torraVelDeviceDaoConfig.getIdentityScope().clear();
        storageDataDaoConfig.getIdentityScope().clear();
        babyMeasuredDataDaoConfig.getIdentityScope().clear();
        girthMeasuredDataDaoConfig.getIdentityScope().clear();
        girthGoalDaoConfig.getIdentityScope().clear();
        systemConfigDaoConfig.getIdentityScope().clear();
        versionInfoDaoConfig.getIdentityScope().clear();
        wristDataInfoDaoConfig.getIdentityScope().clear();
        wristBandInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor; the caller works through it but never
     * owns or replaces it.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public UserTermsDao getUserTermsDao() {
        return userTermsDao;
    }

    public BelsaFenInfoDao getBelsaFenInfoDao() {
        return belsaFenInfoDao;
    }

    public BelsaFenInfoSyncDao getBelsaFenInfoSyncDao() {
        return belsaFenInfoSyncDao;
    }

    public ScaleSecretInfoDao getScaleSecretInfoDao() {
        return scaleSecretInfoDao;
    }

    public MeasuredDataDao getMeasuredDataDao() {
        return measuredDataDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public TorraVelDeviceDao getTorraVelDeviceDao() {
        return torraVelDeviceDao;
    }

    public StorageDataDao getStorageDataDao() {
        return storageDataDao;
    }

    public BabyMeasuredDataDao getBabyMeasuredDataDao() {
        return babyMeasuredDataDao;
    }

    public GirthMeasuredDataDao getGirthMeasuredDataDao() {
        return girthMeasuredDataDao;
    }

    public GirthGoalDao getGirthGoalDao() {
        return girthGoalDao;
    }

    public SystemConfigDao getSystemConfigDao() {
        return systemConfigDao;
    }

    public VersionInfoDao getVersionInfoDao() {
        return versionInfoDao;
    }

    public WristDataInfoDao getWristDataInfoDao() {
        return wristDataInfoDao;
    }

    public WristBandInfoDao getWristBandInfoDao() {
        return wristBandInfoDao;
    }

    /** The bound-device records: the same table as getTorraVelDeviceDao(). */
    public TorraVelDeviceDao getBindRecordDao() {
        // Returns the very instance getTorraVelDeviceDao returns, so cache and registration are
        // shared; there is no second DAO for BindRecord.
        return torraVelDeviceDao;
    }
}
