/*
 * Shows a white, round-cornered dialog that offers to open the network-error screen for a device
 * model. Confirming starts DoubleScaleNetErrorActivity with the current deviceModel and closes the
 * dialog; cancelling only closes it.
 */
package com.torravel.foreign.measure.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.view.activity.DoubleScaleNetErrorActivity
import cz.umax.uscale.R
import ui.style.setButtonStyle

class DoubleScaleNetErrorDialog(context: Context, buttonColor: Int, data: TorraVelDeviceModel) : Dialog(context, R.style.dialog) {
    /**
     * This is public and mutable, so callers can replace the model after construction; the OK
     * listener reads it at click time, not when the dialog is built.
     */
    var deviceModel: TorraVelDeviceModel = data
    private val buttonColor: Int;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_double_scale_net_error)
        // A tap outside the dialog does nothing, so it closes only through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false)
        val container = findViewById<View>(R.id.root_ll) as LinearLayout
        container.setBackground(DrawableUtils.createCornerRadiiDrawable(Color.WHITE, 30f, 30f, 30f, 30f))
        val okButton = findViewById<View>(R.id.okBtn) as Button
        val cancelButton = findViewById<View>(R.id.cancelBtn) as Button

        okButton.setButtonStyle(buttonColor, Color.WHITE, 16f)
        okButton.setOnClickListener {
            context.startActivity(DoubleScaleNetErrorActivity.newIntent(context, deviceModel))
            // The dialog is dismissed right after the launch so it does not stay over the new
            // screen.
            dismiss()
        }

        cancelButton.setButtonStyle(Color.WHITE, context.getResources().getColor(R.color.color_gray_333333), 16f, context.getResources().getColor(R.color.color_gray_999999))
        cancelButton.setOnClickListener { v: View? -> dismiss() }
    }

    init {
        this.buttonColor = buttonColor
    }
}
