package app.measure.model

import app.health.core.data.entity.LastMeasureData
import app.measure.convert.MeasuredDataMapper
import com.torravel.foreign.measure.model.MeasuredDataModel

fun LastMeasureData.toMeasuredModel(): MeasuredDataModel {
    // The !! throws a NullPointerException if the mapper returns null.
    return MeasuredDataMapper().toModel(this)!!
}
