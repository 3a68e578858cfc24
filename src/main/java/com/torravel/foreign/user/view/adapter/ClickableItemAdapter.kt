/*
 * Shows feedback entries as 50dp rows with the entry's name at the start and an arrow icon at the
 * end, and reports a row through clickListener with the entry and its index. The adapter starts
 * with an empty list. Each row holder builds its views in code with Anko, and bindData relies on
 * createView having run first, since nameTv is lateinit.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.settings.presenter.FeedBackData
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.util.generateViewId
import cz.umax.uscale.R
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.space
import org.jetbrains.anko.startOf
import org.jetbrains.anko.textView
import ui.style.applyMediumDarkText

/**
 * 反馈项列表的适配器，每行显示名称和箭头图标
 */
class ClickableItemAdapter(
    context: Context,
    clickListener: (FeedBackData, Int) -> Unit
) : BaseListAdapter<FeedBackData, Any>(emptyList(), { _ ->
    object : RowHolder<FeedBackData>() {
        // Set in createView; reading it before that throws.
        lateinit var nameTv: TextView
        lateinit var chooseIv: ImageView

        // Forwards the entry and its index unchanged to the constructor's clickListener.
        override fun notifyListener(t: FeedBackData, i: Int) {
            clickListener.invoke(t, i)
        }

        override fun bindData(t: FeedBackData, index: Int) {
            nameTv.text = t.name
        }

        override fun createView(context: Context): RelativeLayout {
            return context.relativeLayout {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(50))
                chooseIv = imageView {
                    // A generated id lets the name view be placed relative to this icon with
                    // startOf.
                    id = generateViewId()
                    imageResource = R.drawable.system_item_arrow
                }.lparams {
                    marginEnd = dip(30)
                    centerVertically()
                    alignParentEnd()
                }
                nameTv = textView {
                    id = generateViewId()
                    applyMediumDarkText()
                }.lparams {
                    marginStart = dip(30)
                    centerVertically()
                    // The name ends where the arrow begins, so long names stop before the icon
                    // instead of overlapping it.
                    startOf(chooseIv)
                    alignParentStart()
                }
                space {
                }.lparams(width = dip(1), height = matchParent)
            }
        }
    }
})
