/*
 * Base class that keeps an IO scheduler and a UI scheduler, taken from ThreadHelper unless others
 * are passed in. It subscribes an Observable on the first and delivers its emissions on the
 * second.
 */
package app.net.schedule

import rx.Observable
import rx.Scheduler
import rx.schedulers.Schedulers
import app.services.ThreadHelper

abstract class RxSchedulingBase {

    private val ioScheduler: Scheduler
    private val uiScheduler: Scheduler//使用Scheduler指定线程

    /**
     * 初始化调度器
     */
    @JvmOverloads constructor(ioScheduler: Scheduler = ThreadHelper.ioThread,
                uiScheduler: Scheduler = ThreadHelper.uiThread.scheduler) {
        this.ioScheduler = ioScheduler
        this.uiScheduler = uiScheduler
        Schedulers.io()
    }

    /**
     * 应用线程 =============================
     */
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> {
        // subscribeOn sets the thread where the source runs, and observeOn sets the thread where
        // downstream subscribers receive items.
        return observable.subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
    }

    @JvmName("applySchedulersTo")
    fun <T> Observable<T>.applySchedulers(): Observable<T> = applySchedulers(this)
}
