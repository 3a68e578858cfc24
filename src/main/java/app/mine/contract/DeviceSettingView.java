/*
 * Screen contract that declares no members beyond those BaseView supplies.
 */
package app.mine.contract;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface DeviceSettingView extends BaseView {
}
