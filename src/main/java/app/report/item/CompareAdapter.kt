/*
 * Maps each comparison item to a row type code and each code to a row holder, so BaseListAdapter
 * can pick a view per item; the selector and the factory must agree on the codes 0, 1 and 2.
 */
package app.report.item

import android.content.Context
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import com.torravel.foreign.measure.model.CompareHeadModel

/**
 * description: 对比适配器
 */

class CompareAdapter(context: Context, size: Int) :
        BaseListAdapter<Any, Any>(holderFactory = CompareViewFactory(context, size), typeSelector = CompareTypeSelector) {

    class CompareViewFactory(private val context: Context, private val size: Int) : (Int) -> RowHolder<out Any> {
        override fun invoke(type: Int): RowHolder<out Any> {
            return createViewHolder(type)
        }

        private fun createViewHolder(type: Int): RowHolder<out Any> {
            return when(type){
                0 -> {
                    CompareHeadView(context)
                }
                2 -> {
                    ShareImageHolder(context)
                }
                else -> {
                    CompareItemView(context, size)
                }
            }
        }

    }

    object CompareTypeSelector: (Any, Int) -> Int{

        override fun invoke(data: Any, type: Int): Int {
            return typeOf(data, type)
        }

        /**
         * The position argument is ignored. Anything that is neither a head model nor share data
         * gets 1, which the factory builds as a CompareItemView using the adapter's size.
         */
        private fun typeOf(item: Any, type: Int): Int {
            return when(item){
                is CompareHeadModel -> 0
                is ShareInfoData -> 2
                else -> 1
            }
        }
    }
}
