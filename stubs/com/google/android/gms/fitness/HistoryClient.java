// Stand-in for Google Play services' HistoryClient (play-services-fitness): data sets written go to a history kept on the device.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class HistoryClient {
    /** The device-side Fit history: every data set inserted in this process. */
    private static final List<DataSet> HISTORY = new ArrayList<>();

    HistoryClient() {
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (HISTORY) {
            HISTORY.add(dataSet);
        }
        return new Task<>(null, null);
    }
}
