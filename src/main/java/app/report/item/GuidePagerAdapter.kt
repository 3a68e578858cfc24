/*
 * Supplies the four pages of a guide pager, each inflated from one layout and filled from three
 * parallel arrays indexed by page position: a numbered description, a step image and an image from
 * guideImages. Each page's root view is also its key, which is why isViewFromObject compares the
 * view with the object and destroyItem casts it back.
 */
package app.report.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import cz.umax.uscale.R

class GuidePagerAdapter(private val context: Context) : PagerAdapter() {
    /**
     * Reassigned on every instantiateItem, so these point at whichever page was inflated last, not
     * necessarily the one on screen.
     */
    lateinit var stepDescTv: TextView
    lateinit var stepImgIv: ImageView
    lateinit var stepPointIv: ImageView

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_eight_guide, null, false)
        stepDescTv = view.findViewById(R.id.step_desc_tv)
        stepImgIv = view.findViewById(R.id.step_img_iv)
        stepPointIv = view.findViewById(R.id.step_point_iv)

        stepDescTv.text = stepDescriptions[position]
        stepImgIv.setImageResource(stepImages[position])
        stepPointIv.setImageResource(guideImages[position])

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        // Must not exceed the length of the three arrays (four each), or instantiateItem indexes
        // past their end.
        return 4
    }

    private val guideImages = arrayOf(R.drawable.guide_first, R.drawable.guide_second, R.drawable.guide_third, R.drawable.guide_four)
    private val stepImages = arrayOf(R.drawable.guide_eight_step_first, R.drawable.guide_eight_step_second, R.drawable.guide_eight_step_third, R.drawable.guide_eight_step_four)
    private val stepDescriptions = arrayOf("1." + context.getString(R.string.eight_electrodes_home_tips_first), "2." + context.getString(R.string.eight_electrodes_home_tips_second), "3." + context.getString(R.string.eight_electrodes_home_tips_third), "4." + context.getString(R.string.eight_electrodes_home_tips_fourth))

}
