package chart.data.series

/** One entry of a metric picker: its label, its icon and the metric (index) it stands for. */
class ChartIndexItem(val name: String, val imageRes: Int, val index: Int)
