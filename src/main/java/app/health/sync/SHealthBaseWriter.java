package app.health.sync;

import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;

/**
 * A writer of Samsung Health data: the connected store it writes to and the device (this phone,
 * handed on by SHealthConnector once connected) that its records come from.
 */
public abstract class SHealthBaseWriter {

    protected HealthDataStore store;
    protected HealthDevice device;

    public void setStore(HealthDataStore store) {
        this.store = store;
    }

    public void setDevice(HealthDevice device) {
        this.device = device;
    }

    /** What a writer's user hears of a write. */
    public interface Callback {
    }
}
