/*
 * Shows one share image per row, taking the picture from a drawable resource id or, failing that,
 * from the disc cache by URL.
 */
package app.report.item

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import app.ui.adapter.RowHolder
import com.torravel.foreign.other.image.ImageUtils
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class ShareImageHolder(context: Context) : RowHolder<ShareInfoData>() {

    lateinit var imageViewShare: ImageView


    override fun createView(context: Context) = with(context) {
        relativeLayout {
            gravity = Gravity.CENTER_VERTICAL
            imageViewShare = imageView {

            }.lparams(width = matchParent, height = wrapContent)
        }

    }

    override fun bindData(data: ShareInfoData, position: Int) {
        // A non-zero resId wins and is set as the background with the bitmap cleared; otherwise a
        // non-empty url fills the bitmap and clears the background, and when resId is 0 and url is
        // empty the view keeps whatever it showed before.
        if(data.resId!=0){
            imageViewShare.background = context.resources.getDrawable(data.resId)
            imageViewShare.setImageBitmap(null)

        }else {
            if (data.url.isNotEmpty()){
                imageViewShare.background = null
                imageViewShare.setImageBitmap(ImageUtils.getDiscCacheImage(data.url))
            }

        }
    }
}
