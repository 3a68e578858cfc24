/*
 * Callbacks that mark sync start, delivered data, finish and overall success.
 */
package app.wrist.callback

import com.torravel.foreign.base.BasePresenter.BaseView

interface SyncListener : BaseView {
 fun onStart()
 fun onSyncData(list: ArrayList<Any>)
 fun onFinish()
 fun onSyncResult(isSuccess: Boolean)
}
