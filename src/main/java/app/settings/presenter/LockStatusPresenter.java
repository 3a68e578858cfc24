/*
 * Reads the lock_flag setting from the system config and passes it to the bound flag view. When
 * nothing is stored the flag reads as false. setView must run before loadLockFlag.
 */
package app.settings.presenter;

import app.common.contract.FlagView;
import app.systemconfig.SystemConfigHelper;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.marker.Identifiable;

public class LockStatusPresenter implements Identifiable, Bindable<FlagView> {
    FlagView view;

    @Override
    public void setView(FlagView nFlagView) {
        this.view = nFlagView;
    }

    public void loadLockFlag() {
        boolean lockFlag = SystemConfigHelper.INSTANCE.getBoolean("lock_flag", false, 0L);

        //从配置文件里读取，显示在界面中
        view.setFlag(lockFlag);
    }

}
