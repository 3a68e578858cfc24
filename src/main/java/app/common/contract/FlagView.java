/*
 * View contract that passes a single boolean flag to the screen.
 */
package app.common.contract;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface FlagView extends BaseView {
    void setFlag(boolean flag);
}
