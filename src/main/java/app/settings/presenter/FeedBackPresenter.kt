/*
 * Builds the feedback category list for the view and opens the matching screen when a category is
 * picked. Each FeedBackData pairs a localized label with an integer type code, and openFeedBack
 * receives that same code. Code 5 (connection problem) can route to the BLE detection screen,
 * while the other codes go to a feedback form chosen by login state.
 */
package app.settings.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.system.view.activity.BleDetectionDescActivity
import com.torravel.foreign.system.view.activity.FeedBackActivity
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity
import cz.umax.uscale.R

class FeedBackPresenter(view: FeedBackView) : BasePresenter<FeedBackView>(view) {

    private var showConnectProblem = false

    /**
     * The primary constructor leaves the flag false, so it must be set here before onStart runs;
     * otherwise only the beta flag decides the type 5 row.
     */
    constructor(view: FeedBackView, showConnectProblem: Boolean) : this(view) {
        this.showConnectProblem = showConnectProblem
    }

    fun createItem(name: String, type: Int): FeedBackData {
        return FeedBackData(name, type)
    }

    override fun onStart() {
        val datas = ArrayList<FeedBackData>()
        datas.add(createItem(view.getHostContext().resources.getString(R.string.feedBack_cannotReceiveEmailCode), 4))
        // The type 5 row is listed when the caller asked for it or beta is enabled.
        if (showConnectProblem || FeatureFlags.isBetaEnabled()) {
            datas.add(createItem(view.getHostContext().resources.getString(R.string.scale_connect_problem), 5))
        }
        datas.add(createItem(view.getHostContext().resources.getString(R.string.feedBack_use), 2))
        datas.add(createItem(view.getHostContext().resources.getString(R.string.feedBack_advice), 3))
        datas.add(createItem(view.getHostContext().resources.getString(R.string.feedBack_other), 0))
        view.showItems(datas)
    }

    fun openFeedBack(type: Int, isLoggedIn: Boolean) {
        if(isLoggedIn) {
            if(type == 5) {
                //连接问题
                view.getHostContext().startActivity(BleDetectionDescActivity.getCallIntent(view.getHostContext(), 1))
            } else {
                view.getHostContext().startActivity(FeedBackActivity.getCallIntent(view.getHostContext(), type))
            }
        } else {
            // Without login, type 5 reaches the BLE screen only under the beta flag. A row shown
            // only through showConnectProblem therefore opens FeedBackNoLoginActivity with type 5.
            if(type == 5 && FeatureFlags.isBetaEnabled()) {
                view.getHostContext().startActivity(BleDetectionDescActivity.getCallIntent(view.getHostContext(), 1))
            } else {
                view.getHostContext().startActivity(FeedBackNoLoginActivity.getCallIntent(view.getHostContext(), type))
            }
        }
    }
}
