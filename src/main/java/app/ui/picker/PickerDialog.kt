package app.ui.picker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseSubscriber
import app.measure.UserRepository
import app.network.service.UserListService
import app.ui.adapter.DividerDecoration
import app.ui.adapter.ItemDecoration
import app.ui.adapter.ListSection
import app.ui.adapter.RowHolder
import app.ui.adapter.generateDecorations
import app.util.generateViewId
import com.google.gson.JsonObject
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager
import com.torravel.foreign.other.widget.switchbutton.SwitchButton2
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import ui.style.applyTextSizeAndColor
import ui.style.getTitleColor

/**
 * Anchored dialog listing icon-and-label rows built in code with Anko. Tapping a row hands its
 * label to onItemSelected. With showSwitch, the second row also carries a switch that changes the
 * master user's type through a server call.
 */
class PickerDialog : BaseDialog2 {
    /**
     * Handed to every row's SwitchButton2 through setThemeColor when the row view is created.
     */
    val themeColor: Int

    /**
     * Only assigned inside the constructor's layout block, so initRecycleView must run after that
     * block, as the constructor does.
     */
    lateinit var recycleView: RecyclerView
    /**
     * Receives only the label of the tapped row; while null, taps do nothing.
     */
    var onItemSelected: ((String) -> Unit)? = null
    /**
     * Each pair is an icon resource id, where 0 means no icon, and the label that is both shown
     * and reported.
     */
    val items: List<Pair<Int, String>>
    /**
     * Read only when binding the row whose label equals the share string; all other rows ignore
     * it.
     */
    var darkMode: Boolean
        private set
    /**
     * When true, the row at position 1 shows a switch and the list gets item decorations.
     */
    private var showSwitch: Boolean

