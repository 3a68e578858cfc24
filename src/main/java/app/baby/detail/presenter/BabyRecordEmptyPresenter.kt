package app.baby.detail.presenter

import com.torravel.foreign.base.marker.Bindable

/**
 * Presenter for [BabyRecordView] that does nothing with the view.
 */

class BabyRecordEmptyPresenter:Bindable<BabyRecordView>{
    /**
     * The view is neither stored nor used, and null is accepted.
     */
    override fun attachView(view: BabyRecordView?) {
    }

}
