/*
 * View contract that is told whether loading the scale's user list succeeded or failed.
 */
package app.scale.view

import com.torravel.foreign.base.BasePresenter

interface NativeWifiScaleView : BasePresenter.BaseView {
    fun showUserList()

    fun showUserListError()
}
