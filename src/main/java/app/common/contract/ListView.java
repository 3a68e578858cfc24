/*
 * View contract that receives the full list of setting models to display, extending the shared
 * base view.
 */
package app.common.contract;

import com.torravel.foreign.base.mvp.view.BaseView;
import com.torravel.foreign.system.model.SettingModel;

import java.util.List;

public interface ListView extends BaseView {
    /**
     * Display the list
     * @param allSettingList  list
     */
    void showList(List<SettingModel> allSettingList);
}
