/*
 * Provides one lazily created RxPermissions instance bound to the application context, a
 * synchronous grant check through it, and a location permission request that hands its Boolean
 * result to a callback on the main thread.
 */
package app.permission

import android.Manifest
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DefaultSubscriber
import com.tbruyelle.rxpermissions.RxPermissions
import rx.android.schedulers.AndroidSchedulers

object PermissionHelper {

    /**
     * Kotlin's default lazy is synchronized, so the factory runs only once even if several threads
     * read rxPermissions first.
     */
    private val lazyRxPermissions = lazy(RxPermissionsFactory)

    val rxPermissions: RxPermissions
        get() = lazyRxPermissions.value

    private val permissionCache = HashMap<String?, Boolean?>()

    private object RxPermissionsFactory : () -> RxPermissions {
        override fun invoke(): RxPermissions {
            return RxPermissions.getInstance(BaseApplication.getContext())
        }
    }

    @JvmStatic
    fun isGranted(permission: String): Boolean {
        return rxPermissions.isGranted(permission)
    }

    @JvmStatic
    fun requestLocationPermission(callback: (Boolean) -> Unit) {
        // Coarse and fine location are asked for in one request, and each Boolean it emits is
        // passed to the callback after being moved to the main thread.
        rxPermissions.request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultSubscriber<Boolean>() {

                override fun onNext(granted: Boolean) {
                    if (granted) {
                        callback(true)
                    } else {
                        // Oups permission denied
                        callback(false)
                    }
                }
            })
    }
}
