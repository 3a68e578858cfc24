/*
 * Lets any Observable subscribe on ThreadHelper.ioThread and deliver its results on the Android
 * main thread.
 */
package app.base.ui

import app.services.ThreadHelper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

fun <T> Observable<T>.subscribeMainThread(): Observable<T> =
    subscribeOn(ThreadHelper.ioThread).observeOn(AndroidSchedulers.mainThread())
