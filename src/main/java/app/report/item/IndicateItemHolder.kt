/*
 * Binds one ReportItemData into a row inflated from a layout resource, showing its name, icon and
 * a formatted value with unit, and passes taps to the grid layout manager as a selection.
 * createView must run first because it fills the lateinit view fields that bindData writes to.
 */
package app.report.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util4.WeightUnits
import app.report.item2.ReportItemData
import app.report.index.BodyShapeIndex
import app.ui.adapter.RowHolder
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.topPadding
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit

class IndicateItemHolder(color:Int,private val gridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {

  lateinit var nameTv: TextView
  lateinit var  valueTv: TextView
  lateinit var  icon: ImageView
  lateinit var  line: View

  /**
   * Selection is skipped only when pregnantFlag is non-zero and isType18 is true at once; every
   * other item is passed to selectItem.
   */
  override fun notifyListener(data: ReportItemData, position: Int) {
    if( data.pregnantFlag == 0 || !data.isType18) {
        gridLayoutManager.selectItem(data)
    }
  }

  override fun bindData(data: ReportItemData, p1: Int) {

      // A pointerColor of 0 counts as no colour set, so the gray label colour is used instead.
      var labelColorStr = if (data.pointerColor != 0) data.pointerColor else getGray4d4d4d(context)

      var valueStr = "--"
      var unit : String = ""

          // A value is shown only if the data is valid and is not a zero of type 2 or 3; for
          // example, type 3 with value 0f ends up as "--" in gray.
          if (data.isValid && !((data.type == 2 || data.type == 3) && data.value == 0f)) {
               if (data.type == 0) {
                  val shapes: Array<String> = BodyShapeIndex.loadShapeNames(context)
                  // For type 0 the value is an index into the shape name array, truncated by
                  // toInt, so 2.0f picks the third name.
                  valueStr = shapes[data.value.toInt()]
              } else {
                  unit = WeightUnits.normalizeUnit(data.unit, context)
                   if (data.valueType == 1) {
                     // valueType 1 shows a whole number, truncating rather than rounding, so 72.9
                     // becomes "72".
                     valueStr = data.value.toInt().toString()
                  } else {
                      valueStr = WeightUnits.formatWeightForUnit(data.value, unit, data.type, context)

                  }
              }
          }else{
              valueStr = "--"
              labelColorStr = getGray4d4d4d(context)
          }


      // Padding is reset to 0 first because holders are reused and an earlier type 0 row may have
      // set 3dp.
      nameTv.topPadding = 0
      var textSize = 20
      if (data.type == 0) {
        textSize = 17
          nameTv.topPadding = context.dip(3)
      }
      // When the normalized unit is "st", no unit suffix is appended to the value.
      if (unit == "st"){
          valueTv.setValueWithUnit(valueStr, valueSize = textSize, textColor = labelColorStr, unit = "", unitSize = 12)
      }else{
          valueTv.setValueWithUnit(valueStr, valueSize = textSize, textColor = labelColorStr, unit = unit, unitSize = 12)

      }
      nameTv.text = data.name
      icon.setImageResource(data.logoResId)
      // The line is hidden only when the position equals items.size; with 5 items, that is
      // position 5.
      if(p1 == gridLayoutManager.items.size){//最后一个数据把下划线隐藏
          line.visibility = View.GONE
      }else{
          line.visibility = View.VISIBLE
      }
  }

    override fun createView(context: Context): View {

        // Inflates without a parent and keeps the four child views in the fields that bindData
        // updates.
        val view = LayoutInflater.from(context).inflate(R.layout.first_measure_indicate_item, null)
        nameTv = view.findViewById(R.id.item_first_measure_name)
        valueTv = view.findViewById(R.id.item_first_measure_value)
        icon = view.findViewById(R.id.item_first_measure_icon)
        line = view.findViewById(R.id.item_first_measure_line)

        return view
    }


}
