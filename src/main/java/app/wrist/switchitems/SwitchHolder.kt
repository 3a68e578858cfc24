/*
 * Binds the master switch of the reminder list and forwards each change to
 * presenter.setIntellReminder.
 */
package app.wrist.switchitems

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.wrist.presenter.IntelligentReminderPresenter
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import cz.umax.uscale.R

/**
 * Holder for simple switch items
 */
internal class SwitchHolder(
    itemView: View,
    private val themeColor: Int,
    val presenter: IntelligentReminderPresenter
) : RecyclerView.ViewHolder(itemView) {

    private val switchButton: SwitchButton = itemView.findViewById(R.id.switchBtn)

    fun bindChecked(isChecked: Boolean) {
        // The switch is forced off first, then given a listener that writes to the presenter. Only
        // after that is the requested state applied, so each bind ends with the new listener in
        // place and the requested value shown.
        switchButton.apply {
            setThemeColor(themeColor)
            this.isChecked = false
            setChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(isChecked: Boolean) {
                    presenter.setIntellReminder(isChecked)
                }

                override fun onCheckedChanged(loginType: Int, isChecked: Boolean) {}
            })
            this.isChecked = isChecked
        }
    }
}
