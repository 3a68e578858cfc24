/*
 * View contract reporting when a scale sync starts and finishes.
 */
package app.mine.contract

import com.torravel.foreign.base.mvp.view.BaseView

interface ScaleSyncView : BaseView {
    fun showSyncing()
    fun showSyncDone()
}
