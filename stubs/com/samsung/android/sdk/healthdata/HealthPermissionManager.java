// Stand-in for the Samsung Health SDK's HealthPermissionManager: the app's data permissions.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The permissions Samsung Health granted this app, kept on the device. A request shows Samsung
 * Health's permission page, where the user allows all asked for unless a run or a test set
 * {@link #setUserAllows} to false.
 */
public class HealthPermissionManager {

    static final Set<PermissionKey> GRANTED = new HashSet<>();
    private static boolean userAllows = true;

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    /** What the user answers on the permission page. */
    public static void setUserAllows(boolean allows) {
        userAllows = allows;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        if (store == null || !store.isConnected()) throw new IllegalStateException("not connected");
        Map<PermissionKey, Boolean> out = new HashMap<>();
        for (PermissionKey key : keys) out.put(key, GRANTED.contains(key));
        return out;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        if (store == null || !store.isConnected()) throw new IllegalStateException("not connected");
        if (userAllows) GRANTED.addAll(keys);
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)));
    }

    public enum PermissionType {READ, WRITE}

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        public String getDataType() {
            return dataType;
        }

        public PermissionType getPermissionType() {
            return permissionType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType)
                    && ((PermissionKey) o).permissionType == permissionType;
        }

        @Override
        public int hashCode() {
            return dataType.hashCode() * 31 + permissionType.hashCode();
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }
}
