/*
 * Writes the lock password to lock_pwd and the password-protection switch to lock_flag in the
 * system config. LockStatusPresenter reads lock_flag back.
 */
package app.settings.presenter;

import app.systemconfig.SystemConfigHelper;

import com.torravel.foreign.base.marker.Bindable;

public class LockSettingsPresenter implements Bindable<Object> {

    //保存密码
    public void saveLockPassword(String pwd) {
        SystemConfigHelper.INSTANCE.put("lock_pwd" , pwd,0L, 0);
    }

    //更改密码保护开关
    public void saveLockFlag(boolean lockFlag) {
        SystemConfigHelper.INSTANCE.put("lock_flag" , lockFlag,0L, 0);
    }
}
