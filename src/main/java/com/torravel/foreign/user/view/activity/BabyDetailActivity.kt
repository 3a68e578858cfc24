/*
 * Lists a baby's growth records, grouped by day, from BabyDetailPresenter, and opens the record,
 * weighing, height and history screens for that baby. The list is reloaded on every resume, on the
 * local broadcast broadcast_baby_measure_data_update, and whenever hideProgress is called. A
 * delete shows the spinner and goes to the presenter. Removing the baby calls the presenter and
 * closes the screen at once. The baby arrives as a serialized UserModel under KEY_USER, so
 * newIntent is the way to start this screen.
 */
package com.torravel.foreign.user.view.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.baby.detail.presenter.BabyDetailPresenter
import app.mine.contract.BabyListView
import app.util.date.DateUtils
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.user.model.BabyDetailListModel
import com.torravel.foreign.user.model.BabyDetailModel
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.adapter.BabyDetailAdapter
import cz.umax.uscale.R
import java.util.Date

/** A baby of the family: its growth records by day (with their changes); a record can be deleted, a new one added, the baby removed. */
class BabyDetailActivity : Activity(), BabyListView, BabyDetailAdapter.OnDeleteClickListener {

    /**
     * Read by the receiver and by every button. It is assigned before the receiver is registered,
     * so no broadcast can reach it while unset.
     */
    lateinit var user: UserModel
        private set
    private val presenter = BabyDetailPresenter()
    private lateinit var adapter: BabyDetailAdapter
    private lateinit var emptyView: TextView
    private lateinit var progress: View

    /**
     * Listens on the same action that BabyMeasureActivity listens to for a saved baby weight.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = presenter.loadBabyDetails(user)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_detail)
        // A missing extra makes this cast throw, so the activity must be started through
        // newIntent.
        user = intent.getSerializableExtra(KEY_USER) as UserModel
        // The view is attached here, before onResume makes the first loadBabyDetails call.
        presenter.attachView(this)
        findViewById<TextView>(R.id.baby_detail_name).text = user.nickName
        emptyView = findViewById(R.id.baby_detail_empty)
        progress = findViewById(R.id.baby_detail_progress)
        adapter = BabyDetailAdapter(this, Color.parseColor("#3EB1ED"))
        adapter.setListener(this)
        findViewById<RecyclerView>(R.id.baby_detail_rv).apply {
            layoutManager = LinearLayoutManager(this@BabyDetailActivity)
            adapter = this@BabyDetailActivity.adapter
        }
        findViewById<View>(R.id.baby_detail_add_record).setOnClickListener {
            startActivity(BabyRecordActivity.newIntent(this, user))
        }
        findViewById<View>(R.id.baby_detail_weigh).setOnClickListener {
            startActivity(BabyMeasureActivity.newIntent(this, user))
        }
        findViewById<View>(R.id.baby_detail_weigh_alone).setOnClickListener {
            startActivity(BabyOneselfMeasureActivity.newIntent(this, user))
        }
        findViewById<View>(R.id.baby_detail_measure_height).setOnClickListener {
            startActivity(BabyHeightMeasureActivity.newIntent(this, user))
        }
        findViewById<View>(R.id.baby_detail_remove).setOnClickListener {
            // The screen closes right after this call without waiting for the presenter's result.
            presenter.removeUser(user)
            finish()
        }
        // The baby's history: the calendar of its growth records, the chosen day's rows (NewHistoryActivity).
        (findViewById<View>(R.id.baby_detail_remove).parent as ViewGroup).addView(Button(this).apply {
            // The button joins the remove button's parent with width 0 and weight 1, so it shares
            // the row by weight.
            id = R.id.baby_detail_history
            setText(R.string.baby_history)
            setOnClickListener {
                // Opens on today's date, formatted by DateUtils, for the baby's server userId
                // rather than its local row id.
                startActivity(NewHistoryActivity.createIntent(this@BabyDetailActivity, DateUtils.dateToString(Date()), user.userId, false, false, true))
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // Registered in onCreate and removed in onDestroy, so broadcasts reload the list even
        // while this screen is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, IntentFilter("broadcast_baby_measure_data_update"))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every return makes records added on the record and measure screens show up
        // here.
        presenter.loadBabyDetails(user)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        super.onDestroy()
    }

    override fun getContext(): Context = this

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    /** The delete is over: the list is read again. */
    override fun hideProgress() {
        progress.visibility = View.GONE
        presenter.loadBabyDetails(user)
    }

    override fun showBabyList(list: List<BabyDetailListModel>?) {
        adapter.setItems(list ?: emptyList())
        // Only a null list shows the empty view. An empty non-null list hides it and leaves the
        // list blank.
        emptyView.visibility = if (list == null) View.VISIBLE else View.GONE
    }

    override fun onDeleteClick(item: BabyDetailModel) {
        // The spinner stays up until the presenter calls hideProgress, which also reloads the
        // list.
        showProgress()
        // The record is identified by its growthRecordId and timestamp, under the baby's server
        // userId.
        presenter.deleteGrowthRecord(user.userId, item.model.growthRecordId, item.model.timestamp)
    }

    companion object {
        private const val KEY_USER = "key_baby_user"

        @JvmStatic
        fun newIntent(context: Context, model: UserModel): Intent =
            Intent(context, BabyDetailActivity::class.java).putExtra(KEY_USER, model)
    }
}
