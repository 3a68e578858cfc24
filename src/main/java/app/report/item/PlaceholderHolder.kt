/*
 * Builds an empty FrameLayout row whose bindData does nothing, so the bound string never changes
 * it.
 */
package app.report.item

import android.content.Context
import app.ui.adapter.RowHolder
import org.jetbrains.anko.frameLayout

class PlaceholderHolder : RowHolder<String>() {
    override fun createView(context: Context) = with(context) {
        frameLayout { }
    }

    override fun bindData(data: String, position: Int) {
    }
}
