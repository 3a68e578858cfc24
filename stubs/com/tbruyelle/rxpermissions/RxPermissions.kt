// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions:rxpermissions): runtime permission requests as rx Observables.
package com.tbruyelle.rxpermissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Asks for runtime permissions through [ShadowActivity] and answers true when all asked ones are
 * granted. Permissions already granted answer at once without asking.
 */
class RxPermissions private constructor(private val context: Context) {

    private val pending = HashMap<String, PublishSubject<Boolean>>()

    fun isGranted(permission: String): Boolean =
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** Emits once, on subscription: true when every permission is (or gets) granted. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) {
            Observable.just(true)
        } else {
            val answers = synchronized(pending) { missing.map { pending.getOrPut(it) { PublishSubject.create() } } }
            context.startActivity(Intent(context, ShadowActivity::class.java)
                    .putExtra(ShadowActivity.EXTRA_PERMISSIONS, missing.toTypedArray())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            Observable.zip(answers) { results -> results.all { it == true } }
        }
    }

    /** Emits whether the system would explain any of [permissions] before asking again. */
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Observable<Boolean> =
            Observable.just(permissions.any { activity.shouldShowRequestPermissionRationale(it) })

    internal fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, permission ->
            val subject = synchronized(pending) { pending.remove(permission) } ?: return@forEachIndexed
            subject.onNext(i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED)
            subject.onCompleted()
        }
    }

    companion object {
        private var instance: RxPermissions? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): RxPermissions =
                instance ?: RxPermissions(context.applicationContext ?: context).also { instance = it }

        internal fun current(): RxPermissions? = instance
    }
}
