/*
 * Shows a paged list of notifications that a NotificationPresenter fills and extends as the user
 * scrolls. The presenter is built with this fragment as its view and answers through showNotices
 * and showEmpty, which pass data on to a lazily built NotificationAdapter. createView inflates the
 * layout, attaches the adapter, scroll listener and item decoration, and only then calls the
 * presenter's onStart. From then on the scroll listener asks the presenter for another page
 * whenever more remain.
 */
package app.mine.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notice.presenter.NotificationPresenter
import app.notice.view.NotificationView
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.user.model.NotificationModel
import com.torravel.foreign.user.view.adapter.NotificationAdapter
import cz.umax.uscale.R

class NotificationFragment: MvpFragment<NotificationPresenter, NotificationView>(), NotificationView {

    companion object Factory {

        /**
         * Arguments are set to an empty Bundle, so the fragment always has a non-null arguments
         * object.
         */
        fun newInstance(): NotificationFragment {
            val fragment = NotificationFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private lateinit var recycleView: RecyclerView

    /**
     * Built lazily because requireContext throws before the fragment is attached; its first use is
     * in createView, after attachment.
     */
    private val adapter: NotificationAdapter by lazy {
        NotificationAdapter(requireContext(), getPresenter())
    }

    /**
     * The presenter is created with this fragment as its view when the fragment object is
     * constructed, before any view exists.
     */
    private val presenter = NotificationPresenter(this)

    /**
     * Scans the adapter's current items and returns true at the first read state of 0; with no
     * items it returns false.
     */
    fun hasUnread(): Boolean {
        adapter.getItems().forEach {
            if (it.getReadState() == 0) {
                return true
            }
        }
        return false
    }

    override fun showNotices(noticeList: List<NotificationModel>) {
        adapter.addItems(noticeList)
    }

    override fun showEmpty() {
        adapter.showEmpty()
    }

    override fun getPresenter(): NotificationPresenter {
        return presenter
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {

        val contentView = inflater.inflate(R.layout.fragment_notification, null)
        recycleView = contentView.findViewById(R.id.recycleView)
        recycleView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recycleView.adapter = adapter

        recycleView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            // Holds the direction of the most recent scroll step, set in onScrolled and read when
            // scrolling stops.
            private var isScrollingDown = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 items, the last visible index 19 equals 20 - 1, so if the last step
                    // moved down and hasMore is true, one loadNotices call is made once the list
                    // settles to idle.
                    val lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // Load the next page once the last item is reached while scrolling down
                    if (lastVisibleItem == totalItemCount - 1 && isScrollingDown) {
                        if (getPresenter().hasMore) {
                            getPresenter().loadNotices()
                        }
                    }
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy moves toward the end of the list; a zero or negative dy clears the
                // flag, so stopping at the bottom after scrolling up does not trigger a load.
                isScrollingDown = dy > 0
            }
        })
        recycleView.addItemDecoration(adapter.getItemDecoration())

        // Called after the adapter is attached so the first results reach a list that is already
        // on screen.
        getPresenter().onStart()
        return contentView
    }
}
