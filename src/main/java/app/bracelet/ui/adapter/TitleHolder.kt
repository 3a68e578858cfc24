/*
 * Shows one HeartRateInfo as a list row. createView inflates the layout and caches its icon and
 * three text views in lateinit fields, and bindData, which must come after it, fills them with the
 * title, value and description.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.adapter.RowHolder
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.wrist.bean.HeartRateInfo
import cz.umax.uscale.R

class TitleHolder : RowHolder<HeartRateInfo>() {
    lateinit var titleIv: ImageView
    lateinit var titleName: TextView
    lateinit var titleValue: TextView
    lateinit var des: TextView
    override fun bindData(data: HeartRateInfo, position: Int) {
        titleName.text = data.title
        // The round dot drawable is recoloured with the item's colour, so each row's marker
        // matches its entry.
        val myColor=  ImageUtils.replaceColorPix(context, R.drawable.round_dot_indicator,data.color)
        titleIv.setImageBitmap( myColor)
        titleValue.text=data.value
        des.text=data.description
    }

    override fun createView(context: Context): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_heart_max_rv, null)
        titleIv = view.findViewById(R.id.titleIv) as ImageView
        titleName = view.findViewById(R.id.titleName) as TextView
        titleValue = view.findViewById(R.id.titleValue) as TextView
        des = view.findViewById(R.id.des) as TextView
        return view
    }
}
