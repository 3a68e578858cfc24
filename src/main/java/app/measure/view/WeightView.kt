package app.measure.view

import com.dravanex.scale.model.BleUser
import com.torravel.foreign.measure.model.MeasuredDataModel

/** A screen that shows a weighing as it comes: live weights, then the saved measurement. */
interface WeightView {
    fun onWeightUnsteady(weight: Float, isEightScale: Boolean, isSteady: Boolean)

    fun onWeightStable(weight: Float, saveData: Boolean)

    /** The weighing, computed for the user and saved. */
    fun onMeasuredData(data: MeasuredDataModel)

    /** The user the scale weighed for. */
    fun onBleUser(bleUser: BleUser)

    fun onScaleMessage(message: String)
}
