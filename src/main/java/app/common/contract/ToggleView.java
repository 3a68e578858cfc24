/*
 * View contract that receives an on/off state through one boolean callback.
 */
package app.common.contract;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface ToggleView extends BaseView {

    /**
     * Open/close
     */
    void setToggled(boolean enable);
}
