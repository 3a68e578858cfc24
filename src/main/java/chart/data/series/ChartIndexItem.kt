package chart.data.series

/** One metric a chart can show: its title, its icon and its metric id (ReportMetricIds). */
data class ChartIndexItem(val name: String, val imageRes: Int, val index: Int)
