package com.torravel.foreign.other.widget.recycleview.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical LinearLayoutManager that lays out [spacing] px more than the visible area on both ends,
 * so rows just off screen are ready when a short popup list scrolls.
 */
class ExtendLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var spacing = 0

    fun withSpacing(px: Int): ExtendLinearLayoutManager {
        spacing = px
        return this
    }

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        extraLayoutSpace[0] += spacing
        extraLayoutSpace[1] += spacing
    }
}
