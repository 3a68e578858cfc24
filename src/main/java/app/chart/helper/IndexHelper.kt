/*
 * Builds the trend chart's metric picker by scanning every saved measurement of a user and keeping
 * only the metrics that ever held a positive value.
 */
package app.chart.helper

import android.content.Context
import app.measure.convert.MeasuredDataMapper
import app.measure.device.MeasuredDataRepository
import chart.data.series.ChartIndexItem
import com.torravel.foreign.measure.model.MeasuredDataModel
import lib.index.IndexConstant

/** The metric picker of the trend chart. */
object IndexHelper {

    /**
     * The metrics the user's saved measurements hold (a value above 0 in any of them), in IndexConstant
     * order; weight is always offered.
     */
    fun getIndexList(userId: Long, context: Context): List<ChartIndexItem> {
        // Reads all of the user's stored rows once; each metric type is then checked against this
        // whole list.
        val models = MeasuredDataMapper().toModelList(MeasuredDataRepository.findAllByUser(userId))
        // For example, if every model has bodyFat 0, the body-fat entry is dropped; the name and
        // icon arrays are indexed by the type value itself.
        return IndexConstant.typeArray.filter { type -> type == IndexConstant.weight || models.any { valueOf(type, it) > 0f } }
            .map { ChartIndexItem(context.getString(IndexConstant.nameArray[it]), IndexConstant.iconArray[it], it) }
    }

    /**
     * Integer fields are widened to Float; any type not listed falls through to the score.
     */
    private fun valueOf(type: Int, m: MeasuredDataModel): Float = when (type) {
        IndexConstant.weight -> m.weight
        IndexConstant.bmi -> m.bmi
        IndexConstant.bodyFat -> m.bodyFat
        IndexConstant.subcutaneousFat -> m.subFat
        IndexConstant.visceralFat -> m.visceralFat.toFloat()
        IndexConstant.bodyWater -> m.water
        IndexConstant.skeletalMuscle -> m.skeletalMuscle
        IndexConstant.boneMass -> m.bone
        IndexConstant.bmr -> m.bmr
        IndexConstant.protein -> m.protein
        IndexConstant.muscleMass -> m.muscle
        IndexConstant.leanBodyMass -> m.ffm
        IndexConstant.bodyAge -> m.bodyAge.toFloat()
        IndexConstant.heartRate -> m.heartRate.toFloat()
        else -> m.score
    }
}
