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

    /** Stand-in only: the history kept on the device, oldest first (what Fit's own app would show). */
    public static List<DataSet> history() {
        synchronized (HISTORY) {
            return new ArrayList<>(HISTORY);
        }
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (HISTORY) {
            HISTORY.add(dataSet);
        }
        return new Task<>(null, null);
    }
}
