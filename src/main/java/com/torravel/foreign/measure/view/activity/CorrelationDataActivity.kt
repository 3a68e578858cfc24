/*
 * Shows the cached user's records as correlation rows and keeps the records picked to compare. The
 * adapter reports each change of selection with a sameData flag and the selected records. They are
 * kept only when sameData is true, and the compare button is enabled only at exactly two. Tapping
 * it opens CompareDataActivity for those two timestamps with isCompare true, so that screen titles
 * itself as a comparison. CorrelationPresenter delivers the rows through showCorrelationData.
 */
package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.measure.data.CorrelationPresenter
import app.measure.data.CorrelationView
import app.report.item.CorrelationDataAdapter
import app.settings.common.ThemeColors
import com.torravel.foreign.measure.model.CorrelationDataModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

/**
 * The current user's records by day (CorrelationPresenter); two records of the same kind picked
 * (CorrelationDataAdapter's rule) open the compare screen.
 */
class CorrelationDataActivity : Activity(), CorrelationView {

    private val presenter = CorrelationPresenter(this)
    private lateinit var adapter: CorrelationDataAdapter
    private lateinit var compareBtn: View
    /**
     * Empty whenever the adapter says the selection isn't of the same kind. The order comes from
     * the HashMap's values, so which record becomes time and which vsTime doesn't follow the order
     * of picking.
     */
    private var picked: List<MeasuredDataModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.correlation_data_activity)
        // Without a cached user the id is 0, and it is still used for loading and comparing.
        val userId = UserManager.getCachedUser()?.userId ?: 0L
        compareBtn = findViewById(R.id.correlation_data_compare)
        // Stays disabled until a valid pair is picked in onSelectChanged.
        compareBtn.isEnabled = false
        compareBtn.setOnClickListener {
            // The size is checked again on click, so only a pair is ever passed as time and
            // vsTime.
            if (picked.size == 2) {
                startActivity(CompareDataActivity.getCallIntent(this, userId, picked[0].timeStamp, picked[1].timeStamp, true))
            }
        }
        adapter = CorrelationDataAdapter(this, ThemeColors.getThemeColor(this))
        adapter.setOnSelectListener(object : CorrelationDataAdapter.OnSelectListener {
            override fun onSelectChanged(sameData: Boolean, selectDatas: HashMap<Int, MeasuredDataModel>) {
                // Example: three records of the same kind picked gives a list of three, so the
                // button stays disabled; records of mixed kinds give an empty list.
                picked = if (sameData) selectDatas.values.toList() else emptyList()
                compareBtn.isEnabled = picked.size == 2
            }
        })
        val list = findViewById<RecyclerView>(R.id.correlation_data_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        presenter.loadCorrelationData(userId)
    }

    override fun getHostContext(): Context = this

    override fun showCorrelationData(modelList: List<CorrelationDataModel>) {
        adapter.setCorrelationDatas(modelList)
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, CorrelationDataActivity::class.java)
    }
}
