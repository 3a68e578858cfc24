/*
 * Connects to Samsung Health, checks that a set of permission keys is granted, and reports each
 * outcome as a boolean through ResultCallback. The constructor builds the HealthDataStore and its
 * connection listener. The caller then calls setPermissions, optionally setDeviceListener, and
 * setResultListener, which starts the connection. onConnected either hands the local device to the
 * writer and reports true, or reports false and opens the permission request, whose answer comes
 * back through permissionCallback. Refused keys, connection errors and the Cancel buttons lead to
 * dialogs, cancel() or a false result, and the cancelled flag stops the automatic reconnect and
 * the permission request.
 */
package app.health.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import app.debug.log.Logger;
import app.measure.compare.ThirdUploadDataUtils;
import app.systemconfig.SystemConfigHelper;
import app.widget.toast.ToastUtil;

import cz.umax.uscale.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class SHealthConnector {

    public static final String TAG =  ThirdUploadDataUtils.INSTANCE.getTag();

    /**
     * Created in connect(), which only runs when the constructor gets a non-null activity. The
     * permission managers, the device manager and the connect and disconnect calls all go through
     * this store.
     */
    public  HealthDataStore healthConnection ;

    /**
     * Optional; when set, it receives the local device on each connection whose permissions are
     * granted.
     */
    protected SHealthBaseWriter deviceListener;
    /**
     * Every connection and permission callback calls this without a null check, so it has to be
     * set before the service connects. setResultListener stores it first and connects second.
     */
    private ResultCallback resultListener;
    private Activity activity;
    private WeakReference<Activity> activityRef;
    /**
     * Set by cancel() and cleared by setResultListener; while true, onConnected skips the
     * permission request and onDisconnected skips the reconnect.
     */
    private boolean cancelled;

    /**
     * The same keys are checked after connecting and requested in the permission UI;
     * setResultListener only connects when this set holds at least one key.
     */
    private Set<HealthPermissionManager.PermissionKey> permissions;

    /**
     * Receives the answer from the permission UI. Any refused key brings up the explanatory
     * dialog, which can ask again or cancel; otherwise true is reported.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionCallback = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
        @Override
        public void onResult(HealthPermissionManager.PermissionResult result) {
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
            if (resultMap.values().contains(Boolean.FALSE)) {
                // check request permission
                showPermissionDialog();
            } else {
                resultListener.onResult(true);
            }
        }

    };

    public SHealthConnector(Activity activity) {
        activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
        // A null activity leaves the connector uninitialised: no store is built and
        // healthConnection stays null.
        if (this.activity == null) {
            return;
        }
        initConnection(this.activity);
    }

    private void connect() {

        healthConnection = new HealthDataStore(activity, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnectionFailed(HealthConnectionErrorResult error) {
                Logger.logBle(TAG, "SHealth"+ "error:" + error.getErrorCode());
                showErrorDialog(error);
                resultListener.onResult(false);

            }

            @Override
            public void onConnected() {
                Logger.logBle(TAG, "SHealth", "onConnected" + checkPermissions());
                // Permissions are checked again on every connection, including automatic
                // reconnects, so each reconnect re-evaluates the grant.
                if (checkPermissions()) {
                    HealthDeviceManager deviceInfo = new HealthDeviceManager(healthConnection);
                    HealthDevice deviceChanged = deviceInfo.getLocalDevice();
                    if (deviceListener != null) {
                        deviceListener.setDevice(deviceChanged);
                    }
                    resultListener.onResult(true);
                } else {
                    // False is reported before the permission UI opens; a later full grant reports
                    // true through permissionCallback, so the callback can see false and then
                    // true.
                    resultListener.onResult(false);
                    if (!cancelled) {
                        requestPermissions();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                Logger.logBle(TAG, "SHealth", "onDisconnected()");
                resultListener.onResult(false);
                // Reconnects after a drop unless the activity is finishing or cancel() was called.
                // cancel() sets the flag before disconnectService(), so if its own disconnect
                // triggers this callback, no reconnect follows.
                if (!activity.isFinishing() && !cancelled) {
                    Log.d("SHealth", "onDisconnected:重连");
                    healthConnection.connectService();
                }
            }
        });
    }

    /**
     * Returns true only when the SDK reports no refused key for the permission set; any exception
     * from the query counts as not granted.
     */
    private boolean checkPermissions() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(healthConnection);


        try {
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(permissions);


            // Check whether the permissions that this application needs are acquired
            return !resultMap.values().contains(Boolean.FALSE);
        } catch (Exception e) {
            Logger.logBle(TAG, "SHealth", "Permission request fails.", e);
        }

        return false;
    }

    /**
     * Skipped for a finishing activity. OK asks for the permissions again, and Cancel ends the
     * session through cancel().
     */
    private void showPermissionDialog() {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.notice).setMessage(R.string.msg_perm_acquired)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions();
                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancel();
                    }
                })
                .show();
    }
    /**
     * Public, so callers can reopen the permission UI; its answer goes to permissionCallback. If
     * the SDK throws, the user sees an error toast, false is stored under sHealth_switch, and no
     * result is reported.
     */
    public void requestPermissions() {
        HealthPermissionManager pmsManager = new HealthPermissionManager(healthConnection);
        try {
            // Show user permission UI for allowing user to change options
            pmsManager.requestPermissions(permissions, this.activity).setResultListener(permissionCallback);

        } catch (Exception e) {
            ToastUtil.show(activity, activity.getString(R.string.connect_shealth_error));
            SystemConfigHelper.INSTANCE.put("sHealth_switch",false,0l,0);
            Logger.logBle(TAG, "SHealth", "Permission setting fails.", e);
        }
    }

    /**
     * Initializes the connection with the Health data store and prepares listeners of the connection and data.
     * <p>
     * The listeners decide the actions of the connection.
     */
    private void initConnection(Activity activity) {


        HealthDataService healthDataStore = new HealthDataService();
        // connect() builds the store before HealthDataService.initialize runs; an exception from
        // initialising is only printed, so construction still completes.
        connect();
        try {
            healthDataStore.initialize(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears cancelled so that a new session can reconnect. It connects only if setPermissions has
     * already supplied a non-empty set; otherwise nothing happens until it is called again.
     */
    public void setResultListener(ResultCallback resultListener) {
        this.resultListener = resultListener;
        cancelled = false;
        if (permissions != null && permissions.size() > 0) {
            healthConnection.connectService();
        }
    }

    /**
     * Works with or without a store; the flag alone is enough to block later permission requests
     * and reconnects.
     */
    public void cancel() {
        cancelled = true;
        if (healthConnection != null) {
            healthConnection.disconnectService();
        }
    }

    public void setDeviceListener(SHealthBaseWriter deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setPermissions(Set<HealthPermissionManager.PermissionKey> permissions) {
        this.permissions = permissions;
    }

    private void showErrorDialog(final HealthConnectionErrorResult error) {
        if (activity.isFinishing()) {
            return;
        }
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(activity);
        // Resolvable errors get a message chosen by code. For example, code 4 shows
        // msg_req_upgrade and an unlisted code shows msg_req_available; other errors show
        // msg_conn_not_available.
        if (error.hasResolution()) {

            switch (error.getErrorCode()) {
                case 2:
                    alert.setMessage(R.string.msg_req_install);
                    break;
                case 4:
                    alert.setMessage(R.string.msg_req_upgrade);
                    break;
                case 6:
                    alert.setMessage(R.string.msg_req_enable);
                    break;
                case 9:
                    alert.setMessage(R.string.msg_req_agree);
                    break;
                default:
                    alert.setMessage(R.string.msg_req_available);
                    break;
            }
        } else {
            alert.setMessage(R.string.msg_conn_not_available);
        }

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // For resolvable errors, OK runs the SDK's resolve flow on the activity, and a
                // failure there is only logged. For unresolvable errors, OK shows the error toast.
                if (error.hasResolution()) {
                    try {
                        error.resolve(activity);
                    } catch (Exception e) {
                        Logger.logBle("SHealth", e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(activity,
                            activity.getString(R.string.connect_shealth_error));
                }
            }
        });
        // Only resolvable errors offer Cancel, and showing one stores false under sHealth_switch
        // before the user chooses anything.
        if (error.hasResolution()) {
            SystemConfigHelper.INSTANCE.put("sHealth_switch",false,0l,0);
            alert.setNegativeButton(R.string.cancel, null);
        }

        alert.show();
    }

    public interface ResultCallback{
        void onResult(boolean result);
    }
}
