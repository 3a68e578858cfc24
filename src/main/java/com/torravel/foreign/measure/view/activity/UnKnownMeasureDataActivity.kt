/*
 * Lists the unassigned measurements passed in the intent as one checkbox each, and the users as
 * radio buttons. The checkbox at index i of listLay always belongs to data[i], so checkedData maps
 * ticks back by position. Assign and delete both store the ticked items in pending before calling
 * MeasureDataPresenter. Every success callback routes to done, which drops those items from data
 * and redraws the list. userPresenter is started in onCreate, and its showUserList fills the radio
 * group.
 */
package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import app.measure.data.DeleteDataView
import app.measure.data.DeleteMeasuredDataPresenter
import app.measure.data.MeasureDataPresenter
import app.measure.data.MeasureDataView
import app.util4.WeightUnits
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/** Measurements the server could not give to a user: tick some, then give them to a user or delete them. */
class UnKnownMeasureDataActivity : Activity(), MeasureDataView, DeleteDataView {

    private val presenter = MeasureDataPresenter(this)
    private val userPresenter = DeleteMeasuredDataPresenter(this)
    private lateinit var listLay: LinearLayout
    private lateinit var usersGroup: RadioGroup
    /**
     * Same order as the checkboxes in listLay; showData rebuilds the boxes from this list every
     * time it changes.
     */
    private val data = ArrayList<UnKnownData>()
    /**
     * Parallel to the radio buttons: showUserList adds one button per user, in this order.
     */
    private var users: List<UserModel> = emptyList()
    /**
     * Items of the last assign or delete request; done removes them from data when a success
     * arrives.
     */
    private var pending: List<UnKnownData> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unknown_measure_data_activity)
        listLay = findViewById(R.id.unknown_data_list)
        usersGroup = findViewById(R.id.unknown_user_list)
        // A missing extra leaves the list empty, with nothing to tick.
        intent.getParcelableArrayListExtra<UnKnownData>(EXTRA_DATA)?.let { data.addAll(it) }
        showData()
        userPresenter.onStart()
        findViewById<android.view.View>(R.id.unknown_assign).setOnClickListener {
            val checked = checkedData()
            // With no radio button checked, checkedRadioButtonId is -1, findViewById finds nothing
            // and indexOfChild gives -1, so getOrNull yields null and the choose toast shows.
            val user = users.getOrNull(usersGroup.indexOfChild(findViewById(usersGroup.checkedRadioButtonId)))
            if (checked.isEmpty() || user == null) {
                Toast.makeText(this, R.string.unknown_choose, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            pending = checked
            presenter.uploadData(checked, user.userId)
        }
        findViewById<android.view.View>(R.id.unknown_delete).setOnClickListener {
            val checked = checkedData()
            if (checked.isEmpty()) {
                Toast.makeText(this, R.string.unknown_choose, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            pending = checked
            presenter.deleteData(checked)
        }
    }

    /**
     * Each child is cast to CheckBox, which holds because showData adds only checkboxes, one per
     * item.
     */
    private fun checkedData(): List<UnKnownData> =
        data.filterIndexed { index, _ -> (listLay.getChildAt(index) as CheckBox).isChecked }

    private fun showData() {
        listLay.removeAllViews()
        for (item in data) {
            val box = CheckBox(this)
            // The timestamp text is shown as it is, followed by the weight formatted in the user's
            // unit.
            box.text = item.timestamp + "  " + WeightUnits.formatWeightText(item.weight, this)
            listLay.addView(box)
        }
    }

    private fun done() {
        // Removal relies on UnKnownData equality; pending is made a set for the lookups.
        data.removeAll(pending.toSet())
        pending = emptyList()
        showData()
    }

    override fun getHostContext(): Context = this

    /**
     * Delete and upload successes, like showDeleteSuccess, all end in the same cleanup.
     */
    override fun onDeleteSuccess() = done()

    override fun onUploadSuccess() = done()

    /**
     * Rebuilt in full on each call, so the index of a button always matches the users list.
     */
    override fun showUserList(userList: ArrayList<UserModel>) {
        users = userList
        usersGroup.removeAllViews()
        for (user in userList) {
            val button = RadioButton(this)
            button.text = user.nickName
            usersGroup.addView(button)
        }
    }

    override fun showDeleteSuccess() = done()

    override fun showDeleteError() {
        Toast.makeText(this, R.string.network_bad, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val EXTRA_DATA = "unknown_data"

        @JvmStatic
        fun getCallIntent(context: Context, list: ArrayList<UnKnownData>): Intent =
            Intent(context, UnKnownMeasureDataActivity::class.java).putParcelableArrayListExtra(EXTRA_DATA, list)

        /**
         * Same intent as getCallIntent.
         */
        @JvmStatic
        fun newIntent(context: Context, list: ArrayList<UnKnownData>): Intent = getCallIntent(context, list)
    }
}
