/*
 * Data for the share row, which CompareMultiTypeAdapter sends to view type 2.
 */
package app.report.item

data class ShareInfoData(
        val resId: Int = 0,
        var url: String = ""
)
