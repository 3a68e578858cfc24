/*
 * Acts as the first flatMap step of a permission request: it stores the grant result on the shared
 * PermissionState and chooses which Boolean stream comes next.
 */
package app.permission

import android.app.Activity
import com.tbruyelle.rxpermissions.RxPermissions
import rx.Observable
import rx.Subscriber
import rx.functions.Func1

/**
 * Rx相关状态映射
 */
class PermissionRequestMapper(private val permission: PermissionState,
                              private val rxPermissions: RxPermissions,
                              private val activity: Activity)
    : Func1<Boolean, Observable<out Boolean>> {

    override fun call(granted: Boolean): Observable<out Boolean> {
        permission.isGranted = granted

        // A denial is replaced by the rationale stream for this permission, and a grant by a
        // stream of just true, so downstream receives true both when granted and when the
        // rationale flag is true.
        return if (!granted)
            rxPermissions.shouldShowRequestPermissionRationale(activity, permission.name)
        else
            Observable.create(GrantedObservable)
    }

    private object GrantedObservable : Observable.OnSubscribe<Boolean>
    {
        override fun call(subscriber: Subscriber<in Boolean>) {
            subscriber.onNext(true)
            subscriber.onCompleted()
        }
    }
}
