/*
 * Groups permission and settings helpers: a location-provider check, RxPermissions shortcuts for
 * contexts and fragments, a request chain that fills in a PermissionState, and message dialogs
 * that send the user to location, app-details or notification-listener settings. The
 * PermissionState chain runs the request, then PermissionRequestMapper, then
 * PermissionStateMapper, and mutates and emits one shared state object. The dialog helpers start
 * their settings activities from the context they are given.
 */
package app.permission

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog.MessageDialogBuilder
import com.tbruyelle.rxpermissions.RxPermissions
import cz.umax.uscale.R
import app.debug.format.StringFormatter
import rx.Observable

object PermissionUtils
{
    // true when no location provider is enabled; always false below API 23
    @JvmStatic
    fun isLocationEnabled(context: Context) : Boolean
    {
        if (Build.VERSION.SDK_INT < 23)
        {
            return false
        }
        val locationProviders =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        // The setting is a list of providers, and a missing or empty value is read as no provider
        // enabled.
        return locationProviders == null || locationProviders.isEmpty()
    }

    fun Context.rxGranted(permission: String): Boolean = RxPermissions.getInstance(this).isGranted(permission)
    // requireActivity throws IllegalStateException when the fragment is not attached, so the
    // Fragment variants must be called while it is attached.
    fun Fragment.rxGranted(permission: String): Boolean = RxPermissions.getInstance(requireActivity()).isGranted(permission)

    fun Context.rxPermissions(vararg permissions: String): Observable<Boolean> = RxPermissions.getInstance(this).request(*permissions)
    fun Fragment.rxPermissions(vararg permissions: String): Observable<Boolean> = RxPermissions.getInstance(requireActivity()).request(*permissions)

    fun Context.rxPermission(
        activity: Activity,
        permission: PermissionState)
        : Observable<PermissionState> {
        val rxPermissions = RxPermissions.getInstance(this)
        // Trace: a grant gives isGranted true and needRationale false; a denial with rationale
        // true gives isGranted false and needRationale false; a denial with rationale false gives
        // isGranted false and needRationale true.
        return rxPermissions.request(permission.name)
            .flatMap(PermissionRequestMapper(permission, rxPermissions, activity))
            .flatMap(PermissionStateMapper(permission))
    }

    fun Context.rxPermission(
        activity: Activity,
        permission: String
    ): Observable<PermissionState> = rxPermission(activity, PermissionState(permission))

    @JvmStatic
    fun showLocationSettingDialog(context: Context) : Dialog {
        val builder = MessageDialogBuilder()
        builder.setMessage(R.string.android_ask_open_location_setting)
        builder.setButtons(arrayOf(context.resources.getString(R.string.sure)))
        builder.setOnClickListener(object : BaseDialog.OnClickListener
            {
                override fun onClick(which: Int) {
                    if (which == 0) {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        context.startActivity(intent)
                    }
                }
            })
        builder.setContext(context)
        val dialog = builder.create()
        // The cast throws ClassCastException when the context is not an Activity, and the dialog
        // is returned even when it was not shown.
        val activity = context as Activity
        if (!activity.isFinishing) {// 不然有Exception
            dialog.show()
        }

        return dialog
    }

    @JvmStatic
    fun showPermissionSettingDialog(context: Context, warn: String) {
        val builder = MessageDialogBuilder()
        builder.setMessage(warn)
        builder.setButtons(arrayOf(context.resources.getString(R.string.sure)))
        builder.setCancelable(false)
        builder.setContext(context)
        // The listener ignores which, so any button press opens this app's details settings page,
        // found through the package: URI.
        builder.setOnClickListener(object : BaseDialog.OnClickListener {
            override fun onClick(which: Int) {
                val localIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + context.packageName))
                context.startActivity(localIntent)
            }
        })
        builder.create().show()
    }

    @JvmStatic
    fun checkNotificationListener(context: Context, callback: (() -> Unit)? = null) {
        // The callback runs only when access is already enabled; after the dialog is shown it is
        // never invoked, even if the user then enables access in settings.
        if (!isNotificationListenerEnabled(context)) {
            val builder = MessageDialogBuilder()
            builder.setMessage(
                StringFormatter
                    .format(context, R.string.android_notification_permission))
            builder.setButtons(arrayOf(context.getString(R.string.cancel), context.getString(R.string.sure)))
            builder.setOnClickListener(object : BaseDialog.OnClickListener {
                override fun onClick(which: Int) {
                    // Index 1 is the second button, sure, and cancel does nothing.
                    if (which == 1) {
                        val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        context.startActivity(intent)
                    }
                }
            })
            builder.setContext(context)
            builder.create().show()
        } else {
            callback?.invoke()
        }
    }

    @JvmStatic
    fun isNotificationListenerEnabled(context: Context): Boolean {
        val packageName = context.packageName
        val string = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
        if (!TextUtils.isEmpty(string)) {
            // The setting holds flattened component names joined by colons, such as
            // pkg.a/.Service:pkg.b/.Other; entries that fail to unflatten are skipped, and the
            // first one whose package matches this app returns true.
            val names = string.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (name in names) {
                val componentName = ComponentName.unflattenFromString(name)
                if (componentName != null && TextUtils.equals(packageName, componentName.packageName)) {
                    return true
                }
            }
        }
        return false
    }
}
