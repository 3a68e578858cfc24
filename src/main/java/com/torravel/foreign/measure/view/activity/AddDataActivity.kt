/*
 * Collects a weight, a height and a time from three text fields and hands them to
 * ManualInputPresenter only once they parse. The height field starts with the current or cached
 * user's height, and the time field starts with the present minute. The save button validates the
 * input, asks the presenter whether that time has been reached, then saves. The presenter answers
 * through the ManualInputView callbacks: a duplicate toast, or closing the screen.
 */
package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import app.measure.data.ManualInputPresenter
import app.measure.data.ManualInputView
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

/** Manual entry: a weight (kg) and the height typed in, saved for the current user at the time shown. */
class AddDataActivity : Activity(), ManualInputView {

    private val presenter = ManualInputPresenter(this)
    private lateinit var weightEt: EditText
    private lateinit var heightEt: EditText
    private lateinit var timeEt: EditText
    /**
     * One fixed pattern and locale serve both for writing the initial time and for parsing it
     * back, so whatever the field shows at start parses without change.
     */
    private val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_data_activity)
        weightEt = findViewById(R.id.add_data_weight)
        heightEt = findViewById(R.id.add_data_height)
        timeEt = findViewById(R.id.add_data_time)
        // The current user comes first, then the cached one; with neither, the height field shows
        // 0.
        val user = UserManager.currentUser ?: UserManager.getCachedUser()
        heightEt.setText((user?.height ?: 0).toString())
        timeEt.setText(format.format(java.util.Date()))
        findViewById<android.view.View>(R.id.add_data_save).setOnClickListener { save() }
    }

    private fun save() {
        val weight = weightEt.text.toString().toFloatOrNull()
        // An empty or non-numeric height becomes 0 and doesn't block saving; only the weight and
        // the time are checked below.
        val height = heightEt.text.toString().toFloatOrNull() ?: 0f
        // parse throws on text that doesn't match the pattern; runCatching turns that into null,
        // which the next check reports as invalid input.
        val time = runCatching { format.parse(timeEt.text.toString())!!.time }.getOrNull()
        // A zero or negative weight is rejected, just as an unparsable one is.
        if (weight == null || weight <= 0f || time == null) {
            Toast.makeText(this, R.string.add_data_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        if (!presenter.isTimeReached(time)) {
            Toast.makeText(this, R.string.add_data_future, Toast.LENGTH_SHORT).show()
            return
        }
        presenter.saveManualInput(weight, height, time)
    }

    override fun getHostContext(): Context = this

    override fun showDuplicateWarning() {
        Toast.makeText(this, R.string.add_data_duplicate, Toast.LENGTH_SHORT).show()
    }

    override fun closeView() {
        finish()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, AddDataActivity::class.java)
    }
}
