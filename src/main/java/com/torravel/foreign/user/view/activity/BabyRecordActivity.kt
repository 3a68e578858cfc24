/*
 * Lets a user enter a baby's weight, length and head measure, attach an optional picked image, and
 * pass the result to BabyRecordPresenter as a BabyMeasureDataModel. newIntent supplies the
 * UserModel as a serializable extra. save reads the three fields, rejects a record with no
 * positive value, stamps it with the current time and calls saveRecord. The presenter answers
 * through the ScaleSyncView callbacks at the bottom of the class.
 */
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
import java.io.File

/** A growth record typed in for a baby: weight (kg), length and head (cm), with an optional photo, saved through BabyRecordPresenter. */
class BabyRecordActivity : Activity(), ScaleSyncView {

    private val presenter = BabyRecordPresenter()
    private lateinit var user: UserModel
    /** The chosen photo, copied into the app's files; "" when none. */
    private var picture = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_record)
        // The cast throws if KEY_USER is missing, so the screen must be started through newIntent.
        user = intent.getSerializableExtra(KEY_USER) as UserModel
        // The presenter is attached before any click can reach save, so its callbacks always have
        // a view.
        presenter.attachView(this)
        findViewById<TextView>(R.id.baby_record_save).setOnClickListener { save() }
        findViewById<TextView>(R.id.baby_record_photo).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Another request code, a cancelled picker or a result without a URI leaves picture
        // unchanged.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || uri == null) return
        // The millisecond timestamp in the name gives each pick its own file in filesDir.
        val file = File(filesDir, "baby_record_" + System.currentTimeMillis() + ".jpg")
        // When no stream can be opened, this returns before picture is set, so it keeps the
        // previous pick or "".
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        picture = file.path
        findViewById<TextView>(R.id.baby_record_photo).text = file.name
    }

    /**
     * Input is trimmed and parsed; blank or non-numeric text counts as 0f. For example, " 3.5 "
     * gives 3.5f and "abc" gives 0f.
     */
    private fun valueOf(id: Int): Float = findViewById<EditText>(id).text.toString().trim().toFloatOrNull() ?: 0f

    private fun save() {
        val model = BabyMeasureDataModel()
        model.userId = user.userId
        model.weight = valueOf(R.id.baby_record_weight)
        model.height = valueOf(R.id.baby_record_height)
        model.headline = valueOf(R.id.baby_record_head)
        model.picture = picture
        // At least one value must be positive. Weight 0, length 52 and head blank passes, but
        // three blank fields are stopped with a toast.
        if (model.weight <= 0f && model.height <= 0f && model.headline <= 0f) {
            ToastUtil.show(this, R.string.baby_record_empty)
            return
        }
        // The time is in seconds since the epoch, and both timestamps get the same value.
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
        private const val REQUEST_PHOTO = 1

        @JvmStatic
        fun newIntent(context: Context, model: UserModel): Intent =
            Intent(context, BabyRecordActivity::class.java).putExtra(KEY_USER, model)
    }
}
