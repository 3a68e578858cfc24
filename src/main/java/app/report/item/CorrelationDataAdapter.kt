/*
 * Backs a RecyclerView list that mixes title rows, time headers and measurement records, and lets
 * the user pick up to two records. Each model's itemType is returned by getItemViewType, and
 * onCreateViewHolder maps it to a holder class. The selection is held in correlationDatas, keyed
 * by adapter position. Beside it, selectState records whether the most recently added pick was
 * eight-electrode data, and setCorrelationDatas resets both. Each click changes that shared state
 * and calls notifyDataSetChanged. Every data row is then re-bound, works out its own icon and
 * clickability from the shared state, and reports the selection to the OnSelectListener.
 */
package app.report.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.debug.log.Logger
import app.chart.DataFlagUtils
import app.util.date.DateUtils
import app.util4.WeightUnits
import com.torravel.foreign.measure.model.CorrelationDataModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import cz.umax.uscale.R
import ui.style.setValueWithUnit
import ui.style.setValueWithUnitFloat

/**
 * textColor is applied to the pregnant and eight-electrode flag labels of every data row.
 */
class CorrelationDataAdapter(private val context: Context,private val textColor:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener:OnSelectListener?=null
    private val datas = ArrayList<CorrelationDataModel>()
    /**
     * 0 while nothing is picked, 1 when the most recently added pick is not eight-electrode data,
     * and 2 when it is; this value decides which other rows may still be picked.
     */
    private var selectState = 0
    /**
     * Keys are adapter positions captured when the row was bound, and values are those rows'
     * measured data; a click never adds a third entry.
     */
    private val correlationDatas: HashMap<Int, MeasuredDataModel> by lazy { HashMap<Int,MeasuredDataModel>() }
    public fun setOnSelectListener(listener: OnSelectListener){
        this.listener = listener
    }
    /**
     * The selection map is cleared here, since its keys refer to positions in the previous list.
     */
    public fun setCorrelationDatas(list: List<CorrelationDataModel>) {
        datas.clear()
        datas.addAll(list)
        correlationDatas.clear()
        // Resetting to 0 makes every data row selectable again on the next bind.
        selectState = 0
        notifyDataSetChanged()

    }
    /**
     * The listener receives the adapter's own map, not a copy, so later clicks keep changing what
     * it holds.
     */
    interface OnSelectListener{
        /**
         * @param sameData 数据是否同源
         * @param selectDatas 选择的数据
         */
        fun onSelectChanged(sameData:Boolean,selectDatas:HashMap<Int, MeasuredDataModel>)
    }
    public override fun getItemCount(): Int {
        return datas.size
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val measureModel = datas.get(position)
        if(holder is TimeViewHolder){
            holder.timeView.text = measureModel.timeText
        }else if(holder is DataViewHolder){
            val item = measureModel.measuredData
            // sameByte is true for eight-electrode data as judged by DataFlagUtils, and it drives
            // both the flag label and the selection rules below.
            val sameByte = DataFlagUtils.isEightElectrode(item)

            if(item.dataType == 1){   //孕妇数据
                holder.pregnantFlagLayout.visibility = View.VISIBLE
                holder.pregnantFlagView.setTextColor(textColor!!)
            }else{  //普通数据
                holder.pregnantFlagLayout.visibility = View.GONE
            }

            if(sameByte){
                holder.eightElectrodeReportLayout.visibility = View.VISIBLE
                holder.eightElectrodeReportView.setTextColor(textColor!!)
            }else{
                holder.eightElectrodeReportLayout.visibility = View.GONE
            }


            holder.dayView.text = (DateUtils.formatDate(item.date, DateUtils.DAY_PATTERN))
            holder.timeView.text = (DateUtils.formatTime(item.date, 3))
            val weight = item.weight
            // 体重
            val weightUnitLabel = WeightUnits.getWeightUnitLabel(context)
            val weightUnitValue = WeightUnits.formatWeightForUnit(weight, weightUnitLabel, 2, context)
            // When the label equals the system_weight_st string, an empty unit is passed; for
            // every other label, the label itself is appended after the value.
            if (weightUnitLabel == context.resources.getString(R.string.system_weight_st)) {
                holder.weightValueView.setValueWithUnit(weightUnitValue, 21, context.resources.getColor(R.color.color_gray_4d4d4d), "", 15)

            } else {
                holder.weightValueView.setValueWithUnit(weightUnitValue, 21, context.resources.getColor(R.color.color_gray_4d4d4d), weightUnitLabel, 15)
            }

            // A body fat of 0 or a bodyFatFlag of 1 shows "--" instead of a percentage.
            if (item.bodyFat != 0f && measureModel.measuredData.bodyFatFlag!=1) {
                holder.bodyfatValueView.setValueWithUnitFloat(item.bodyFat, 21, context.resources.getColor(R.color.color_gray_4d4d4d), "%", 15)
            } else {
                holder.bodyfatValueView.setValueWithUnit("--", 21, context.resources.getColor(R.color.color_gray_4d4d4d), "", 15)
            }


            Logger.logDebug("CorrelationDataAdapter","correlationDatas------${correlationDatas.size}------${correlationDatas.get(position)}")
            // The click listener captures this bind's position and item, so the map key is the
            // position at bind time.
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Clicking a picked row removes it; selectState goes back to 0 only when the
                    // map becomes empty, so after dropping one of two picks it keeps the value set
                    // by the last added item.
                    if(correlationDatas.get(position)!=null){
                        correlationDatas.remove(position)
                        if(correlationDatas.size==0){
                            selectState = 0
                        }
                    }else{
                        // A third pick is ignored while two are already held.
                        if (correlationDatas.size >= 2) return
                        correlationDatas.put(position,item)
                        if(sameByte) selectState = 2 else selectState = 1
                    }
                    // Re-binding every row lets each icon and clickable state follow the new
                    // selection.
                    notifyDataSetChanged()
                }

            })



            // With two picks, rows only switch between the checked and unchecked icons and keep
            // the clickability set by earlier binds, while the listener learns whether both picks
            // share a dataType; a dataType 1 record paired with a dataType 0 record reports false.
            if(correlationDatas.size==2){
                //已经选择了两个数据了
                if(correlationDatas.get(position)!=null){
                    holder.selectCheckView.setImageResource(R.drawable.select_data_has_check)
                }else{
                    holder.selectCheckView.setImageResource(R.drawable.select_data_uncheck)
                }

                val values = correlationDatas.values
                // HashMap iteration order decides which pick is first, which does not matter
                // because the comparison is symmetric.
                if(values.elementAt(0).dataType== values.elementAt(1).dataType){
                    listener?.onSelectChanged(true,correlationDatas)
                    return;
                }else{
                    listener?.onSelectChanged(false,correlationDatas)
                    return;
                }
            }else{
                // return@loop leaves only this lambda, so the let block still runs and the
                // listener gets false with the zero or one entries held.
                run loop@ {
                    if(correlationDatas.get(position)!=null){
                        //当前item选中
                        holder.selectCheckView.setImageResource(R.drawable.select_data_has_check)
                        return@loop
                    }
                    when(selectState){
                        1 -> { //上一个数据用选中普通数据，下一个只能选择相同原始类型的普通数据。
                            // If one pick has dataType 0, another dataType 0 row that is not
                            // eight-electrode gets the no_check icon and stays clickable. An
                            // eight-electrode dataType 0 row, or any dataType 1 row, gets the
                            // uncheck icon and is made unclickable.
                            if(correlationDatas.size==1 && item.dataType == correlationDatas?.values?.first()?.dataType){
                                if(sameByte){//同源且同类型的时候不可选
                                    holder.selectCheckView.setImageResource(R.drawable.select_data_uncheck)
                                    holder.itemView.setClickable(false)
                                }else{
                                    holder.selectCheckView.setImageResource(R.drawable.select_data_no_check)
                                    holder.itemView.setClickable(true)
                                }
                            }else{
                                holder.selectCheckView.setImageResource(R.drawable.select_data_uncheck)
                                holder.itemView.setClickable(false)
                            }
                        }
                        2 -> { //上一个数据为8电极数据，下一个只能选择相同类型的8电极数据
                            // Mirrors state 1: only eight-electrode rows with the same dataType as
                            // the single pick stay selectable.
                            if (correlationDatas!!.size == 1 && item.dataType == correlationDatas?.values?.first()?.dataType) {
                                if (sameByte) {
                                    holder.selectCheckView.setImageResource(R.drawable.select_data_no_check)
                                    holder.itemView.setClickable(true)
                                } else {
                                    holder.selectCheckView.setImageResource(R.drawable.select_data_uncheck)
                                    holder.itemView.setClickable(false)
                                }
                            } else {
                                holder.selectCheckView.setImageResource(R.drawable.select_data_uncheck)
                                holder.itemView.setClickable(false)
                            }
                        }
                        else ->{
                            //尚未选择数据
                            holder.itemView.setClickable(true)
                            holder.selectCheckView.setImageResource(R.drawable.select_data_no_check)
                        }

                    }

                }.let {
                    listener?.onSelectChanged(false,correlationDatas)
                }
            }




        }

    }

    /**
     * viewType 1 builds a time header and 2 builds a data row; any other value falls back to a
     * title row.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.correlation_data_time_item, parent, false)
                return TimeViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.correlation_data_item, parent, false)
                return DataViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.correlationdata_title_item, parent, false)
                return TitleViewHolder(view)
            }
        }
    }

    /**
     * The model's own itemType chooses the holder, so each entry in datas must carry 1, 2 or a
     * title value.
     */
    public override fun getItemViewType(position: Int): Int {
        return datas.get(position).itemType
    }

    /**
     * A title row has no bound content, and onBindViewHolder leaves it untouched.
     */
    protected inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    protected inner class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        public val timeView: TextView = itemView.findViewById(R.id.timeTv)

    }

    /**
     * Each view is looked up once per holder with findViewById and is reused across binds.
     */
    protected inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        public val selectCheckView:ImageView = itemView.findViewById(R.id.select_data_check_Iv)//选中标志
        public val dayView: TextView = itemView.findViewById(R.id.data_day_Tv)//日期
        public val timeView: TextView = itemView.findViewById(R.id.data_time_Tv) //时间
        public val weightValueView: TextView = itemView.findViewById(R.id.data_weight_value_Tv)//体重值
        public val bodyfatValueView: TextView = itemView.findViewById(R.id.data_bodyfat_value_Tv)//脂肪值
        public val eightElectrodeReportLayout = itemView.findViewById<RelativeLayout>(R.id.eightElectrodeReportRly)
        public val eightElectrodeReportView = itemView.findViewById<TextView>(R.id.eightElectrodeReportTv) //是否有此标志
        public val pregnantFlagLayout = itemView.findViewById<RelativeLayout>(R.id.pregnantFlagRly)
        public val pregnantFlagView = itemView.findViewById<TextView>(R.id.pregnantFlagTv) //是否有此标志

    }


}
