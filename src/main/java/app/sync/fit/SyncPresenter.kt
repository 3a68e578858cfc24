/*
 * On start, builds two sync entries whose names come from the host context's string resources,
 * both starting closed, and hands the list to the view to show.
 */
package app.sync.fit

import com.torravel.foreign.base.BasePresenter

import cz.umax.uscale.R

class SyncPresenter(view:SyncView) : BasePresenter<SyncView>(view){
    override fun onStart() {
        val list = mutableListOf<SyncData>()
        list.add(createSyncData(view.getHostContext().resources.getString(R.string.fit_bit),false))
        list.add(createSyncData(view.getHostContext().resources.getString(R.string.google_fit),false))
        view.showSyncData(list)
    }

    fun createSyncData(name:String,open : Boolean) :SyncData{
        return SyncData(name,open)
    }
}
