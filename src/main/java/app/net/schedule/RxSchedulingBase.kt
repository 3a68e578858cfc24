package app.net.schedule

import h.h_2
import h.t.e_2
import app.services.ThreadHelper

abstract class RxSchedulingBase {

    /**
     * The defaults come from ThreadHelper; other schedulers can be passed in instead.
     */
    private val ioScheduler: h_2
    private val uiScheduler: h_2//使用Scheduler指定线程

    /**
     * 初始化调度器
     */
    constructor(ioScheduler: h_2 = ThreadHelper.ioThread,
                uiScheduler: h_2 = ThreadHelper.uiThread.scheduler) {
        this.ioScheduler = ioScheduler
        this.uiScheduler = uiScheduler
        e_2.a()
    }

    /**
     * 应用线程 =============================
     */
    fun <T> applySchedulers(observable: h.e_2<T>): h.e_2<T> {
        // Applies ioScheduler through b and then uiScheduler through a, in that order.
        return observable.b(ioScheduler)
                .a(uiScheduler)
    }
}
