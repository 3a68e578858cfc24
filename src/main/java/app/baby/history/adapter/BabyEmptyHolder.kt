/*
 * Builds a placeholder row that binds no data. The row shows the inflated empty layout on a
 * background drawable built from the color passed to the constructor.
 */
package app.baby.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.model.BaseModel
import app.ui.adapter.RowHolder
import app.ui.drawable.DrawableUtils
import cz.umax.uscale.R

class BabyEmptyHolder(private val color:Int):RowHolder<BaseModel>() {


    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_baby_empty, null)
        val drawable = DrawableUtils.createCornerRadiiDrawable(color, 0f, 0f, 0f, 0f)
        view.background = drawable
        return view
    }
    /**
     * Nothing is bound, so every empty row looks the same whatever model it is given.
     */
    override fun bindData(data: BaseModel, postion: Int){

    }


}
