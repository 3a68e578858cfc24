/*
 * View callback that switches a busy state on or off.
 */
package app.sync.fit;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface DeviceStateCallback extends BaseView {
    void setBusy(boolean busy);
}
