/*
 * Builds a SyncData list adapter whose rows are 50dp-tall RelativeLayouts built in code with Anko,
 * with the item's name on the left and an arrow icon on the right. BaseListAdapter starts with an
 * empty list and receives a lambda that returns a new RowHolder each time it is called. In each
 * holder, createView builds the layout and keeps the text view, bindData writes the item's name
 * into it, and notifyListener forwards the row's data and position to the clickListener given to
 * the constructor.
 */
package app.ui.area.list

import android.content.Context
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.sync.fit.SyncData
import app.util.generateViewId
import ui.style.applyMediumDarkText
import cz.umax.uscale.R
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView

class AreaListAdapter(context: Context, layoutRes: Int, clickListener : (SyncData, Int) -> Unit) :
    BaseListAdapter<SyncData, Any>(emptyList(), {
        object : RowHolder<SyncData>() {
            /**
             * Assigned in createView; if bindData ran first, reading it would throw
             * UninitializedPropertyAccessException.
             */
            lateinit var nameTv: TextView

            override fun notifyListener(data: SyncData, position: Int) {
                clickListener(data, position)
            }

            override fun bindData(data: SyncData, position: Int) {
                nameTv.text = data.name

            }

            override fun createView(context: Context): RelativeLayout {
                val view = context.relativeLayout {
                    lparams(width = matchParent, height = dip(50))
                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                    imageView {
                        id = generateViewId()
                        imageResource = R.drawable.system_item_arrow
                    }.lparams {
                        marginEnd = dip(20)
                        alignParentEnd()
                        centerVertically()
                    }
                    textView {
                        id = generateViewId()
                        applyMediumDarkText()
                    }.lparams {
                        marginStart = dip(30)
                        centerVertically()
                        alignParentStart()
                    }.also {
                        nameTv = it
                    }
                }
                return view
            }

        }
    })
