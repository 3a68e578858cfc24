/*
 * Ties a presenter to its activity's lifecycle: pause, resume and destroy are forwarded to
 * getPresenter() after the base activity handles them, with destroy calling onStop.
 */
package app.base.ui

import com.torravel.foreign.base.BasePresenter

/**
 * Presenter所有继承activity
 */

abstract class PresenterActivity<P : BasePresenter<V>, V : BasePresenter.BaseView>() : BaseActivity() {
    abstract fun getPresenter(): P

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().onStop()
    }

    override fun onPause() {
        super.onPause()
        getPresenter().onPause()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().onResume()
    }
}
