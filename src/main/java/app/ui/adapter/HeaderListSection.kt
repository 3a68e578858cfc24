/*
 * Adapter whose list is the header item followed by all data items. Position 0 gets the header
 * view type, and the factory lambda compares its argument with BaseListAdapter.headerViewType() to
 * choose the header holder or the row holder.
 */
package app.ui.adapter

class HeaderListSection<H : Any, T : Any>(
        headData: H,
        datas: List<T>,
        headerHolderConverterFactory: () -> RowHolder<H>,
        holderConverterFactory: () -> RowHolder<T>
) : BaseListAdapter<Any,Any>(mutableListOf<Any>(headData).apply { addAll(datas) },
        { position -> if (position == BaseListAdapter.headerViewType()) headerHolderConverterFactory() else holderConverterFactory() },
        SectionOffsetCounter::countOffset
)
{
    object SectionOffsetCounter {
        //根据位置返回视图类型：第一条为头部类型，其余为头部类型 + 1
        fun countOffset(holder : Any, position : Int): Int {
            val headerOffset = BaseListAdapter.headerViewType()
            if (position != 0) {
                return headerOffset + 1
            } else {
                return headerOffset //第一条数据
            }
        }
    }

}
