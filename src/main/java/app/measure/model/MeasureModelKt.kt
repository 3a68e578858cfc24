package app.measure.model

import app.data.LastMeasureData
import app.measure.convert.MeasuredDataMapper
import com.torravel.foreign.measure.model.MeasuredDataModel

fun LastMeasureData.toMeasuredModel(): MeasuredDataModel {
    // The !! throws a NullPointerException if the mapper returns null.
    return MeasuredDataMapper().toModel(this)!!
}
