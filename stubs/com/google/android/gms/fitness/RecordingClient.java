// Stand-in for Google Play services' RecordingClient (play-services-fitness): the account's recording subscriptions, kept on the device.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class RecordingClient {
    /** Data types recorded on this device. */
    private static final List<DataType> SUBSCRIPTIONS = new ArrayList<>();

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        synchronized (SUBSCRIPTIONS) {
            if (!SUBSCRIPTIONS.contains(dataType)) {
                SUBSCRIPTIONS.add(dataType);
            }
            return new Task<>(null, null);
        }
    }
}
