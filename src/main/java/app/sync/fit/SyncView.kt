/*
 * Contract the sync presenter calls to show its list of entries.
 */
package app.sync.fit

import com.torravel.foreign.base.BasePresenter

interface SyncView:BasePresenter.BaseView {
    fun showSyncData(list:List<SyncData>)
}
