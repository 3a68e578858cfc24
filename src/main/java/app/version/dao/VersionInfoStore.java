/*
 * Keeps one stored app version name in the database through a greenDAO VersionInfoDao taken from
 * DbHelper.daoSession, which must be set up before a store is created. Both methods read all rows
 * in ascending Id order and use only the first row, so reads and saves act on the same row.
 */
package app.version.dao;

import app.database.DbHelper;
import app.version.model.VersionInfo;

import com.torravel.foreign.domain.version.dao.VersionInfoDao;

import java.util.List;

public class VersionInfoStore {

    private VersionInfoDao versionInfoDao;

    public VersionInfoStore() {
        versionInfoDao = DbHelper.daoSession.getVersionInfoDao();
    }

    /**
     * Returns null when the table is empty or the first row is null.
     */
    public String getLatestVersionName() {
        List<VersionInfo> list = versionInfoDao.queryBuilder().orderAsc(VersionInfoDao.Properties.Id).build().list();
        if (list != null && list.size() > 0) {
            VersionInfo versionInfo = list.get(0);
            if (versionInfo != null) {
                return versionInfo.getVersionName();
            }
        }
        return null;
    }

    /**
     * Sets the name on the first row, or on a new VersionInfo when the table is empty. Returns
     * false only when insertOrReplace returns -1.
     */
    public boolean saveVersionName(String versionName) {
        List<VersionInfo> list = versionInfoDao.queryBuilder().orderAsc(VersionInfoDao.Properties.Id).build().list();
        VersionInfo aVersion = null;
        if (list != null && list.size() > 0) {
            aVersion = list.get(0);
        }
        if (aVersion == null) {
            aVersion = new VersionInfo();
        }
        aVersion.setVersionName(versionName);
        return versionInfoDao.insertOrReplace(aVersion) != -1;
    }
}
