/*
 * View contract that hides loading and shows user info from a chart data builder.
 */
package app.common.contract;

import app.report.item2.ChartDataBuilder;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface UserView extends BaseView {

    /**
     * Hide open loading
     */
    void hideLoading();

    void showUserInfo(ChartDataBuilder chartDataBuilder);
}
