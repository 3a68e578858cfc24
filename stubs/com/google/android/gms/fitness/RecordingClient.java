// Stand-in for Google Play services' RecordingClient (play-services-fitness): the account's recording subscriptions, kept on the device.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class RecordingClient {
    /** Data types recorded on this device; nothing here subscribes, so it stays empty. */
    private static final List<DataType> SUBSCRIPTIONS = new ArrayList<>();

    RecordingClient() {
    }

    public Task<List<DataType>> listSubscriptions() {
        synchronized (SUBSCRIPTIONS) {
            return new Task<>(new ArrayList<>(SUBSCRIPTIONS), null);
        }
    }
}
