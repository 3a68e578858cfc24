package com.torravel.foreign.user.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.baby.detail.presenter.BabyRecordPresenter
import app.mine.contract.ScaleSyncView
import app.widget.toast.ToastUtil
import com.torravel.foreign.measure.model.BabyMeasureDataModel
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/** A growth record typed in for a baby: weight (kg), length and head (cm), saved through BabyRecordPresenter. */
class BabyRecordActivity : Activity(), ScaleSyncView {

    private val presenter = BabyRecordPresenter()
    private lateinit var user: UserModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_record)
        user = intent.getSerializableExtra(KEY_USER) as UserModel
        presenter.attachView(this)
        findViewById<TextView>(R.id.baby_record_save).setOnClickListener { save() }
    }

    private fun valueOf(id: Int): Float = findViewById<EditText>(id).text.toString().trim().toFloatOrNull() ?: 0f

    private fun save() {
        val model = BabyMeasureDataModel()
        model.userId = user.id
        model.weight = valueOf(R.id.baby_record_weight)
        model.height = valueOf(R.id.baby_record_height)
        model.headline = valueOf(R.id.baby_record_head)
        if (model.weight <= 0f && model.height <= 0f && model.headline <= 0f) {
            ToastUtil.show(this, R.string.baby_record_empty)
            return
        }
        val now = System.currentTimeMillis() / 1000
        model.recordTimestamp = now
        model.timestamp = now
        presenter.saveRecord(model)
    }

    override fun getContext(): Context = this

    /** The record is kept (sent, or stored on the device). */
    override fun showSyncing() = finish()

    /** The record could not be sent. */
    override fun showSyncDone() = ToastUtil.show(this, R.string.baby_record_failed)

    companion object {
        private const val KEY_USER = "key_baby_user"

        @JvmStatic
        fun newIntent(context: Context, model: UserModel): Intent =
            Intent(context, BabyRecordActivity::class.java).putExtra(KEY_USER, model)
    }
}
