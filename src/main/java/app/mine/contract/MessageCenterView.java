/*
 * BaseView adding callbacks to show or hide loading, display an error message and retry.
 */
package app.mine.contract;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface MessageCenterView extends BaseView {
    void showLoading();

    void hideLoading();

    void showError(String errorMsg);

    void onRetry();
}
