/*
 * Supplies an empty separator row, a full-width strip 20 dp high with a fixed background colour,
 * and ignores any bound data.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import app.ui.adapter.RowHolder
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.relativeLayout

class SpacerHolder : RowHolder<String>() {

    /**
     * Nothing is bound or notified, because the row shows no data.
     */
    override fun bindData(data: String, position: Int) {

    }

    override fun notifyListener(data: String, position: Int) {

    }

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            backgroundColor = 0xfff4f4f4.toInt()
            layoutParams = ViewGroup.LayoutParams(
                    MATCH_PARENT, dip(20))
        }
    }
}
