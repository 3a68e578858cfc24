/*
 * Shows adverts as banner pages. Each page uses the advert item layout and loads the advert
 * picture into its image, with a default drawable as fallback. A tap on the image is passed to the
 * listener set through setOnAdvertClickListener.
 */
package app.report.item

import android.widget.ImageView
import com.torravel.foreign.measure.bean.AdvertBean
import com.torravel.foreign.other.image.ImageUtils
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import cz.umax.uscale.R

class AdvertBannerAdapter: BaseBannerAdapter<AdvertBean>() {
    override fun bindData(holder: BaseViewHolder<AdvertBean>, data: AdvertBean, position: Int, size: Int) {
        val imgView: ImageView = holder.findViewById(R.id.banner_image)
        ImageUtils.displayImage(data.picture, imgView, R.drawable.default_advert)
        // If no listener has been set yet, the tap does nothing.
        imgView.setOnClickListener{
            listener?.onAdvertClick(data)
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_advert_view
    }


    private var listener: OnAdvertClickListener? = null

    fun setOnAdvertClickListener(listener: OnAdvertClickListener) {
        this.listener = listener
    }

    interface OnAdvertClickListener{
        fun onAdvertClick(data: AdvertBean)
    }
}
