// Stand-in for BannerViewPager (com.zhpan:bannerviewpager, served by no registry here): shows the pages its
// adapter binds, one at a time; with auto-play it turns to the next page every interval (looping when
// set) while its lifecycle is resumed. A tap on a page goes to the listeners the adapter set on it.
package com.zhpan.bannerview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var adapter: BaseBannerAdapter<T>? = null
    private var autoPlay = false
    private var canLoop = false
    private var interval = 3000L
    private var playing = true
    private val handler = Handler(Looper.getMainLooper())
    private val turn = Runnable { showPage(currentItem + 1); schedule() }

    /** The page shown. */
    var currentItem: Int = 0
        private set

    fun setAutoPlay(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }
    fun setCanLoop(canLoop: Boolean) = apply { this.canLoop = canLoop }
    fun setInterval(interval: Int) = apply { this.interval = interval.toLong() }
    fun setIndicatorVisibility(visibility: Int) = apply { }

    /** Auto-play stops while the lifecycle is not resumed. */
    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> { playing = true; schedule() }
                Lifecycle.Event.ON_PAUSE -> { playing = false; handler.removeCallbacks(turn) }
                Lifecycle.Event.ON_DESTROY -> handler.removeCallbacks(turn)
                else -> {}
            }
        })
    }

    fun create() = create(emptyList())

    fun create(data: List<T>) {
        refreshData(data)
    }

    fun refreshData(data: List<T>) {
        val a = adapter ?: return
        a.data = data
        showPage(0)
        schedule()
    }

    private fun showPage(position: Int) {
        val a = adapter ?: return
        val size = a.data.size
        removeAllViews()
        if (size == 0) return
        currentItem = when {
            position < size -> position
            canLoop -> 0
            else -> size - 1
        }
        addView(a.createPage(this, currentItem).itemView)
    }

    private fun schedule() {
        handler.removeCallbacks(turn)
        val size = adapter?.data?.size ?: 0
        if (autoPlay && playing && size > 1 && (canLoop || currentItem < size - 1)) {
            handler.postDelayed(turn, interval)
        }
    }
}
