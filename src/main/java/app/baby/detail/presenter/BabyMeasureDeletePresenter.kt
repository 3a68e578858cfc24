/*
 * Passes a record id to MessageService.markRead and subscribes with DeleteSubscriber, whose onNext
 * adds nothing to DefaultSubscriber's own handling.
 */
package app.baby.detail.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DefaultSubscriber
import app.network.service.MessageService

/**
 * Presenter for [BabyMeasureView]
 */

class BabyMeasureDeletePresenter(view: BabyMeasureView): BasePresenter<BabyMeasureView>(view){

    private val msgService = MessageService()

    class DeleteSubscriber internal constructor() : DefaultSubscriber<Any>() {

        override fun onNext(t: Any) {
            super.onNext(t)
        }
    }

    fun deleteRecord(onlyId: Long) {
        msgService.markRead(onlyId).subscribe(DeleteSubscriber())
    }


}
