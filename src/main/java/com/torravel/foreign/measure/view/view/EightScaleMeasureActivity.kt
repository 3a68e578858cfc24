package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import com.torravel.foreign.measure.model.TorraVelDeviceModel

/** The standalone weighing screen for eight-electrode scales (the weighing followed as on ScaleMeasureActivity). */
class EightScaleMeasureActivity : ScaleMeasureActivity() {

    companion object {
        const val EXTRA_FROM_MEASURE = "from_measure"

        @JvmStatic
        fun getCallIntent(context: Context, device: TorraVelDeviceModel, fromMeasure: Boolean): Intent =
            Intent(context, EightScaleMeasureActivity::class.java).putExtra(EXTRA_DEVICE, device)
                .putExtra(EXTRA_FROM_MEASURE, fromMeasure)
    }
}
