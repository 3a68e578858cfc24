/*
 * Holds the unbind row of the bracelet settings list. Once bindUnbindClick is called, tapping the
 * title asks BraceletSettingPresenter to show the unbind dialog.
 */
package app.wrist.settingitems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wrist.presenter.BraceletSettingPresenter
import cz.umax.uscale.R

/**
 * Bracelet unbind holder
 */
internal class UnbindHolder(
    itemView: View,
    val presenter: BraceletSettingPresenter
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.item_unbind_tv)

    fun bindUnbindClick() {
        titleView.setOnClickListener {
            presenter.showUnbindDialog()
        }
    }
}
