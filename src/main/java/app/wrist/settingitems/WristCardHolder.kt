/*
 * Renders the bracelet summary card in the holder's fixed background colour. It draws a white oval
 * badge with a partly transparent white ring and a bracelet image produced by
 * ImageUtils.replaceColorPix with that colour. It also shows the bean's name and subtitle.
 */
package app.wrist.settingitems

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.wrist.bean.BraceletInfoBean
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageBitmap

/**
 * Wrist card holder
 */
internal class WristCardHolder(
    private val context: Context,
    itemView: View,
    private val backgroundColor: Int
) : RecyclerView.ViewHolder(itemView) {

    private val rootLayout: RelativeLayout = itemView.findViewById(R.id.root)
    private val layout: FrameLayout = itemView.findViewById(R.id.imageFly)
    private val circleView: ImageView = itemView.findViewById(R.id.circleImageView)
    private val braceletImage: ImageView = itemView.findViewById(R.id.bracelet_iv)
    private val nameView: TextView = itemView.findViewById(R.id.wristNameTv)
    private val syncTimeView: TextView = itemView.findViewById(R.id.synTimeTv)

    fun bind(data: BraceletInfoBean) {
        rootLayout.backgroundColor = backgroundColor
        // A new GradientDrawable is built on every bind. The ring width of 10 dp is converted to
        // pixels, so it looks the same across screen densities.
        val shape = GradientDrawable()
        shape.setShape(GradientDrawable.OVAL)
        shape.setColor(Color.WHITE)
        shape.setStroke(DensityUtils.dpToPx(10.0f), 0x7CFFFFFF)
        circleView.setBackground(shape)
        // The bitmap is regenerated from the drawable on each bind, using the same backgroundColor
        // as the card background.
        braceletImage.imageBitmap =
            ImageUtils.replaceColorPix(context, R.drawable.wrist_setting_image, backgroundColor)
        nameView.setText(data.name)
        syncTimeView.setText(data.subtitle)
    }
}
