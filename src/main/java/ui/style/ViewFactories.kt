/*
 * Holds view-builder lambdas, each taking a Context and returning a new, set-up view. setItemSpace
 * gives a LinearLayout's children even gaps.
 */
package ui.style

import android.content.Context
import android.widget.LinearLayout
import app.ui.drawable2.SizeDrawable
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.titlebar.TitleBar
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import org.jetbrains.anko._LinearLayout

private val refreshLayoutCreator = { context: Context ->
    PtrClassicFrameLayout(context).apply {
        // Times are in milliseconds; the header stays shown while refreshing and refresh fires on
        // release, not on pull.
        setDurationToClose(200)
        setDurationToCloseHeader(1000)
        setKeepHeaderWhenRefresh(true)
        isPullToRefresh = false
        resistance = 1.7f
    }
}

val circleImageCreator = { context: Context ->
    CircleImageView(context)
}

val titleBarCreator = { context: Context ->
    TitleBar(context)
}

val linearLayoutCreator = { ctx: Context ->
    _LinearLayout(ctx).apply {
        orientation = LinearLayout.HORIZONTAL
    }
}

fun LinearLayout.setItemSpace(spaceSize: Int) {
    if (this.orientation == LinearLayout.VERTICAL){
        // Only VERTICAL uses the height; any other orientation uses the width.
        setDividerDrawable(SizeDrawable(width = 0,height = spaceSize))
    }else{
        setDividerDrawable(SizeDrawable(width = spaceSize, height = 0))
    }
    // SHOW_DIVIDER_MIDDLE adds the gap only between children, never before the first or after the
    // last.
    showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
}
