package app.ui.adapter

/**
 * No view-type counter is passed, so every row is built by holderConverterFactory.
 */
class ListSection<T>(
        datas: List<T> = listOf(),
        holderConverterFactory: () -> RowHolder<T>
) : BaseListAdapter<T,Any>(datas, { holderConverterFactory() }) {
    /** An empty list whose rows [viewHolderCreator] builds. */
    constructor(viewHolderCreator: () -> RowHolder<T>) : this(listOf(), viewHolderCreator)
}