    constructor(context: Context, themeColor: Int, items: List<Pair<Int, String>>, defaultItem: String = "", darkMode: Boolean = true, showSwitch: Boolean = false) :
            super() {
        this.themeColor = themeColor
        this.items = items
        this.darkMode = darkMode
        this.showSwitch = showSwitch
        // A RelativeLayout with 15dp padding around a content-sized RecyclerView with no
        // overscroll effect.
        val view = context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
            padding = dip(15)
            recycleView = recyclerView {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = ExtendLinearLayoutManager(context).withSpacing(dip(0))
            }.lparams(wrapContent, wrapContent)
        }
        setContentView(view)
        // Must follow the layout block, because it attaches the adapter to recycleView.
        initRecycleView()
    }

    /**
     * Shorthand for showAt with centerHorizontal set to true.
     */
    fun show(anchor: View) {

        showAt(anchor, true)
    }

    fun showAt(anchor: View, centerHorizontal: Boolean) {
        show(anchor, -1, centerHorizontal)
    }

    fun initRecycleView() {
        //设置适配器
        val listAdapter = ListSection(items.toList(), {
            // One RowHolder is built per row view; tv, iv and sb are set in createView before
            // bindData can use them.
            object : RowHolder<Pair<Int, String>>() {

                lateinit var tv: TextView
                lateinit var iv: ImageView
                lateinit var sb: SwitchButton2
                override fun notifyListener(data: Pair<Int, String>, i: Int) {
                    // Only the label is passed on; the icon id and the position i are dropped.
                    onItemSelected?.invoke(data.second)
                }

                override fun bindData(data: Pair<Int, String>, i: Int) {
                    // The label is compared with the string resource, so the match follows the
                    // current locale. With darkMode false the share row is gray; in every other
                    // case the text is black.
                    if (data.second == context.resources.getString(R.string.share)) {
                        if (darkMode) {
                            tv.textColor = Color.BLACK
                        } else {
                            tv.textColor = context.resources.getColor(R.color.color_gray_cccccc)
                        }
                    } else {
                        tv.textColor = Color.BLACK
                    }

                    tv.text = data.second
                    // An icon id of 0 sets the ImageView to GONE, so the label moves to the start
                    // instead of leaving an empty icon gap.
                    if (data.first != 0) {
                        iv.visibility = View.VISIBLE
                        iv.imageResource = data.first
                    } else {
                        iv.visibility = View.GONE
                    }

                    // With showSwitch, only the row at position 1 shows the switch; its checked
                    // state is the inverse of isUserTypeEnabled and needs a master user, or the !!
                    // throws.
                    if (i != 1 || !showSwitch) {
                        sb.visibility = View.GONE
                    } else {
                        sb.visibility = View.VISIBLE
                        sb.isChecked = !UserManager.getMasterUser()!!.isUserTypeEnabled()
                    }

                }

                /**
                 * Each row is a horizontal LinearLayout 42dp tall and at least 140dp wide, holding
                 * the icon, a single-line label and the switch at the end.
                 */
                override fun createView(ctx: Context): LinearLayout {
                    return ctx.linearLayout {
                        gravity = Gravity.NO_GRAVITY
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(wrapContent, dip(42))
                        minimumWidth = dip(140)

                        iv = imageView {
                            id = generateViewId()
                        }.lparams {
                            marginStart = dip(10)
                            gravity = Gravity.CENTER_VERTICAL
                        }

                        tv = textView {
                            id = generateViewId()

                            // Sets size 14 and the title color, but bindData sets the text color
                            // again on every bind.
                            applyTextSizeAndColor(this, 14f, getTitleColor(ctx))
                            singleLine = true
                        }.lparams {
                            leftMargin = dip(10)
                            rightMargin = dip(10)
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        val switchButton = SwitchButton2(ctx, null).apply {
                            setThemeColor(this@PickerDialog.themeColor)
                            setOnCheckedChangeListener(object : SwitchButton2.OnCheckedChangeListener {

                                override fun onCheckedChanged(view: SwitchButton2, isChecked: Boolean) {

                                    // Checked gives type 0 and unchecked gives type 1. That type
                                    // is the page argument of the request, and on success it is
                                    // stored.
                                    var type = 0
                                    if (isChecked) {
                                        type = 0;
                                    } else {
                                        type = 1;
                                    }

                                    val listService = UserListService()
                                    // Both outcomes dismiss the dialog. On error the stored user
                                    // type is left as it was.
                                    listService.getUsersByPage(type).subscribe(object : BaseSubscriber<JsonObject>(ctx) {
                                        override fun onError(e: Throwable) {
                                            super.onError(e)
                                            this@PickerDialog.dismiss()
                                        }

                                        override fun onNext(t: JsonObject) {
                                            super.onNext(t)
                                            // Matches status_code against "20000" ignoring case.
                                            // Only then is the new type written to the repository
                                            // and to the in-memory master user.
                                            if (t["status_code"].asString.equals("20000", true)) {//获取成功
                                                // Both writes here dereference the master user with
                                                // !!, so a missing master user throws.
                                                UserRepository().updateUserType(UserManager.getMasterUser()!!.userId, type)
                                                UserManager.getMasterUser()!!.userType = type
                                            }
                                            this@PickerDialog.dismiss()
                                        }
                                    })

                                }
                            })
                        }
                        // END plus CENTER_VERTICAL places the switch after the label, vertically
                        // centered, with a 10dp end margin.
                        switchButton.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            marginEnd = dip(10)
                        }
                        // Stored in the holder so that bindData can toggle its visibility and
                        // checked state.
                        sb = switchButton
                        addView(sb)
                    }
                }

            }
        })

        recycleView.adapter = listAdapter

        // Decorations are added only when the switch is shown.
        if (showSwitch) {
            recycleView.addItemDecoration(listAdapter.generateDecorations { _, position, _, _ ->
                if (position != items.size - 1) {
                    // For example, with three items, positions 0 and 1 get a 1dp colored line
                    // inset 10dp on each side, and position 2 gets the shared DividerDecoration
                    // instance instead.
                    ItemDecoration(height = recycleView.dip(1), left = dpToPx(10f), right = dpToPx(10f), color = 0x7ddfdfdf)
                } else {
                    DividerDecoration.getInstance()
                }

            })
        }

    }

}
