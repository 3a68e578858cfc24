/*
 * Renders one baby measurement history row: a formatted date and up to three label and value
 * pairs, taken from the item's weight, height and headline. createView inflates the layout and
 * caches the seven text views, so it must run before bindData touches the lateinit fields.
 * bindData first hides all six label and value views. It then collects the nonzero readings in a
 * fixed order and fills the left, middle and right slots from that list. Weight has its own unit
 * handling; the other two readings go through UnitConverter.
 */
package app.baby.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.device.repository.DeviceRepository
import app.ui.adapter.RowHolder
import app.units.weight.WeightConverter
import app.util4.WeightUnits
import app.util.date.DateUtils
import com.torravel.foreign.measure.model.BabyMeasureItem
import com.torravel.foreign.measure.widget.UnitConverter
import com.yolanda.health.qnbaselibrary.utils.QNSpanUtils
import cz.umax.uscale.R
import ui.style.getTitleColor
import ui.style.setValueWithUnit

class BabyHistoryMeasureHolder(itemClickedType:Int) : RowHolder<BabyMeasureItem>(itemClickType = itemClickedType) {
    /**
     * All seven lateinit views are assigned only in createView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dateTv:TextView
    lateinit var leftKeyTv:TextView
    lateinit var midKeyTv:TextView
    lateinit var rightKeyTv:TextView

    lateinit var leftValueTv:TextView
    lateinit var midValueTv:TextView
    lateinit var rightValueTv:TextView

    val deviceRepository by lazy { DeviceRepository() }



    override fun createView(context: Context): View {

        val view = LayoutInflater.from(context).inflate(R.layout.item_baby_history_measure_data, null)
        dateTv = view.findViewById(R.id.dateTv)
        leftKeyTv = view.findViewById(R.id.left_key_tv)
        midKeyTv = view.findViewById(R.id.mid_key_tv)
        rightKeyTv = view.findViewById(R.id.right_key_tv)

        leftValueTv = view.findViewById(R.id.left_value_tv)
        midValueTv = view.findViewById(R.id.mid_value_tv)
        rightValueTv = view.findViewById(R.id.right_value_tv)
        return view
    }

    override fun bindData(data: BabyMeasureItem, postion: Int) {
        //重置数据,初始时全部隐藏
        leftKeyTv.visibility = View.GONE
        midKeyTv.visibility = View.GONE
        rightKeyTv.visibility = View.GONE
        leftValueTv.visibility = View.GONE
        midValueTv.visibility = View.GONE
        rightValueTv.visibility = View.GONE
        dateTv.text = DateUtils.formatDate( data.date,DateUtils.dateFormat)
        // These localized strings do two jobs: they are the displayed labels, and the loop below
        // compares against them to choose how each value is formatted.
        val weight = context.getString(R.string.weight)
        val height = context.getString(R.string.baby_height)
        val headline = context.getString(R.string.baby_headline)
        val dataModel = data.dataModel
        // Each entry is a one-entry map, and the order of the adds below fixes the slot order. For
        // example, weight 0f, height 52f and headline 35f put height in the left slot and headline
        // in the middle, and the right slot stays hidden.
        val displayList = ArrayList<HashMap<String ,Float>>()
        val keyList = ArrayList<TextView>()
        val valueList = ArrayList<TextView>()
        keyList.add(leftKeyTv)
        keyList.add(midKeyTv)
        keyList.add(rightKeyTv)
        valueList.add(leftValueTv)
        valueList.add(midValueTv)
        valueList.add(rightValueTv)
        // A reading of exactly 0f counts as absent and takes no slot.
        if (dataModel.weight!=0f){
            val weightMap = HashMap<String,Float>()
            weightMap.put(weight,dataModel.weight)
            displayList.add(weightMap)
        }
        if (dataModel.height!=0f){
            val heightMap = HashMap<String,Float>()
            heightMap.put(height,dataModel.height)
            displayList.add(heightMap)
        }
        if (dataModel.headline!=0f){
            val heightMap= HashMap<String,Float>()
            heightMap.put(headline,dataModel.headline)
            displayList.add(heightMap)
        }
        // At most three entries can be added, one per reading, so the index always falls within
        // the three-view key and value lists.
        displayList.forEachIndexed { index, map ->
            val keyTextView = keyList.get(index)
            val valueTextView = valueList.get(index)
            map.forEach({
                val key = it.key
                val value = it.value
                keyTextView.visibility = View.VISIBLE
                keyTextView.text = key
                valueTextView.visibility = View.VISIBLE
                if (key==weight){
                    val formatweight = WeightUnits.formatWeightValue(context,value)
                    val unit = WeightUnits.getWeightUnitLabel(context)
                    // The weight unit is chosen by comparing the current unit label with the st
                    // unit string.
                    if (unit==context.getString(R.string.system_weight_st)){
                        //stlb单位
                        val stone = WeightConverter.stonePoundsParts(value)
                        val unitarray = arrayOf("st","lb")
                        val l1 = stone[0].toString()
                        val l2 = stone[1].toString()
                        val stlbStr = l1 + "st" + l2 +"lb"
                        valueTextView.text = QNSpanUtils.a(stlbStr, unitarray,
                                context.resources.getColor(R.color.color_2a2e31), 10)
                    }else{
                        // Other weight units use the WeightUnits-formatted value and its label,
                        // drawn in the title color.
                        valueTextView.setValueWithUnit(formatweight, 24, getTitleColor(context), unit, 10)
                    }
                }else if (key==headline){
                    val unit = UnitConverter.getUnitName()
                    valueTextView.setValueWithUnit(UnitConverter.convertToDisplayUnit(value).toString(), 24, getTitleColor(context), unit, 10)
                }else{
                    val unit = UnitConverter.getUnitName()
                    valueTextView.setValueWithUnit(UnitConverter.convertToDisplayUnit(value).toString(), 24, getTitleColor(context), unit, 10)
                }
            })
        }

    }


    /**
     * Nothing is cleared here; bindData resets visibility at its start instead.
     */
    override fun recycle(data: BabyMeasureItem, postion: Int) {


    }


}
