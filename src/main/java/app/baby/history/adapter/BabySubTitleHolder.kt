/*
 * Builds a section subtitle row whose background is a drawable made from the constructor color.
 * The String handed to bindData is not used, so the row shows only what the inflated layout
 * provides.
 */
package app.baby.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.adapter.RowHolder
import app.ui.drawable.DrawableUtils
import cz.umax.uscale.R

class BabySubTitleHolder(private val color:Int):RowHolder<String>() {


    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_baby_sub_title, null)
        val linearLayout = view.findViewById<LinearLayout>(R.id.baby_sub_title_ll)
        val drawable = DrawableUtils.createCornerRadiiDrawable(color, 0f, 0f, 0f, 0f)
        view.background = drawable
        return view
    }
    /**
     * Nothing is bound, so every subtitle row looks the same regardless of the string passed.
     */
    override fun bindData(data: String, postion: Int){

    }


}
