/*
 * Maps list items to view types, ignoring position: 0 for a HeartRateSetting, 1 for a
 * HeartRateInfo and -1 for anything else.
 */
package app.bracelet.ui.adapter

import com.torravel.foreign.wrist.bean.HeartRateInfo
import com.torravel.foreign.wrist.bean.HeartRateSetting

object ViewTypeSelector {
    fun getViewType(data: Any, position: Int): Int {
        return when {
            data is HeartRateSetting -> 0
            data is HeartRateInfo -> 1
            else -> -1
        }
    }
}
