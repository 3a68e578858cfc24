// Stand-in for BannerViewPager's BaseBannerAdapter (com.zhpan:bannerviewpager, served by no registry here):
// the pages' data, each page's layout and how a page is bound.
package com.zhpan.bannerview

import android.view.LayoutInflater
import android.view.ViewGroup

abstract class BaseBannerAdapter<T> {

    /** The pages shown. */
    var data: List<T> = emptyList()
        internal set

    /** Binds [data] to the page [holder] at [position] of [pageSize] pages. */
    abstract fun bindData(holder: BaseViewHolder<T>, data: T, position: Int, pageSize: Int)

    /** The layout of a page. */
    abstract fun getLayoutId(viewType: Int): Int

    internal fun createPage(parent: ViewGroup, position: Int): BaseViewHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(0), parent, false)
        val holder = BaseViewHolder<T>(view)
        bindData(holder, data[position], position, data.size)
        return holder
    }
}
