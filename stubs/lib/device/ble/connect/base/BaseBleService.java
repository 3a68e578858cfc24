// Stand-in for the BLE base library's BaseBleService (lib.device.ble.connect.base): the JobIntentService a device service runs in.
package lib.device.ble.connect.base;

import androidx.core.app.JobIntentService;

/** Base of the device services: queued work handled off the caller's thread. */
public abstract class BaseBleService extends JobIntentService {
}
