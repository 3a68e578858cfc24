/*
 * Reads the stored heart-rate detection setting from wristband preferences when started and passes
 * it to the view as an int, or 0 when none is saved.
 */
package app.wrist.presenter

import app.config.prefs.ConfigPreferences
import app.ui.contract.HeartRateDetectionContract
import app.wrist.callback.IntListener
import com.torravel.foreign.base.BasePresenter

class HeartRateDetectionPresenter(view : IntListener) : BasePresenter<IntListener>(view), HeartRateDetectionContract{

    val spHelper by lazy { ConfigPreferences.getCachedInstance() }

    override fun onStart() {
        val state = spHelper.getWristBandInt("key_heart_rate_detection",0)
        view.onIntValue(state)
    }
}
