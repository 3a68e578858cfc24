/*
 * Shows a full-screen overlay dialog with a transparent background, which touches outside its
 * content do not close. Tapping the add image notifies the optional maskListener, stores
 * is_show_local_user_mask as false through SystemConfigHelper, and then dismisses the dialog.
 */
package app.ui.mask

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import app.res.ResourceIds
import app.systemconfig.SystemConfigHelper
import app.ui.mask.listener.OnMaskAddListener
import cz.umax.uscale.R

/**
 * ================================================
 *
 * Description:本地用户遮罩
 * ================================================
 */
class LocalUserMaskDialog(context: Context) : Dialog(context, R.style.dialog) {
    /**
     * Optional; when it is null, a tap still saves the flag and dismisses the dialog.
     */
    var maskListener: OnMaskAddListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_local_user_mask)
        setCanceledOnTouchOutside(false)
        // The transparent background plus MATCH_PARENT width and height let the dialog's own
        // layout fill the screen.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window!!.attributes
        attributes.gravity = Gravity.CENTER
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        window!!.setWindowAnimations(R.style.maskStyle)

        findViewById<ImageView>(ResourceIds.mask_add_iv).setOnClickListener {
            maskListener?.onAddClick()
            SystemConfigHelper.put("is_show_local_user_mask", false, 0L, 1)
            dismiss()
        }
    }
}
