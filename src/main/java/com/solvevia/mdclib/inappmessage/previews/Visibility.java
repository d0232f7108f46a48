package com.solvevia.mdclib.inappmessage.previews;

/**
 * Whether the in-app overlay shows on the app's activities.
 */
public enum Visibility {
    VISIBLE,
    GONE
}
