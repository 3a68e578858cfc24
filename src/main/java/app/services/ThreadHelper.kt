package app.services

import app.network.executor.BackgroundExecutor
import app.network.executor.ServiceProvider
import rx.Scheduler
import rx.schedulers.Schedulers

/**
 * The two threads rx work runs on: ioThread, the background pool of BackgroundExecutor, and
 * uiThread, the main thread as ServiceProvider gives it.
 */
object ThreadHelper {

    private val executor = BackgroundExecutor()

    @JvmField
    val ioThread: Scheduler = Schedulers.from(executor)

    @JvmField
    val uiThread = MainThread(ServiceProvider().service)

    class MainThread(val scheduler: Scheduler)
}
