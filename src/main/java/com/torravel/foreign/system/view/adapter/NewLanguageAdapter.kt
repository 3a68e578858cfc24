/*
 * Shows a language picker in a RecyclerView: row 0 is the system-language entry and rows 1 to 19
 * are fixed language codes resolved through LanguageConfig. Every item count and every bind
 * rebuilds the whole list from SystemConfigHelper, so the check mark follows the saved
 * is_setting_language flag and sp_key_language code rather than a list held in the adapter. Row 0
 * inflates the title layout and all other rows the item layout, and the chosen row shows an icon
 * coloured with themeColor. Taps are reported by adapter position to the registered
 * OnLanguageClickListener.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.contract.LanguageConfig
import app.systemconfig.SystemConfigHelper
import app.debug.log.Logger
import com.torravel.foreign.other.image.ImageUtils
import cz.umax.uscale.R

/**
 * themeColor is the colour passed to ImageUtils.replaceColorPix for the check icon on the chosen
 * row.
 */
class NewLanguageAdapter(private val context: Context, private val themeColor: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no position is recorded; buildItems sets it to the list index of the saved language
     * but never resets it, and setSelectedPosition overwrites it.
     */
    private var selectedPosition: Int = -1
    /**
     * Null until setOnLanguageClickListener is called, so taps before that reach no one.
     */
    private var listener: OnLanguageClickListener? = null

    override fun getItemCount(): Int {
        // Builds the full list only to count it, which gives 20: one system entry plus 19 codes.
        return buildItems().size
    }

    fun buildItems(): ArrayList<LanguageData> {
        var list = ArrayList<LanguageData>()
        // True once a specific language has been picked; false means the system language is
        // followed, so row 0 is checked.
        val isSettingLanguage = SystemConfigHelper.getBoolean(
            KEY_SETTING_LANGUAGE, false
        )
        list.add(LanguageData(context.resources.getString(R.string.language_system), !isSettingLanguage))

        // Each of the 19 comma-separated codes becomes one row, in this order, starting at list
        // index 1.
        var codeString =
            "en,zh_CN,zh_TW,ko,jp,de,fa,rus,es,pt,ar,csy,it,tr,hu,pl,ro,sk,th"
        // The saved language code; when it is empty, no language row is checked.
        var languageKey = SystemConfigHelper.getString(
            "sp_key_language", ""
        )
        codeString.split(",").forEachIndexed { index, key ->
            val type = LanguageConfig.LanguageType.fromCode(key)

            // The saved code goes through fromCode before it is compared with the raw list code,
            // and a match only counts while isSettingLanguage is true; for example, a match on the
            // third code (index 2) lands at list index 3 and sets selectedPosition to 3.
            if (languageKey.isNotEmpty() && key == LanguageConfig.LanguageType.fromCode(languageKey).code && isSettingLanguage) {
                // 列表第 0 项为系统语言，语言从第 1 项开始
                selectedPosition = index + 1
                list.add(LanguageData(type.displayName, true))
            } else {
                list.add(LanguageData(type.displayName, false))
            }
        }

        return list
    }

    /**
     * Acts only when the position changes: it sets the chosen flags on a newly built list and then
     * refreshes the whole RecyclerView, whose binds rebuild the list from config again.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            buildItems().forEachIndexed { index, languageData ->
                languageData.isChosen = index == position
            }

            selectedPosition = position; // 更新选中位置
            notifyDataSetChanged(); // 通知 RecyclerView 刷新
        }
    }

    fun setOnLanguageClickListener(listener: OnLanguageClickListener) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // Row 0, the system-language entry, uses the title layout; every other row uses the
        // language item layout.
        return if (position == 0) TITLE_TYPE else CONTENT_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Logger.logDebug("NewLanguageAdapter", "viewType      $viewType")
        return if (viewType == TITLE_TYPE) {
            TitleViewHolder(
                LayoutInflater.from(context).inflate(R.layout.language_title, parent, false)
            )
        } else {
            ContentViewHolder(
                LayoutInflater.from(context).inflate(R.layout.language_item, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Rebuilding the list on each bind means the name and check state shown match the stored
        // settings at that moment.
        val data: LanguageData = buildItems().get(position)

        if (holder is TitleViewHolder) {
            holder.nameView.text = data.name
            if (data.isChosen) {
                holder.chooseIcon.visibility = View.VISIBLE

                // The red circle drawable goes through ImageUtils.replaceColorPix with themeColor
                // before it is shown as the check icon.
                val bitmap = ImageUtils.replaceColorPix(
                    context, R.drawable.system_persinalize_themecolor_cricle_red, themeColor
                )

                holder.chooseIcon.setImageBitmap(bitmap)
            } else {
                holder.chooseIcon.visibility = View.GONE
            }

            // The click reports the position captured when the row was bound, not one looked up at
            // tap time.
            holder.container.setOnClickListener {
                listener?.onItemClick(position)
            }
        } else if (holder is ContentViewHolder) {
            (holder as ContentViewHolder).nameView.text = data.name
            if (data.isChosen) {
                holder.chooseIcon.visibility = View.VISIBLE
                val bitmap = ImageUtils.replaceColorPix(
                    context, R.drawable.system_persinalize_themecolor_cricle_red, themeColor
                )
                holder.chooseIcon.setImageBitmap(bitmap)
            } else {
                holder.chooseIcon.visibility = View.GONE
            }

            holder.container.setOnClickListener {
                listener?.onItemClick(position)
            }
        }

    }

    /**
     * Holds the views of the row-0 title layout, looked up by id once when the holder is created.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView
        private val titleContainer: RelativeLayout
        private val titleChooseIv: ImageView

        init {
            titleContainer = itemView.findViewById<RelativeLayout>(R.id.title_container)
            nameTv = itemView.findViewById<TextView>(R.id.title_nameTv)
            titleChooseIv = itemView.findViewById<ImageView>(R.id.title_chooseIv)
        }

        val nameView: TextView
            get() = nameTv
        val chooseIcon: ImageView
            get() = titleChooseIv
        val container: RelativeLayout
            get() = titleContainer
    }

    /**
     * Holds the views of a language row, looked up by id once when the holder is created.
     */
    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView
        private val contentContainer: RelativeLayout
        private val chooseIv: ImageView

        init {
            contentContainer = itemView.findViewById<RelativeLayout>(R.id.content_container)
            nameTv = itemView.findViewById<TextView>(R.id.nameTv)
            chooseIv = itemView.findViewById<ImageView>(R.id.chooseIv)
        }

        val nameView: TextView
            get() = nameTv

        val container: RelativeLayout
            get() = contentContainer

        val chooseIcon: ImageView
            get() = chooseIv
    }


    /**
     * isChosen is a var so that setSelectedPosition can flag items after they are built.
     */
    data class LanguageData(val name: String, var isChosen: Boolean) {
        override fun toString(): String {
            return "NewLanguageData(name=$name, isChose=$isChosen)"
        }
    }

    /**
     * Receives the tapped adapter position: 0 for the system entry, and 1 to 19 for the language
     * codes in codeString order.
     */
    interface OnLanguageClickListener {
        fun onItemClick(position: Int)
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder.
         */
        private val TITLE_TYPE = 0
        private val CONTENT_TYPE = 1
        /**
         * Boolean config key that tells whether a specific language, rather than the system one,
         * is in use.
         */
        private val KEY_SETTING_LANGUAGE = "is_setting_language"
    }
}
