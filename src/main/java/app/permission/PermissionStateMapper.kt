/*
 * Acts as the final flatMap step: it stores the negated incoming Boolean as needRationale and
 * emits the same PermissionState instance once.
 */
package app.permission

import rx.Observable
import rx.Subscriber
import rx.functions.Func1

class PermissionStateMapper(
    private val permission: PermissionState) : Func1<Boolean, Observable<out PermissionState>>
{
    override fun call(needRationale: Boolean): Observable<out PermissionState> {
        // For example, a grant arrives as true and gives false; a denial with rationale false
        // gives true.
        permission.needRationale = !needRationale
        return Observable.create(object : Observable.OnSubscribe<PermissionState> {
            override fun call(subscriber: Subscriber<in PermissionState>) {
                subscriber.onNext(permission)
                subscriber.onCompleted()
            }
        })
    }
}
