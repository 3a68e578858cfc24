/*
 * Builds row holders for the heart-rate interval list from the view type chosen by
 * ViewTypeSelector. Type 0 is the setting row with an on/off switch and a picker for the
 * heart-rate limit, type 1 is a TitleHolder and any other type is a SpacerHolder. The setting row
 * keeps its views and picker dialog in lateinit fields that createView fills, so bindData must run
 * after it. The stored limit lives in the wrist-band preferences under one key, while the enabled
 * state is read from and pushed to the presenter, which also receives each newly picked rate.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.config.prefs.ConfigPreferences
import app.ui.adapter.RowHolder
import app.wrist.presenter.HeartRateIntervalPresenter
import com.torravel.foreign.other.widget.datapicker.BaseDataPickerDialog
import com.torravel.foreign.other.widget.datapicker.IntValuePickerDialog
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import com.torravel.foreign.wrist.bean.HeartRateSetting
import cz.umax.uscale.R

class HolderFactory(private val themeColor: Int,private  val presenter: HeartRateIntervalPresenter,private val context:Context){
    fun createHolder(viewType: Int): RowHolder<*> {
        return when (viewType) {
            // Holder for the setting row. The bound HeartRateSetting is never read, because the
            // switch state and the shown rate come from the presenter and preferences.
            0 -> object : RowHolder<HeartRateSetting>() {
                lateinit var switchBtn :SwitchButton
                lateinit var maxHeartDv:View
                lateinit var maxHeartRly:LinearLayout
                lateinit var maxHeartMinTv:TextView
                lateinit var chooseDialog: BaseDataPickerDialog
                override fun createView(context: Context): View {
                    // The picker starts at the stored limit, or at 150 when nothing has been saved
                    // yet, and allows values from 30 to 225.
                    val currHeartBeat = ConfigPreferences.getCachedInstance()
                        .getWristBandInt("key_define_heart_rate_interval_value", 150)
                    val dialogBuilder = IntValuePickerDialog.Builder()
                    dialogBuilder.setMax(225)
                    dialogBuilder.setMin(30)
                    dialogBuilder.setValue(currHeartBeat)
                    // The new rate is saved to wrist-band prefs before presenter.onStart()
                    // runs. Keep this order if refresh reads the stored key.
                    dialogBuilder.setListener { rate ->
                        ConfigPreferences.getCachedInstance()
                            .editWristBand()
                            .putInt("key_define_heart_rate_interval_value", rate)
                            .apply()
                        presenter.onStart()
                        // The label is the localized per-minute caption, a space and the rate, so
                        // picking 180 shows the caption followed by 180.
                        maxHeartMinTv.text =
                            (context.resources.getString(R.string.numberOfHeartbeatsPerMinute) + " " + rate.toString())
                        // Passes the new rate with the current enabled state, so picking a value
                        // does not switch the limit on or off.
                        presenter.setRateArea(rate, presenter.getIntervalState())
                    }
                    dialogBuilder.setThemeColor(themeColor)
                    dialogBuilder.setContext(context)
                    chooseDialog = dialogBuilder.build()

                    var head = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    var view = head.inflate(R.layout.item_heart_max_head, null)
                    switchBtn = view.findViewById(R.id.heartRate_max_switch)
                    maxHeartDv = view.findViewById(R.id.heartRate_max_setDv)
                    maxHeartRly = view.findViewById(R.id.heartRate_max_setRl)
                    maxHeartMinTv = view.findViewById(R.id.heartRate_max_setTv)
                    // Tapping the value row reopens the picker, so the limit can be changed while
                    // the switch stays on.
                    maxHeartRly.setOnClickListener(FunctionClickListener({
                        chooseDialog.show()
                    }))
                    return view
                }

                override fun bindData(data: HeartRateSetting, position: Int) {
                    switchBtn.setThemeColor(themeColor)
                    switchBtn.setChangeListener(object
                    : SwitchButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(isChecked: Boolean) {
                            // Turning the switch on opens the picker unless it is already showing,
                            // so a value is chosen right away. Turning it off only hides the row
                            // and divider.
                            if (isChecked && !chooseDialog.isShowing) {
                                chooseDialog.show()
                            }
                            maxHeartDv.visibility = if (isChecked) View.VISIBLE else View.GONE
                            maxHeartRly.visibility = if (isChecked) View.VISIBLE else View.GONE
                            // Reports each switch change to the presenter, which is also where
                            // bindData reads the enabled state back from.
                            presenter.setInitState(isChecked)
                        }

                        // The callback variant that takes a state and a flag does nothing here,
                        // and only the boolean variant drives this row.
                        override fun onCheckedChanged(state: Int, isChecked: Boolean) {

                        }

                    })
                    // The state comes from the presenter and the rate from preferences, with the
                    // same 150 default as the picker.
                    val enabled: Boolean = presenter.getIntervalState()
                    var value= ConfigPreferences.getCachedInstance()
                        .getWristBandInt("key_define_heart_rate_interval_value", 150)
                    switchBtn.setChecked(enabled)


                    // Visibility and the label are set here from the stored state rather than left
                    // to the change listener.
                    if (enabled) {
                        maxHeartRly.visibility = View.VISIBLE
                        maxHeartDv.visibility = View.VISIBLE
                        maxHeartMinTv.text = context.resources.getString(R.string.numberOfHeartbeatsPerMinute) + " " + value
                    } else {
                        maxHeartRly.visibility = View.GONE
                        maxHeartDv.visibility = View.GONE
                    }
                }

            }
            // Unknown view types, including the -1 that ViewTypeSelector returns, fall through to
            // a spacer row.
            1 -> TitleHolder()
            else -> SpacerHolder()
        }
    }}
