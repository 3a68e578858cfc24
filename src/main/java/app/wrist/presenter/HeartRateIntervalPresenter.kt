/*
 * Turns a stored maximum heart rate into five training zones for the view, and saves a new maximum
 * that can be pushed to the band. onStart builds the zone list from the saved maximum, which
 * defaults to 150, and as a side effect writes each zone's lower bound back to preferences.
 * setRateArea stores a new maximum and, when check is set, marks the custom interval as enabled
 * and sends the value to the band with code 2013. intervalEnstate is read once when the presenter
 * is created.
 */
package app.wrist.presenter

import app.config.prefs.ConfigPreferences
import app.ui.contract.HeartRateIntervalContract
import app.wrist.ble.setWristMaxHeart
import app.wrist.callback.HealthDataListener
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.wrist.bean.HeartRateInfo
import cz.umax.uscale.R

class HeartRateIntervalPresenter(view: HealthDataListener) : BasePresenter<HealthDataListener>(view), HeartRateIntervalContract {

    val spHelper by lazy { ConfigPreferences.getCachedInstance() }
    /**
     * Initialised from preferences when the presenter is built. setRateArea does not touch it, so
     * afterwards it changes only through setInitState.
     */
    private var intervalEnstate = spHelper.getWristBandBoolean("key_define_heart_rate_interval", false)

    fun getIntervalState(): Boolean {
        return this.intervalEnstate
    }

    fun setInitState(state: Boolean) {
        this.intervalEnstate = state
    }

    override fun onStart() {
        val data = getIntervalData()
        view.onHealthDataList(data)
    }

    /**
     * 保存心率区间
     */
    fun setRateArea(value: Int, check: Boolean) {
        val editWristBand = spHelper.editWristBand()
        editWristBand.putInt("key_define_heart_rate_interval_value", value)
        // When check is false the value is still stored, but the enabled flag keeps its old value
        // and nothing is sent to the band.
        if (check) editWristBand.putBoolean("key_define_heart_rate_interval", true)
        editWristBand.commit()
        if (check) view.getHostContext().setWristMaxHeart(2013, value)
    }

    //数据获取

    private fun getIntervalData(): List<HeartRateInfo> {
        val rateArea = spHelper.getWristBandInt("key_define_heart_rate_interval_value", 150)
        val data = ArrayList<HeartRateInfo>()
        val resources = view.getHostContext().resources
        // Each bound is a share of the maximum, truncated toward zero (155 × 0.9 = 139.5 becomes
        // 139). With the default 150 the bounds are 135, 120, 105, 90 and 75. Each lower zone ends
        // one below the next bound, giving 135～150, 120～134, 105～119, 90～104 and 75～89.
        val limit = (rateArea * 0.9f).toInt()
        val anaerobic = (rateArea * 0.8f).toInt()
        val aerobic = (rateArea * 0.7f).toInt()
        val fatBurn = (rateArea * 0.6f).toInt()
        val warmUp = (rateArea * 0.5f).toInt()
        // Zones are added from highest to lowest, each with its own colour, title and description.
        data.add(
            HeartRateInfo(
                resources.getColor(R.color.color_e72900),
                resources.getString(R.string.extremity),
                "$limit～$rateArea",
                resources.getString(R.string.extremity_sports)
            )
        )
        data.add(
            HeartRateInfo(
                resources.getColor(R.color.color_f7931e),
                resources.getString(R.string.anaerobic),
                "$anaerobic～${limit - 1}",
                resources.getString(R.string.anaerobic_sports)
            )
        )
        data.add(
            HeartRateInfo(
                resources.getColor(R.color.color_f7d01d),
                resources.getString(R.string.aerobic),
                "$aerobic～${anaerobic - 1}",
                resources.getString(R.string.aerobic_sports)
            )
        )
        data.add(
            HeartRateInfo(
                resources.getColor(R.color.color_00d953),
                resources.getString(R.string.burning),
                "$fatBurn～${aerobic - 1}",
                resources.getString(R.string.burning_sports)
            )
        )
        data.add(
            HeartRateInfo(
                resources.getColor(R.color.color_5698ee),
                resources.getString(R.string.warmUp),
                "$warmUp～${fatBurn - 1}",
                resources.getString(R.string.warmUp_sports)
            )
        )

        // Because the bounds are saved only here, the stored zone keys follow a new maximum only
        // after onStart rebuilds the list.
        val editWristBand = spHelper.editWristBand()
        editWristBand.putInt("key_heart_rate_limit", limit)
        editWristBand.putInt("key_heart_rate_anaerobic", anaerobic)
        editWristBand.putInt("key_heart_rate_aerobic", aerobic)
        editWristBand.putInt("key_heart_rate_fat_burn", fatBurn)
        editWristBand.putInt("key_heart_rate_warm_up", warmUp)
        editWristBand.commit()
        return data
    }
}
