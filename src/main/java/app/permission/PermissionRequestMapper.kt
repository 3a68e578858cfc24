package app.permission

import android.app.Activity
import com.tbruyelle.rxpermissions.RxPermissions
import h.e_2
import h.k
import h.n.o

/**
 * Rx相关状态映射
 */
class PermissionRequestMapper(private val permission: PermissionState,
                              private val rxPermissions: RxPermissions,
                              private val activity: Activity)
    : o<Boolean, e_2<out Boolean>> {

    /**
     * The request result is stored on the shared state. A grant skips the follow-up call and emits
     * true, which later gives needRationale = false.
     */
    override fun call(granted: Boolean): e_2<out Boolean> {
        permission.isGranted = granted

        return if (!granted)
            rxPermissions.a(activity, permission.name)
        else
            e_2.a(GrantedObservable)
    }

    private object GrantedObservable : e_2.a_2<Boolean>
    {
        override fun call(subscriber: k<in Boolean>) {
            subscriber.onNext(true)
            subscriber.onCompleted()
        }
    }
}
