/*
 * Shows a wristband's sleep records as a vertical list of charts and regroups them by day, week or
 * month when the host activity's indicators are tapped. The fragment registers with
 * BraceletSleepStatisticalActivity on attach. createView builds the list with an empty adapter and
 * asks the presenter to refresh records for the server id from its arguments. Results come back
 * through onWristDataBatch, which keeps the list as the source for all regrouping and shows the
 * day view. Each indicator tap sets the adapter's chart type, then hands it the source list or a
 * presenter grouping of it and logs the outcome.
 */
package app.ui.statistical

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.SleepChartAdapter
import app.debug.log.Logger
import app.wrist.callback.WristDataBatchListener
import app.wrist.presenter.SleepRecordPresenter
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.ui.activity.BraceletSleepStatisticalActivity
import cz.umax.uscale.R

class SleepStatisticalFragment : MvpFragment<SleepRecordPresenter, WristDataBatchListener>(), WristDataBatchListener,
    BraceletSleepStatisticalActivity.IndicatorClickListener {

    companion object SleepStatisticalFactory {

        /**
         * When newInstance gets a null id the key is not written, so createView reads 0.
         */
        private val EXTRA_SERVER_ID_KEY = "extra_server_id"

        // day mode
        private val DAY_MODE = 0
        // week mode
        private val WEEK_MODE = 1
        /**
         * Unlike the day and week modes, month mode has no public getter in this companion.
         */
        private val MONTH_MODE = 2

        val dayMode: Int
            get() = DAY_MODE

        val weekMode: Int
            get() = WEEK_MODE

        fun newInstance(serverId: Long?): SleepStatisticalFragment {
            val fragment = SleepStatisticalFragment()

            val bundle = Bundle()

            serverId?.let {
                bundle.putLong(EXTRA_SERVER_ID_KEY, serverId)
            }
            fragment.arguments = bundle

            return fragment
        }


    }

    /**
     * Each call to this override constructs a new presenter with this fragment as its listener.
     */
    override fun getPresenter(): SleepRecordPresenter {
        return SleepRecordPresenter(this)
    }

    private var serverId: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is any other activity.
        val activity = context as BraceletSleepStatisticalActivity
        activity.setIndicatorClickListener(this)
    }

    private lateinit var mStatisticalRv: RecyclerView
    private lateinit var mAdapter: SleepChartAdapter
    override fun createView(context: Context, inflater: LayoutInflater): View {
        // newInstance always sets a bundle, so the !! holds on that path, and a missing key reads
        // as 0.
        serverId = arguments!!.getLong(EXTRA_SERVER_ID_KEY)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_bracelet_sleep_statistical, null)
        mStatisticalRv = view.findViewById(R.id.sleep_statistical_rv)
        mStatisticalRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = SleepChartAdapter(context, ArrayList())
        mStatisticalRv.adapter = mAdapter
        // 开始刷新数据
        getPresenter().refreshRecords(serverId)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 周视图，月视图，天图 被点击后数据的更新
    override fun onWeekIndicatorClick() {
        // A tap before onWristDataBatch has stored a list throws
        // UninitializedPropertyAccessException on the lateinit source list, and this applies to
        // all three indicators.
        mAdapter.chartType = WEEK_MODE
        val list = getPresenter().groupByWeek(mDataBaseSourceList)
        Logger.logError("onWeekIndicatorClick", "${list.size}${list.toString()}")
        mAdapter.updateData(list)
    }

    override fun onMonthIndicatorClick() {
        mAdapter.chartType = MONTH_MODE
        // Month mode shows the presenter's per-day grouping of the source list.
        val list = getPresenter().groupByDay(mDataBaseSourceList)
        Logger.logError("onMonthIndicatorClick", "${list.size}${list.toString()}")
        mAdapter.updateData(list)
    }

    override fun onDayIndicatorClick() {
        mAdapter.chartType = DAY_MODE
        // day mode
        mAdapter.updateData(mDataBaseSourceList)
        Logger.logError("onDayIndicatorClick", "${mDataBaseSourceList.size}${mDataBaseSourceList.toString()}")
    }


    private lateinit var mDataBaseSourceList: ArrayList<WristDataModel>
    override fun onWristDataBatch(dataList: ArrayList<WristDataModel>?) {
        // A null batch is ignored, and the current source list and view stay unchanged.
        if (dataList != null) {
            this.mDataBaseSourceList = dataList
            onDayIndicatorClick()

        }

    }
}
