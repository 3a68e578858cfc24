/*
 * Builds, in code with Anko builders, a 300dp-wide white dialog that asks the user to connect
 * Google Fit or Fitbit, chosen by the fitbit flag. The flag picks the image, the message and the
 * button label, and the connect button starts the matching activity before dismissing. The
 * optional FitDialogListener hears onConnect only on the Google Fit path, and onSkip when the skip
 * text is tapped; both paths then dismiss the dialog.
 */
package com.torravel.foreign.other.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import cz.umax.uscale.R
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.style.applyMediumGrayText
import ui.style.setButtonStyle

class FitConnectDialog @JvmOverloads constructor(
    context: Context,
    buttonColor: Int,
    activity: FragmentActivity,
    val fitbit: Boolean = false,
    val listener: FitDialogListener? = null,
    theme: Int = R.style.myDialogTheme
) :
    Dialog(context, theme) {

    init {
        // with(context) supplies the receiver for the Anko builders, so the whole layout is built
        // in init, before onCreate, and handed to setContentView below.
        val view = with(context) {

            verticalLayout {
                layoutParams = ViewGroup.LayoutParams(dip(300), wrapContent)
                // The layout has no parent yet, so rootView is the layout itself and the whole
                // dialog background becomes white.
                rootView.setBackgroundColor(0xffffffff.toInt())
                imageView {
                    if (!fitbit) {
                        this.setImageResource(R.drawable.google_fit_image)
                    } else {
                        this.setImageResource(R.drawable.fitbit_image_and_text)
                    }
                    layoutParams = LinearLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        topMargin = dip(25)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
                textView {
                    applyMediumGrayText(this)
                    // This text view gets no text and is hidden with GONE, so it takes no space.
                    visibility = View.GONE
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        topMargin = dip(15)
                        horizontalMargin = dip(20)
                    }
                }
                textView {
                    applyMediumGrayText(this)
                    if (fitbit) {
                        text = context.resources.getText(R.string.fitbit_pass_due)
                    } else {
                        text = context.resources.getText(R.string.googlefit_connect_fail)
                    }
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        topMargin = dip(25)
                        horizontalMargin = dip(20)
                    }
                }
                button {
                    setButtonStyle(buttonColor, Color.WHITE, cornerRadius = dip(22))
                    // This runs after setButtonStyle, so any padding that call applied is replaced
                    // by zero and the label can centre within the fixed 45dp height set below.
                    setPadding(0, 0, 0, 0)
                    gravity = Gravity.CENTER
                    if (!fitbit) {
                        text = context.resources.getText(R.string.connect_to_google_fit)
                    } else {
                        text = context.resources.getText(R.string.connect_to_fitbit)
                    }
                    setOnClickListener {
                        // Only the Google Fit path reports onConnect; the Fitbit path starts its
                        // activity without telling the listener.
                        if (!fitbit) {
                            context.startActivity(GoogleFitActivity.newIntent(context))
                            listener?.onConnect()
                        } else {
                            context.startActivity(FitBitActivity.newIntent(context))
                        }
                        dismiss()
                    }
                }.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        matchParent,
                        dip(45)
                    ).apply {
                        topMargin = dip(20)
                        horizontalMargin = dip(25)
                    }
                }
                textView {
                    applyMediumGrayText(this)
                    text = context.resources.getText(R.string.skip)
                    // Skipping tells the listener before dismissing, while a back press or an
                    // outside tap cancels the dialog without reaching either callback.
                    setOnClickListener {
                        listener?.onSkip()
                        dismiss()
                    }
                }.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        topMargin = dip(10)
                        bottomMargin = dip(20)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }
        }
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

}
