/*
 * Clears the container, then adds a horizontal row for each name. In each row the label takes the
 * spare width and a SwitchButton sits on the right. A switch reports its row index and new state
 * to onChange.
 */
package com.torravel.foreign.wrist.ui.activity

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import cz.umax.uscale.R

/** Fills a settings screen's rows (R.id.wrist_rows) with one named switch each. */
internal object SwitchRows {
    fun show(screen: Activity, names: List<String>, checked: BooleanArray, onChange: (Int, Boolean) -> Unit) {
        val rows: LinearLayout = screen.findViewById(R.id.wrist_rows)
        // The container is cleared first, so a screen that calls show again, as when values
        // reload, gets fresh rows rather than duplicates.
        rows.removeAllViews()
        val density = screen.resources.displayMetrics.density
        names.forEachIndexed { index, name ->
            val row = LinearLayout(screen).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The padding is in dp, 16 across and 12 down; at density 2 that is 32 and 24 px.
                setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
            }
            row.addView(TextView(screen).apply { text = name }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(SwitchButton(screen).apply {
                isChecked = checked.getOrElse(index) { false }
                setChangeListener(object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(index2: Int, isChecked: Boolean) {}

                    override fun onCheckedChanged(isChecked: Boolean) = onChange(index, isChecked)
                })
            })
            rows.addView(row)
        }
    }
}
