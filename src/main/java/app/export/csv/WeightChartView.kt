package app.export.csv

import android.content.Context
import com.torravel.foreign.base.BasePresenter

/** The trend chart as its presenter sees it: the day-part labels are read from its resources. */
interface WeightChartView : BasePresenter.BaseView {
    fun getContext(): Context
}
