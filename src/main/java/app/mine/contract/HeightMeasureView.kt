/*
 * Callbacks for a height measurement screen with a top bar: start, measuring, failure, and
 * results, optionally with a correction ratio.
 */
package app.mine.contract

import com.torravel.foreign.base.ui.HasTopBar
import com.dravanex.qnheightdecoder.model.HeightMeasureResult

interface HeightMeasureView : HasTopBar {
    fun showMeasureStart()
    fun showHeightFailed()
    fun showHeightResult(result: HeightMeasureResult)
    fun showHeightResultWithRatio(result: HeightMeasureResult, correctionRatio: Double)
    fun showMeasuring()
}
