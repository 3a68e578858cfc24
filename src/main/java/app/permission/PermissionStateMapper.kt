package app.permission

import h.e_2
import h.k
import h.n.o

class PermissionStateMapper(
    private val permission: PermissionState) : o<Boolean, e_2<out PermissionState>>
{
    override fun call(needRationale: Boolean): e_2<out PermissionState> {
        // The incoming flag is inverted, so true gives needRationale = false. The emitted value is
        // the same instance that was passed in.
        permission.needRationale = !needRationale
        return e_2.a(object : e_2.a_2<PermissionState> {
            override fun call(subscriber: k<in PermissionState>) {
                subscriber.onNext(permission)
                subscriber.onCompleted()
            }
        })
    }
}
