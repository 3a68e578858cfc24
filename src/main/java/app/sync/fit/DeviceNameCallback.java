/*
 * View callback given a device name to show.
 */
package app.sync.fit;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface DeviceNameCallback extends BaseView {
    void showDeviceName(String deviceName);
}
