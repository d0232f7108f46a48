package com.solvevia.mdclib.mpmetrics.interfaces;

/**
 * Told when new messages have reached the message store.
 */
public interface OnMdcUpdatesReceivedListener {
    void onMdcUpdatesReceived();
}
