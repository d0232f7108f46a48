/*
 * Callback that DetailPopupFragment invokes after its dialog is dismissed.
 */
package com.solvevia.mdclib.inappmessage.fragments;

import android.content.DialogInterface;

public interface DismissListener {
    void onDialogDismissed(DialogInterface dialogInterface);
}
