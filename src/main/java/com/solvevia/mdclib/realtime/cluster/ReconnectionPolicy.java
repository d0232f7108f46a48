package com.solvevia.mdclib.realtime.cluster;

/**
 * How a dropped socket reconnects: the wait between tries and how many tries (null: no limit).
 */
public class ReconnectionPolicy {
    int timeout = 3000;
    Integer maxRetries;

    public ReconnectionPolicy setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ReconnectionPolicy setMaxRetries(Integer maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }
}
