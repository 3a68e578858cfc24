/*
 * BaseView with one callback taking three reminder time strings and an app id.
 */
package app.mine.contract;

import com.torravel.foreign.base.mvp.view.BaseView;

public interface SubmitView extends BaseView {
    void onSubmit(String reminderTextTime1, String reminderTextTime2, String reminderTextTime3, int appId);
}
