/*
 * Shows a wristband's activity records in a vertical list and switches them between day, week and
 * month views when the host activity's indicators are tapped. Attaching registers the fragment
 * with BraceletActiveStatisticalActivity. createView builds the list and then asks the presenter
 * to load records for the server id from the arguments. The presenter answers through
 * onWristDataList, which keeps the list as the source for every later regrouping and renders the
 * day view. Indicator taps only reshape that kept list, so they depend on data having arrived
 * first.
 */
package app.ui.statistical

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.BraceletActiveDetailAdapter
import app.debug.log.Logger
import app.wrist.callback.WristDataListListener
import app.wrist.presenter.ActiveHistoryPresenter
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.ui.activity.BraceletActiveStatisticalActivity
import cz.umax.uscale.R

class ActiveDetailFragment : MvpFragment<ActiveHistoryPresenter, WristDataListListener>(), WristDataListListener,
    BraceletActiveStatisticalActivity.IndicatorClickListener {
    companion object ActiveDetailFactory {
        /**
         * Key for the optional server id; when newInstance gets null the key is left out and
         * createView reads 0.
         */
        private val EXTRA_SERVER_ID_KEY = "extra_server_id"

        // 按天
        private val DAY_MODE = 0
        // 周
        private val WEEK_MODE = 1
        // 月
        private val MONTH_MODE = 2

        val monthMode: Int
            get() = MONTH_MODE

        val dayMode: Int
            get() = DAY_MODE

        val weekMode: Int
            get() = WEEK_MODE

        fun newInstance(serverId: Long?): ActiveDetailFragment {
            val fragment = ActiveDetailFragment()
            val bundle = Bundle()
            serverId?.let {
                bundle.putLong(ActiveDetailFragment.EXTRA_SERVER_ID_KEY, serverId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Each call to this override constructs a new presenter with this fragment as its listener.
     */
    override fun getPresenter(): ActiveHistoryPresenter {
        return ActiveHistoryPresenter(this)
    }


    private var serverId: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        val activity = context as BraceletActiveStatisticalActivity
        activity.setIndicatorClickListener(this)

    }


    private lateinit var mDetailRv: RecyclerView
    override fun createView(context: Context, inflater: LayoutInflater): View {
        // newInstance always sets a bundle, so arguments is non-null on that path, and getLong
        // returns 0 when the key is absent.
        serverId = arguments!!.getLong(EXTRA_SERVER_ID_KEY)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_bracelet_active_detail, null)
        mDetailRv = view.findViewById(R.id.active_detail_rv)
        mDetailRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = BraceletActiveDetailAdapter(context, ArrayList())
        mDetailRv.adapter = mAdapter
        getPresenter().loadRecords(serverId)
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A tap before onWristDataList has stored a list throws UninitializedPropertyAccessException,
     * because mDataBaseSourceList is lateinit, and the same holds for the other two indicators.
     */
    override fun onWeekIndicatorClick() {
        mAdapter.chartType = WEEK_MODE
        val weekList = getPresenter().groupWeekly(this.mDataBaseSourceList)
        mAdapter.updateData(weekList)

    }

    /**
     * The month view is fed the presenter's daily grouping of the same source list.
     */
    override fun onMonthIndicatorClick() {
        mAdapter.chartType = MONTH_MODE
        val dailyList = getPresenter().groupDaily(this.mDataBaseSourceList)
        mAdapter.updateData(dailyList)
    }

    override fun onDayIndicatorClick() {
        mAdapter.chartType = DAY_MODE
        mAdapter.updateData(this.mDataBaseSourceList)
    }


    private lateinit var mAdapter: BraceletActiveDetailAdapter
    private lateinit var mDataBaseSourceList: ArrayList<WristDataModel>
    override fun onWristDataList(dataList: ArrayList<WristDataModel>?) {
        Logger.logError("renderDayDetail", dataList.toString())
        // A null list is ignored, and the current view and source list stay as they were.
        if (dataList != null) {
            this.mDataBaseSourceList = dataList
            onDayIndicatorClick()
        }
    }
}
