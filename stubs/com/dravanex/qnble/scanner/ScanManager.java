// Stand-in for the qnble scanner's ScanManager (com.dravanex.qnble.scanner): holds the scan settings in force.
package com.dravanex.qnble.scanner;

/** The scan settings BleScanService uses. */
public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();
    private ScanConfig config = ScanConfig.newBuilder().build();

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(ScanConfig config) {
        this.config = config;
    }

    public synchronized ScanConfig getConfig() {
        return config;
    }
}
