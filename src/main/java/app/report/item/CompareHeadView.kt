/*
 * Builds and fills the header row of a comparison list: a 180dp theme-colored band with a
 * background image and the cached user's circular avatar, and below it a rounded, theme-colored
 * pill showing the measurement date. createView must run before bindData, because it assigns the
 * lateinit iconImage and txDateEnd that bindData writes to. backgroundDrawable is built lazily on
 * its first use inside createView and is then kept for the life of the holder.
 */
package app.report.item

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.RowHolder
import ui.style.circleImageCreator
import app.util.format
import app.util.generateViewId
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CompareHeadView(context: Context) : RowHolder<CompareHeadModel>() {
    lateinit var iconImage: CircleImageView
    lateinit var txDateEnd: TextView

    override fun bindData(data: CompareHeadModel, position: Int) {
        // Expects a user in the cache; the !! throws if there is none, before any view is touched.
        val user = UserManager.getCachedUser()!!
        user.loadAvatar(iconImage)

        // The pattern comes from a string resource, so the date's layout follows whichever
        // resource set the app resolves.
        var dateStr = data.mMeasureDate.format(context.resources.getString(R.string.date_format_day))
        txDateEnd.text = dateStr
    }

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            relativeLayout {
                id = generateViewId()
                // Same theme color as backgroundDrawable, so the band and the date pill match.
                backgroundColor = (context.applicationContext as BaseApplication).getThemeColor()
                imageView {
                    setBackgroundResource(R.mipmap.compare_share_back)
                }.lparams(matchParent, matchParent)
                iconImage = ankoView(circleImageCreator, 1) {
                    id = generateViewId()
                    setImageResource(R.mipmap.ic_launcher)
                }.lparams(dip(65), dip(65)) {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(40)
                }
                linearLayout {
                }.lparams(matchParent, wrapContent) {
                    below(iconImage)
                    topMargin = dip(15)
                }
            }.lparams(matchParent, dip(180))
            linearLayout {
                background = backgroundDrawable
                gravity = Gravity.CENTER
                padding = dip(5)
                txDateEnd = textView {
                    id = generateViewId()
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = android.graphics.Color.WHITE
                    textSize = 12f
                }
            }.lparams(matchParent, wrapContent) {
                marginStart = dip(50)
                marginEnd = dip(50)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // A 170dp top margin under a 180dp band makes the pill overlap the band's bottom
                // edge by 10dp.
                topMargin = dip(170)
            }
        }
    }
    /**
     * Fill color and corner radius are fixed when first read, so a later theme color change
     * doesn't reach this drawable.
     */
    val backgroundDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            val applicationContext = context.applicationContext as BaseApplication
            setColor(applicationContext.getThemeColor())
            cornerRadius = context.dip(15).toFloat()
        }
    }

}
