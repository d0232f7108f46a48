package com.solvevia.vietidsdk.entities;

/**
 * How the sign-in screen shows: as the app's own screen or as a web dialog.
 */
public enum ActionType {
    NATIVE,
    WEB_DIALOG
}
