/*
 * Each overload builds an AlertDialog, shows it at once and returns it, so the caller can dismiss
 * it later. The one- and two-argument forms funnel into showDialog with no title. The
 * five-argument form adds a cancel button and a cancel listener.
 */
package vn.solvevia.linkhayapp.ultility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs with an OK button (and a cancel button where a second listener is given).
 */
public class AlertUtil {
    public static AlertDialog show(Context context, String message) {
        // A null listener still lets the OK button close the dialog, with no further action.
        return show(context, message, null);
    }

    public static AlertDialog show(Context context, String message, DialogInterface.OnClickListener ok) {
        return showDialog(context, message, null, ok);
    }

    public static AlertDialog show(Context context, String message, DialogInterface.OnClickListener ok,
                                   DialogInterface.OnClickListener cancel, DialogInterface.OnCancelListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel)
                .setOnCancelListener(onCancel).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showDialog(Context context, String message, String title, DialogInterface.OnClickListener ok) {
        // A null title leaves the dialog untitled.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, ok).create();
        dialog.show();
        return dialog;
    }
}
