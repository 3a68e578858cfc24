package app.baby.detail.presenter

import com.torravel.foreign.base.BasePresenter

/**
 * View for [BabyMeasureDeletePresenter]
 */

interface BabyMeasureView : BasePresenter.BaseView {
}
