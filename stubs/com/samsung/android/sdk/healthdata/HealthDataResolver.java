// Stand-in for the Samsung Health SDK's HealthDataResolver: reads and writes Samsung Health's data.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** Inserts records of one data type into the store kept on the device. */
public class HealthDataResolver {

    private final HealthDataStore store;

    /**
     * The handler is ignored in this stub, unlike the SDK, which delivers result callbacks on it.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    /**
     * The records are stored at once, before the holder is returned, unlike the SDK, where the
     * insert runs asynchronously in Samsung Health's service.
     */
    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        if (store == null || !store.isConnected()) throw new IllegalStateException("not connected");
        boolean allowed = HealthPermissionManager.GRANTED.contains(new HealthPermissionManager.PermissionKey(
                request.dataType, HealthPermissionManager.PermissionType.WRITE));
        if (!allowed) throw new SecurityException("no write permission for " + request.dataType);
        for (HealthData data : request.data) HealthDataStore.insert(data);
        return new HealthResultHolder<>(new HealthResultHolder.BaseResult(
                HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.data.size()));
    }

    public static class InsertRequest {
        final String dataType;
        final List<HealthData> data = new ArrayList<>();

        InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String type) {
                dataType = type;
                return this;
            }

            public InsertRequest build() {
                return new InsertRequest(dataType);
            }
        }
    }
}
