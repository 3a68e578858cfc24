/*
 * Binds a reminder row whose switch reports each change through changeCallback as the row's name
 * and its new state. Turning the SMS row on under Android 6.0 or later first goes through
 * permissionSource. The callback runs only when that source emits true; a false value opens
 * PermissionUtils' settings dialog instead. Both changeCallback and permissionSource are assigned
 * from outside and may be null, and then nothing is reported.
 */
package app.wrist.switchitems

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.permission.PermissionUtils
import app.wrist.presenter.IntelligentReminderPresenter
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import com.torravel.foreign.wrist.bean.WristItemData
import cz.umax.uscale.R
import rx.Observable

/**
 * Holder for switch item that requires permission check
 */
internal class PermissionSwitchHolder(
    itemView: View,
    private val themeColor: Int,
    val presenter: IntelligentReminderPresenter
) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.iconIv)
    private val nameView: TextView = itemView.findViewById(R.id.nameTv)
    val switchButton: SwitchButton = itemView.findViewById(R.id.switchBtn)

    /** Callback when switch state changes */
    var changeCallback: ((String, Boolean) -> Unit)? = null

    /** Permission observer for SMS listener */
    var permissionSource: PermissionSource? = null

    fun bind(data: WristItemData, context: Context) {
        iconView.setImageResource(data.imageRes)
        nameView.setText(data.nameRes)
        // Reset to off before data.checked is applied, so each bind starts from the same state
        // whatever the previous row left.
        switchButton.isChecked = false
        switchButton.setThemeColor(themeColor)
        switchButton.setChecked(data.checked)

        switchButton.setChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                // Runtime permissions exist from API 23. Below that, for every other row, and when
                // switching off, the change goes straight to changeCallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (data.nameRes == presenter.getSmsName() && isChecked) {
                        // Each emitted value is handled on its own. True reports the SMS row as
                        // on, and false shows the settings dialog with the SMS permission text.
                        permissionSource?.observePermission()?.subscribe { granted: Boolean ->
                            if (granted) {
                                changeCallback?.invoke(data.nameRes, if (granted) isChecked else false)
                            } else {
                                val text = context.getString(R.string.android_permission_request_sms_after)
                                PermissionUtils.showPermissionSettingDialog(context, text)
                            }
                        }
                    } else {
                        changeCallback?.invoke(data.nameRes, isChecked)
                    }
                } else {
                    changeCallback?.invoke(data.nameRes, isChecked)
                }
            }

            override fun onCheckedChanged(loginType: Int, isChecked: Boolean) {}
        })
    }

    /**
     * Interface for permission observation
     */
    interface PermissionSource {
        /**
         * Asked before the SMS row may be reported as on; its Boolean emissions decide whether
         * changeCallback is called.
         */
        fun observePermission(): Observable<Boolean>
    }
}
