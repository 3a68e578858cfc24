// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions.ShadowActivity): the invisible screen that shows the system permission prompt.
package com.tbruyelle.rxpermissions

import android.app.Activity
import android.os.Bundle

/**
 * Requests the intent's permissions, hands the answers to the current RxPermissions, then
 * finishes.
 */
class ShadowActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            requestPermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray(), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        RxPermissions.current()?.onRequestPermissionsResult(permissions, grantResults)
        finish()
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 42
    }
}
