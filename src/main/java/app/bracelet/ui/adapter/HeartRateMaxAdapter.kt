/*
 * Heart-rate interval list adapter that starts empty, picks view types through ViewTypeSelector
 * and builds each row through HolderFactory.
 */
package app.bracelet.ui.adapter

import android.content.Context
import app.ui.adapter.BaseListAdapter
import app.wrist.presenter.HeartRateIntervalPresenter

class HeartRateMaxAdapter(ctx: Context, themeColor:Int, presenter: HeartRateIntervalPresenter ) : BaseListAdapter<Any, Any>(emptyList(),
        HolderFactory(themeColor,presenter,ctx)::createHolder , ViewTypeSelector::getViewType)
