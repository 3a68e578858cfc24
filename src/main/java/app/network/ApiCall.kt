package app.network

import rx.Observable

/** A server call as the app's repositories hand it out: an rx Observable of the answer. */
typealias ApiCall<T> = Observable<T>
