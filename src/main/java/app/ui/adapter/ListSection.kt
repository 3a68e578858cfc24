package app.ui.adapter

/**
 * No view-type counter is passed, so every row is built by holderConverterFactory.
 */
class ListSection<T>(
        datas: List<T> = listOf(),
        holderConverterFactory: () -> RowHolder<T>
) : BaseListAdapter<Any,Any>(datas, { holderConverterFactory() })
