// Stand-in for the Samsung Health SDK's HealthResultHolder: the pending result of a call.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

/** Holds a finished call's result and hands it to the listener on the main thread. */
public class HealthResultHolder<T> {

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public void setResultListener(ResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }

    public interface ResultListener<T> {
        void onResult(T result);
    }

    /** The result of a call that gives back no data: its status. */
    public static class BaseResult {
        public static final int STATUS_SUCCESSFUL = 1;
        public static final int STATUS_FAILED = 4;

        private final int status;
        private final int count;

        BaseResult(int status, int count) {
            this.status = status;
            this.count = count;
        }

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }
    }
}
