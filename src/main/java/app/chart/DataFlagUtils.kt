package app.chart

import com.torravel.foreign.measure.model.MeasuredDataModel

/** What kind of weighing a measurement is, read from the values it holds. */
object DataFlagUtils {

    /** An eight-electrode weighing carries the segment values (trunk and limbs) that only such scales send. */
    @JvmStatic
    fun isEightElectrode(md: MeasuredDataModel): Boolean =
        md.resistance20Trunk > 0f || md.resistance100Trunk > 0f || md.bodyFatTrunk > 0f || md.sinewTrunk > 0f
}
