/*
 * Feeds a RecyclerView that mixes step header rows and device rows from one list of Any.
 * getItemViewType maps StepDataBean items to the header type and everything else to body, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder then hands each item, the
 * presenter and the current display settings to its holder. updateList stores showAverage and
 * dataType before replacing the items, so every rebind it triggers sees the new settings.
 */
package app.bracelet.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.viewholder.DeviceViewHolder
import app.device.viewholder.StepViewHolder
import app.wrist.presenter.BraceletHomePresenter
import com.torravel.foreign.wrist.bean.StepDataBean
import com.torravel.foreign.wrist.bean.WristInfoBean
import cz.umax.uscale.R

class BraceletListAdapter(private val context: Context, private val dataList: ArrayList<Any>, private val presenter: BraceletHomePresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed only to device rows, while dataType is passed to both kinds of row.
     */
    private var showAverage = false
    private var dataType = 0

    companion object {
        const val header = 1 //头部
        const val body = 0 //内容
    }

    fun updateList(tempList: ArrayList<Any>, showAverage: Boolean, dataType: Int) {
        this.showAverage = showAverage
        this.dataType = dataType
        dataList.clear()
        dataList.addAll(tempList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        when (holder) {
            is StepViewHolder -> {
                // An item is bound only when its type matches its holder; otherwise the row is
                // left as it was.
                if(item is StepDataBean){
                    holder.bind(item, presenter, dataType)
                }
            }
            //数据内容
            is DeviceViewHolder -> {
                if(item is WristInfoBean) {
                    //标记最后一项
                    if(position == dataList.size-1){
                        item.setLast(true)
                    }
                    holder.bind(item, presenter, showAverage, dataType)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            header -> { //头部
                StepViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_bracelet_header, parent, false))
            }
            else -> { //内容
                DeviceViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_bracelet_body, parent, false))
            }
        }
    }

    /**
     * Only StepDataBean counts as a header; any other object gets a body row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dataList[position]) {
            is StepDataBean -> header
            else -> body
        }
    }
}
