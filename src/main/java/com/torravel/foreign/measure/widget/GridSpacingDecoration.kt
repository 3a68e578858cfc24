/*
 * Sets each item's offsets in a grid RecyclerView so columns get equal gaps. With includeEdge the
 * outer edges also get full spacing. Without it, left and right swap when the stored language is
 * Arabic, and rows after the first get a small top gap.
 */
package com.torravel.foreign.measure.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.systemconfig.SystemConfigHelper
import app.common.contract.LanguageConfig

class GridSpacingDecoration(private var spanCount: Int, // 列数
                            private var spacing: Int,
                            private var includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        try {
            val position = parent.getChildAdapterPosition(view)// item position
            val column = position % spanCount// item column
            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and
                // right 10, 20, 30, so every gap between neighbours and both outer edges is 30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                if (position < spanCount) {// top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing// item bottom
            } else {
                val language = SystemConfigHelper.getString("sp_key_language", "", 0)
                if (language == LanguageConfig.LanguageType.ARABIC_TRAD_TYPE.code || language == "ar") {
                    outRect.right = spacing * column / spanCount
                    outRect.left = spacing - (column + 1) * spacing / spanCount
                } else {
                    // With spanCount 3 and spacing 30, this gives left 0, 10, 20 and right 20, 10,
                    // 0, so neighbours are 30 apart and the outer edges get 0.
                    outRect.left = spacing * column / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                }

                if (position >= spanCount) {
                    // With spacing 30, integer division gives a top gap of 4.
                    outRect.top = spacing / 7// item top
                }
            }
        } catch (e: Exception) {
            // On an exception, outRect keeps whatever offsets were set before it.
            e.printStackTrace()
        }
    }
}
