/*
 * Builds the settings list on top of BaseListAdapter: the type selector sends every SystemItem to
 * view type 0 and any other item to type 1, the logout row. Type-0 rows inflate new_system_item,
 * show the item's icon and title, and pass their titleRes to SettingsPresenter.onItemSelected when
 * tapped. The logout row asks for confirmation in a MessageDialog and, on confirm, pauses push,
 * clears the tourist flag and sends a local logout broadcast. Both kinds of row read the
 * theme_color config again on each bind. RecyclerView attach and detach events are passed on to
 * each row holder.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.util4.AppLanguage
import app.common.contract.ThemeView
import app.settings.presenter.SettingsPresenter
import app.util3.PushUtils
import app.systemconfig.SystemConfigHelper
import app.util.DensityUtils
import ui.style.setButtonStyle
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.other.widget.switchbutton.SwitchButton2
import com.torravel.foreign.system.model.SystemItem
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalMargin

/**
 * themeColor only sets the first colours of the switch and the logout button when their views are
 * created; presenter receives row taps; the list starts out empty.
 */
class SystemAdapter(
        themeColor: Int,
        presenter: SettingsPresenter
) : BaseListAdapter<Any, Any>(
    datas = emptyList(),
    holderFactory = { type ->
        when (type) {
            // Row holder for ordinary settings entries; createView looks up its views once and
            // each bind reuses them.
            0 -> object : RowHolder<SystemItem>() {
                lateinit var itemRly: RelativeLayout
                lateinit var iconIv: ImageView
                lateinit var nameTv: TextView
                lateinit var arrowIv: ImageView
                lateinit var newVersionIv: ImageView
                lateinit var soundBtn: SwitchButton2

                override fun createView(context: Context): View {
                    // The layout is inflated without a parent, so the next lines set its layout
                    // params by hand.
                    itemRly = LayoutInflater.from(context).inflate(R.layout.new_system_item, null) as RelativeLayout
                    // Every entry is full width and a fixed 50dp tall.
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(50f))
                    itemRly.layoutParams = params

                    iconIv = itemRly.findViewById(R.id.iconIv)
                    nameTv = itemRly.findViewById(R.id.nameTv)
                    arrowIv = itemRly.findViewById(R.id.arrowIv)
                    newVersionIv = itemRly.findViewById(R.id.newVersionIv)
                    soundBtn = itemRly.findViewById(R.id.soundBtn)
                    soundBtn.setThemeColor(themeColor)
                    return itemRly
                }

                override fun bindData(data: SystemItem, position: Int) {
                    // Reads the current theme colour on each bind, falling back to
                    // ThemeView.primaryColor, and replaces the constructor colour set in
                    // createView.
                    val color = SystemConfigHelper.getInt("theme_color", ThemeView.primaryColor)
                    soundBtn.setThemeColor(color)

                    // For Arabic, the arrow becomes the title-bar back drawable recoloured to the
                    // theme colour instead of the plain arrow.
                    if (AppLanguage.isArabic()) {
                        arrowIv.setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.title_bar_logo_back, color))
                    } else {
                        arrowIv.setImageResource(R.drawable.system_item_arrow)
                    }

                    // Only the about entry sets the new-version badge, shown when key_new_version
                    // is true; every other entry shows the arrow and hides the switch and the
                    // badge.
                    when (data.titleRes) {
                        R.string.SystemViewController_about -> {
                            val showNew = SystemConfigHelper.getBoolean("key_new_version", false)
                            newVersionIv.visibility = if (showNew) View.VISIBLE else View.GONE
                        }
                        else -> {
                            arrowIv.visibility = View.VISIBLE
                            soundBtn.visibility = View.GONE
                            newVersionIv.visibility = View.GONE
                        }
                    }

                    iconIv.setImageResource(data.icon)
                    nameTv.text = context.getString(data.titleRes)
                    // The title string resource also serves as the entry's id for the presenter.
                    itemRly.setOnClickListener {
                        presenter.onItemSelected(data.titleRes)
                    }
                }

                // These rows do nothing on attach or detach.
                override fun onAttach() {
                }

                override fun onDetach() {
                }
            }
            else -> LogoutHolder(themeColor)
        }
    },
    typeSelector = { data: Any, _: Int ->
        when (data) {
            is SystemItem -> 0
            else -> 1
        }
    }
    ) {

    // Row holding only the logout button; the String it is bound with is not used.
    class LogoutHolder(private val themeColor: Int) : RowHolder<String>() {
        lateinit var logoutBtn: Button

        override fun createView(context: Context): View {
            val rly = RelativeLayout(context)
            // The row is 80dp tall and full width.
            rly.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rly.dip(80))

            logoutBtn = Button(context).apply {
                setPadding(0, 0, 0, 0)
                text = context.resources.getString(R.string.MyViewController_logout)
                setButtonStyle(themeColor, Color.WHITE)

                // A tap only opens a cancel/confirm dialog; logout runs only when confirm is
                // pressed.
                setOnClickListener(FunctionClickListener {
                    val builder = MessageDialog.MessageDialogBuilder()
                    builder.setMessage(context.getString(R.string.MyViewController_doLogOut))
                    builder.setContext(context)
                    builder.setButtons(R.string.cancel, R.string.sure)
                    builder.setOnClickListener(object : BaseDialog.DialogListener() {
                        override fun onConfirm() {
                            logout()
                        }

                        override fun onCancel() {}
                    })
                    builder.create().show()
                })
            }

            rly.addView(logoutBtn)
            // The button is 310 by 42dp, with a 20dp margin above and below, and is centred in the
            // row.
            val params = RelativeLayout.LayoutParams(rly.dip(310), rly.dip(42)).apply {
                verticalMargin = rly.dip(20)
            }
            rly.gravity = Gravity.CENTER
            logoutBtn.layoutParams = params

            return rly
        }

        /**
         * Reapplies the current theme colour to the button on every bind and ignores data.
         */
        override fun bindData(data: String, position: Int) {
            val color = SystemConfigHelper.getInt("theme_color", ThemeView.primaryColor)
            logoutBtn.setButtonStyle(color, Color.WHITE)
        }


        /**
         * Pauses push, saves key_is_tourist_enter as false, then sends kit_new_action_user_logout
         * through LocalBroadcastManager, so only receivers in this process registered for that
         * action get it.
         */
        private fun logout() {
            val context = context
            PushUtils.onPause(context)
            // 设置为非游客模式
            SystemConfigHelper.put("key_is_tourist_enter", false, 0L, 1)
            // 发送注销广播
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("kit_new_action_user_logout"))
        }
    }

    // Passes RecyclerView's detach and attach on to the row held by the Holder; type-0 rows leave
    // both empty and LogoutHolder does not override them.
    override fun onViewDetachedFromWindow(holder: Holder) {
        holder.row.onDetach()
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        holder.row.onAttach()
    }
}
