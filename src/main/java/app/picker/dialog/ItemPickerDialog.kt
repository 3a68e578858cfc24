/*
 * Shows a pop-up list of labelled rows and reports which label was tapped. Items are pairs of a
 * drawable resource id and a text, where an id of 0 means no icon. The init block builds a padded
 * layout holding a RecyclerView, then setupRecyclerView wraps the items in a ListSection whose row
 * holder creates, binds and handles taps for each row. A tap passes the label to itemListener and
 * dismisses the dialog, and showAt places the dialog against an anchor view.
 */
package app.picker.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.DividerDecoration
import app.ui.adapter.ItemDecoration
import app.ui.adapter.ListSection
import app.ui.adapter.RowHolder
import app.ui.adapter.generateDecorations
import app.ui.picker.BaseDialog2
import app.util.generateViewId
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.style.applyTextSizeAndColor
import ui.style.getTitleColor

class ItemPickerDialog(
    context: Context,
    style: Int,
    val items: List<Pair<Int, String>>,
    defaultItem: String = "",
    val isDarkText: Boolean = true,
    private val withDecorations: Boolean = false
) :
    BaseDialog2() {
    /**
     * Text-only form: each name becomes Pair(0, name), so ["Edit", "Share"] turns into [(0,
     * "Edit"), (0, "Share")] and no row shows an icon; defaultItem comes before the names here,
     * unlike the primary constructor.
     */
    constructor(context: Context, style: Int, defaultItem: String, itemNames:List<String>)
            : this(context, style, itemNames.map { Pair(0, it) }, defaultItem)
    /**
     * Receives the tapped row's text, not its index or icon id; when null, a tap still dismisses
     * the dialog.
     */
    var itemListener: ((String) -> Unit)? = null
    lateinit var recycleView: RecyclerView

    fun setupRecyclerView() {
        val section = ListSection(items.toMutableList()) {
            object : RowHolder<Pair<Int, String>>() {
                lateinit var tv: TextView
                lateinit var iv: ImageView
                override fun bindData(data: Pair<Int, String>, index: Int) {
                    // A row whose text equals the localized share string is black when isDarkText
                    // is set and light gray otherwise; every other row is black, so isDarkText
                    // affects just that label.
                    if (data.second == context.resources.getString(R.string.share)) {
                        if (isDarkText) tv.textColor = Color.BLACK else tv.textColor =
                            context.resources.getColor(R.color.color_gray_cccccc)
                    } else {
                        tv.textColor = Color.BLACK
                    }
                    tv.text = data.second
                    // Zero marks a text-only row; GONE removes the icon's space so the text starts
                    // at the row's leading margin.
                    if (data.first != 0) {
                        iv.visibility = View.VISIBLE
                        iv.setImageResource(data.first)
                    } else {
                        iv.visibility = View.GONE
                    }

                }

                /**
                 * Runs on a row tap: the listener is called first, then the dialog closes.
                 */
                override fun notifyListener(data: Pair<Int, String>, index: Int) {
                    itemListener?.invoke(data.second)
                    dismiss()
                }

                override fun createView(context: Context): LinearLayout = with(context) {
                    linearLayout {
                        gravity = Gravity.NO_GRAVITY
                        orientation = LinearLayout.HORIZONTAL
                        // Each row is 42dp tall and at least 140dp wide, laid out icon then text,
                        // both centered vertically with 10dp side margins.
                        layoutParams = LinearLayout.LayoutParams(wrapContent, dip(42))
                        minimumWidth = dip(140)
                        iv = imageView {
                            id = generateViewId()
                        }.lparams(wrapContent, wrapContent) {
                            marginStart = dip(10)
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        tv = textView {
                            id = generateViewId()
                            applyTextSizeAndColor(14f, getTitleColor(context))
                            singleLine = true
                        }.lparams(wrapContent, wrapContent) {
                            leftMargin = dip(10)
                            rightMargin = dip(10)
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    }
                }
            }
        }
        recycleView.adapter = section
        // Off by default. When on, every index other than items.lastIndex gets an ItemDecoration
        // built from 1dp, two 10dp values and a fixed color, and the last index gets the shared
        // DividerDecoration instance; with three items, indices 0 and 1 take the first kind and
        // index 2 the second.
        if (withDecorations) {
            // a divider below every row except the last one
            recycleView.addItemDecoration(
                section.generateDecorations { any, index, view, recyclerView ->
                    if (index != items.lastIndex) ItemDecoration(
                        recycleView.context.dip(1),
                        dip(10f),
                        dip(10f),
                        0x7DDFDFDF
                    ) else DividerDecoration.getInstance()
                })
        }
    }

    fun showAt(anchor: View) {
        showAt(anchor, true)
    }

    fun showAt(anchor: View, animated: Boolean) {
        // The -1 is passed to show as is; the one-argument overload above passes true for
        // animated.
        show(anchor, -1, animated)
    }

    init {
        setContentView(context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
            verticalPadding = dip(15)
            recycleView = recyclerView {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = ExtendLinearLayoutManager(context).withSpacing(dip(0))
            }.lparams(width = wrapContent, height = wrapContent)
        })
        // Must run after the content view is built, because recycleView is lateinit and only
        // assigned inside the block above; calling it earlier would throw.
        setupRecyclerView()
    }
}
