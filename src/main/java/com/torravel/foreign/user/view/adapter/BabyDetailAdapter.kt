/*
 * Shows baby measurement records grouped by date, one card per date with a dot icon, the date and
 * a stack of per-measurement rows. setItems replaces the group list, and onBindViewHolder inflates
 * one child view per measurement, picking a layout with or without a picture. bindMeasureItem
 * fills a swipeable row with up to three value slots (weight, length, head size) and an optional
 * change line that highlights a title part. A delete button on each row reports the measurement to
 * the listener set through setListener.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.AvatarLoader
import app.settings.common.ThemeColors
import app.util4.WeightUnits
import app.widget.list.ListItem
import app.widget.list.ListItemView
import com.torravel.foreign.measure.widget.UnitConverter
import com.torravel.foreign.user.model.BabyDetailListModel
import com.torravel.foreign.user.model.BabyDetailModel
import com.torravel.foreign.user.widget.OtherRoundAngleImageView
import com.yolanda.health.qnbaselibrary.utils.QNSpanUtils
import cz.umax.uscale.R
import ui.style.setValueWithUnit

/**
 * 宝宝测量记录列表的适配器，按日期分组显示
 */

class BabyDetailAdapter(private val context: Context, private val tintColor: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListItemView.OnItemUpdateListener {

    /**
     * Date groups backing the list; only setItems changes it.
     */
    private val items = ArrayList<BabyDetailListModel>()
    /**
     * Optional delete callback; while it is null, delete taps do nothing.
     */
    private var listener: OnDeleteClickListener? = null

    fun setListener(listener: OnDeleteClickListener) {
        this.listener = listener
    }

    /**
     * Replaces the whole list and redraws every row, with no item-level change events.
     */
    fun setItems(list: List<BabyDetailListModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Left empty, so item updates from ListItemView have no effect here.
     */
    override fun onItemUpdated(item: ListItem, position: Int) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Child rows are appended to contentLayout below without clearing it first; marking the
        // holder non-recyclable keeps it out of the pool reused for other positions.
        holder.setIsRecyclable(false)

        when (holder) {
            is BabyDetailViewHolder -> {
                val item = items[position]

                // 设置 point_iv 颜色
                holder.pointIcon.setColorFilter(tintColor)
                // One date header per group, followed by all of that day's measurements.
                holder.dateText.text = item.date

                // Each measurement gets its own inflated child view, which uses the picture layout
                // only when its picture string is non-empty.
                for (childItem in item.datas) {
                    if (childItem.model.picture.isNotEmpty()) {
                        //有图片的解析这里
                        val hasPictureView = LayoutInflater.from(context).inflate(
                            R.layout.baby_detail_has_picture_item,
                            null,
                            false
                        )
                        val imageView =
                            hasPictureView.findViewById<OtherRoundAngleImageView>(R.id.record_bg_iv)
                        // Loads the record picture into the rounded image view before the values
                        // are bound.
                        AvatarLoader.displayImage(imageView, childItem.model.picture)

                        bindMeasureItem(hasPictureView, childItem, position)
                        holder.contentLayout.addView(hasPictureView)
                    } else {
                        //无图片的解析这里
                        val noPictureView = LayoutInflater.from(context).inflate(
                            R.layout.baby_detail_no_picture_item,
                            null,
                            false
                        )
                        bindMeasureItem(noPictureView, childItem, position)
                        holder.contentLayout.addView(noPictureView)
                    }

                }
            }
        }
    }

    /**
     * Builds one swipe row for a measurement and appends it to the parent's itemBabyContentLly.
     * Values fill slots from the left in the fixed order weight, length, head size, and a change
     * line is shown only when some change text exists.
     */
    private fun bindMeasureItem(parentView: View, detailModel: BabyDetailModel, position: Int) {
        val contentLayout =
            parentView.findViewById<LinearLayout>(R.id.itemBabyContentLly)

        // Inflated without a root, so it only gets attached to the layout at the end of this
        // method.
        val switeItemView = LayoutInflater.from(context)
            .inflate(R.layout.baby_item_swipe, null, false)

        val babyWeightNameTv = switeItemView.findViewById<TextView>(R.id.babyWeightNameTv)
        val babyWeightValueTv = switeItemView.findViewById<TextView>(R.id.babyWeightValueTv)
        // Every slot starts INVISIBLE, not GONE, so unused slots still take their space and the
        // filled ones keep their positions.
        babyWeightNameTv.visibility = View.INVISIBLE
        babyWeightValueTv.visibility = View.INVISIBLE

        val babyHeightNameTv = switeItemView.findViewById<TextView>(R.id.babyHeightNameTv)
        val babyHeightValueTv = switeItemView.findViewById<TextView>(R.id.babyHeightValueTv)
        babyHeightNameTv.visibility = View.INVISIBLE
        babyHeightValueTv.visibility = View.INVISIBLE

        val babyGirthNameTv = switeItemView.findViewById<TextView>(R.id.babyGirthNameTv)
        val babyGirthValueTv = switeItemView.findViewById<TextView>(R.id.babyGirthValueTv)
        babyGirthNameTv.visibility = View.INVISIBLE
        babyGirthValueTv.visibility = View.INVISIBLE

        val changeLly = switeItemView.findViewById<LinearLayout>(R.id.babyChangeLly)
        val changeTv = switeItemView.findViewById<TextView>(R.id.babyChangeTv)

        //设置点击事件
        val deleteTv = switeItemView.findViewById<TextView>(R.id.deleteTv)

        // Passes the whole measurement model, not a position, so the listener decides what to
        // remove.
        deleteTv.setOnClickListener {
            listener?.onDeleteClick(detailModel)
        }

        // Holds one single-entry map per shown value, added in fixed order. Its index picks the
        // view slot. For example, weight 0, length 52.5 and head 35 put length in slot 0 and head
        // in slot 1, and slot 2 stays invisible.
        val tvValueNameList = ArrayList<HashMap<String, Float>>()

        val nameViewList = ArrayList<TextView>()
        val valueViewList = ArrayList<TextView>()

        nameViewList.add(babyWeightNameTv)
        nameViewList.add(babyHeightNameTv)
        nameViewList.add(babyGirthNameTv)

        valueViewList.add(babyWeightValueTv)
        valueViewList.add(babyHeightValueTv)
        valueViewList.add(babyGirthValueTv)

        //体重
        val bodyWeight = detailModel.model.weight
        val weightName = context.resources.getString(R.string.weight)

        //身长
        val height = detailModel.model.height
        val heightName = context.resources.getString(R.string.baby_height)

        //头围
        val headline = detailModel.model.headline
        val headlineName = context.resources.getString(R.string.baby_headline)

        // Fixed dark colour for the values, independent of tintColor.
        val valueColor = Color.parseColor("#2A2E31")

        // Zero or negative values count as not measured and get no slot.
        if (bodyWeight > 0f) {
            val bodyWeightMap = HashMap<String, Float>()
            bodyWeightMap.put(weightName, bodyWeight)
            tvValueNameList.add(bodyWeightMap)
        }
        if (height > 0f) {
            val heightMap = HashMap<String, Float>()
            heightMap.put(heightName, height)
            tvValueNameList.add(heightMap)
        }
        if (headline > 0f) {
            val headlineMap = HashMap<String, Float>()
            headlineMap.put(headlineName, headline)
            tvValueNameList.add(headlineMap)
        }

        // At most three maps can be added, which matches the three name and value views, so the
        // index lookups stay in range.
        for ((index, item) in tvValueNameList.withIndex()) {
            val nameViewItem = nameViewList[index]
            val valueViewItem = valueViewList[index]

            for (entry in item.entries) {
                val symbol: String = entry.key
                val value: Float = entry.value

                nameViewItem.visibility = View.VISIBLE
                nameViewItem.text = symbol

                valueViewItem.visibility = View.VISIBLE

                // The slot type is recognised by comparing the localized label with the weight
                // label, so weight uses the weight-unit formatting and every other label uses
                // UnitConverter.
                when (symbol) {
                    weightName -> {
                        val data = WeightUnits.formatWeightValue(context, value)
                        val unit = WeightUnits.getWeightUnitName()

                        // For the "st" unit the unit text is passed empty, so only the formatted
                        // value string is shown.
                        if (unit == "st") {
                            valueViewItem.setValueWithUnit(
                                value = data,
                                valueSize = 20,
                                textColor = valueColor,
                                unit = "",
                                unitSize = 12
                            )
                        } else {
                            valueViewItem.setValueWithUnit(
                                value = data,
                                valueSize = 20,
                                textColor = valueColor,
                                unit = unit,
                                unitSize = 12
                            )
                        }
                    }

                    else -> {
                        // Length and head size share the same converter and unit name.
                        val unit = UnitConverter.getUnitName()
                        val data = UnitConverter.convertToDisplayUnit(value).toString()
                        valueViewItem.setValueWithUnit(
                            value = data,
                            valueSize = 20,
                            textColor = valueColor,
                            unit = unit,
                            unitSize = 12
                        )
                    }
                }
            }
        }

        // 是否变化 头围 身长 体重是否都是空的
        val girthWords = detailModel.girthChangeDesc
        val lengthDescription = detailModel.heightChangeDesc
        val weightDescription = detailModel.weightChangeDesc

        // Each text counts as blank when it is null or empty. If all three are blank, the change
        // line is hidden and the row is added without building any span.
        if ((girthWords == null || girthWords.isEmpty())
            && (lengthDescription == null || lengthDescription.isEmpty())
            && (weightDescription == null || weightDescription.isEmpty())
        ) {
            changeLly.visibility = View.GONE
            // 子条目视图
            contentLayout.addView(switeItemView)
            return
        }

        // From here on, at least one change text is non-empty.
        changeLly.visibility = View.VISIBLE

        val sb = StringBuilder()
        // The title is padded with a space on each side so its tinted background extends past the
        // letters. The extra space appended after it falls outside the span range.
        val targetString = " " + context.resources.getString(R.string.baby_change) + " "
        sb.append(targetString)
        sb.append(" ")

        // 变化描述列表
        val wordList = ArrayList<CharSequence>()

        // 长度不为空，直接塞进去即可
        if (weightDescription.isNotEmpty()) {
            wordList.add(weightDescription)
        }
        if (lengthDescription.isNotEmpty()) {
            wordList.add(lengthDescription)
        }
        if (girthWords.isNotEmpty()) {
            wordList.add(girthWords)
        }

        // Non-empty texts are joined in the order weight, length, girth with ", ". For example,
        // "+0.2" and "+1" give the title, a space, then "+0.2, +1".
        sb.append(wordList.joinToString(", "))

        // 标题部分字体颜色
        val targetTextColor = context.resources.getColor(R.color.color4)

        // 标题部分背景为极淡的主题色 (alpha=26)
        val sp =
            QNSpanUtils.a(sb.toString(), targetString, targetTextColor, tintColor).apply {
                // Only the title range 0 until targetString.length gets a faint tint background
                // (alpha 26).
                setSpan(
                    BackgroundColorSpan(ThemeColors.withAlpha(tintColor, 26)),
                    0, targetString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The title is drawn at 85% of the text size over the same range, so the
                // descriptions stay at full size.
                setSpan(
                    RelativeSizeSpan(0.85f),
                    0, targetString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

        // The change line keeps the combined spans on one TextView.
        changeTv.text = sp

        // 子条目视图
        contentLayout.addView(switeItemView)
    }

    /**
     * One adapter row per date group, not per measurement.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * There is one view type, so every row uses the date card layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.baby_detail_item, parent, false)
        return BabyDetailViewHolder(view)
    }

    /**
     * Looks up the card views once. Measurement rows go into contentLayout.
     */
    inner class BabyDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pointIcon: ImageView = itemView.findViewById(R.id.point_iv)
        val dateText: TextView = itemView.findViewById(R.id.baby_record_date_tv)
        val contentLayout: LinearLayout = itemView.findViewById(R.id.babyMeasureDataLly)
    }

    /**
     * Called with the measurement whose delete button was tapped.
     */
    interface OnDeleteClickListener {
        fun onDeleteClick(item: BabyDetailModel)
    }
}
