/*
 * Builds a list adapter whose rows show a unit name and, only when that entry is chosen, a check
 * mark tinted with the given theme color on the right. Each row holder lays out its view in code,
 * binds the name and chosen state for each item, and forwards the item and its position to the
 * caller's click callback through notifyListener.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.settings.presenter.UnitData
import ui.style.linearLayoutCreator
import ui.style.applyMediumDarkText
import com.torravel.foreign.other.image.ImageUtils
import cz.umax.uscale.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textView

class ThemeColorAdapter(context: Context, themeColor: Int, clickListener: (data: UnitData,position: Int) -> Unit) : BaseListAdapter<UnitData, Any>(listOf(), {
    object : RowHolder<UnitData>() {
        /**
         * Both views are assigned in createView and read in bindData, so createView must run first
         * or the lateinit access throws.
         */
        lateinit var nameTv: TextView
        lateinit var chooseIv: ImageView


        /**
         * Recolors the drawable into themeColor on first access, which happens when createView
         * sets the icon; each holder builds its own copy.
         */
        val bitmap: Bitmap by lazy {
            ImageUtils.replaceColorPix(context, R.drawable.system_persinalize_themecolor_cricle_red, themeColor)
        }


        override fun notifyListener(data: UnitData, position: Int) {
            clickListener(data,position)
        }

        override fun bindData(data: UnitData, position: Int) {
            nameTv.text = data.name
            // Visibility is set on every bind, so a reused holder never keeps the previous item's
            // check mark.
            chooseIv.visibility = if (data.choose) View.VISIBLE else View.GONE
        }

        override fun createView(context: Context): _LinearLayout {
            return with(context) {
                ankoView(linearLayoutCreator, 1) {
                    // A width of -1 is MATCH_PARENT, so each row spans the full width at a fixed
                    // 50dp height.
                    layoutParams = ViewGroup.LayoutParams(-1, dip(50))

                    nameTv = textView {
                        applyMediumDarkText(this)
                    }.lparams(-2, -2) {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = dip(40)
                    }
                    // Zero width with weight 1 takes all leftover width, which pushes the icon to
                    // the row's end.
                    space().lparams(0, matchParent) {
                        weight = 1f

                    }
                    chooseIv = imageView {
                        setImageBitmap(bitmap)
                        // Starts hidden; only bindData shows it for a chosen entry.
                        visibility = View.GONE
                    }.lparams(-2, -2) {
                        marginEnd = dip(30)
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL

                    }
                }
            }
        }


    }
})
