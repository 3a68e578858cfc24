// Stand-in for the qnble scanner's ScanConfig (com.dravanex.qnble.scanner): how long a scan runs.
package com.dravanex.qnble.scanner;

/** Scan settings: the duration in ms after which a scan stops by itself. */
public class ScanConfig {
    private final long duration;

    private ScanConfig(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private long duration = 10000L;

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(duration);
        }
    }
}
