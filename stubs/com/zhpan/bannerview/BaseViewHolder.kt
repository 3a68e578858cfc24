// Stand-in for BannerViewPager's BaseViewHolder (com.zhpan:bannerviewpager): one page's view.
package com.zhpan.bannerview

import android.view.View

class BaseViewHolder<T>(val itemView: View) {

    fun <V : View> findViewById(id: Int): V = itemView.findViewById(id)
}
