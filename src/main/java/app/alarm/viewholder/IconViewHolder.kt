/*
 * Recolors a list row's icon to the given color and makes taps on the row open the alarm editor
 * through the presenter.
 */
package app.alarm.viewholder

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.wrist.presenter.AlarmClockPresenter
import com.torravel.foreign.other.image.ImageUtils
import cz.umax.uscale.R

class IconViewHolder(itemView: View, val presenter: AlarmClockPresenter, private val color: Int) : RecyclerView.ViewHolder(itemView) {

    lateinit var iv: ImageView

    fun bindIcon() {
        iv = itemView.findViewById<ImageView>(R.id.iv)
        // The layout's image must be a BitmapDrawable, or the cast throws. Calling mutate first
        // means the drawable state used here is not shared with other views that load the same
        // resource.
        val imageBitmap = (iv.drawable.mutate() as BitmapDrawable).bitmap
        // ImageUtils.replaceColorPixExceptWhite recolors the bitmap with this holder's color, and
        // the result replaces the original image.
        val bm = ImageUtils.replaceColorPixExceptWhite(imageBitmap, color)
        iv.setImageBitmap(bm)

        itemView.setOnClickListener { presenter.openAlarmEditor() }
    }

}
