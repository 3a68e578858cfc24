package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.measure.data.ComparePresenter
import app.measure.data.CompareView
import app.report.item.CompareMultiTypeAdapter
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel
import cz.umax.uscale.R

/**
 * Two of a user's records side by side (ComparePresenter): the head with the days between them and
 * the weight and body-fat change, then a row per item valid in both. With one record only, its values.
 */
class CompareDataActivity : Activity(), CompareView {

    private val presenter = ComparePresenter(this)
    private lateinit var adapter: CompareMultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.compare_data_activity)
        findViewById<TextView>(R.id.compare_data_title).setText(
            if (intent.getBooleanExtra(EXTRA_IS_COMPARE, false)) R.string.data_comparison else R.string.share)
        adapter = CompareMultiTypeAdapter(this, 0)
        val list = findViewById<RecyclerView>(R.id.compare_data_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        presenter.loadCompareData(intent.getLongExtra(EXTRA_USER_ID, 0L),
            intent.getLongExtra(EXTRA_TIME, 0L), intent.getLongExtra(EXTRA_VS_TIME, -1L))
    }

    override fun getHostContext(): Context = this

    override fun showCompareData(head: CompareHeadModel, itemList: ArrayList<CompareItemModel>) {
        adapter.setData(listOf<Any>(head) + itemList)
    }

    companion object {
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_TIME = "extra_time"
        private const val EXTRA_VS_TIME = "extra_vs_time"
        private const val EXTRA_IS_COMPARE = "extra_is_compare"

        /** The records of [userId] taken at [time] and [vsTime] (-1: none); [isCompare] when two were picked to compare. */
        @JvmStatic
        fun getCallIntent(context: Context, userId: Long, time: Long, vsTime: Long, isCompare: Boolean = false): Intent =
            Intent(context, CompareDataActivity::class.java).putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_TIME, time)
                .putExtra(EXTRA_VS_TIME, vsTime).putExtra(EXTRA_IS_COMPARE, isCompare)
    }
}
