/*
 * Receives the ordered category list built in FeedBackPresenter.onStart.
 */
package app.settings.presenter

import com.torravel.foreign.base.BasePresenter

interface FeedBackView: BasePresenter.BaseView {
    fun showItems(items: List<FeedBackData>)
}
