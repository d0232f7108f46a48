/*
 * Holds one push as its alert text and its data, the JSON text the app reads. The two values
 * travel between the SDK and the app's receivers as Bundle extras.
 */
package com.solvevia.mdclib.pushmessage.push;

import android.os.Bundle;

/**
 * One MDC push: the alert text shown and the data (JSON text) the app reads.
 */
public class PushMessage {
    /**
     * toExtras and fromExtras share these keys, so a message survives the round trip through a
     * broadcast.
     */
    static final String EXTRA_ALERT = "com.solvevia.mdclib.push.ALERT";
    static final String EXTRA_DATA = "com.solvevia.mdclib.push.DATA";

    private final String alert;
    private final String data;

    public PushMessage(String alert, String data) {
        this.alert = alert;
        this.data = data;
    }

    /**
     * A missing key becomes null, so a bundle without these extras gives a message whose alert and
     * data are null.
     */
    public static PushMessage fromExtras(Bundle extras) {
        return new PushMessage(extras.getString(EXTRA_ALERT), extras.getString(EXTRA_DATA));
    }

    public Bundle toExtras() {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_DATA, data);
        return extras;
    }

    public String getAlert() {
        return alert;
    }

    public String getData() {
        return data;
    }
}
