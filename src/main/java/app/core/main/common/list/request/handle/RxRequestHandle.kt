package app.core.main.common.list.request.handle

import app.core.paging.source.RequestHandle
import rx.Subscription

/** A page request that is an rx subscription. */
class RxRequestHandle(private val subscription: Subscription) : RequestHandle {
    override fun cancel() = subscription.unsubscribe()
    override fun isRunning(): Boolean = !subscription.isUnsubscribed
}
