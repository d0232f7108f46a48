package vn.solvevia.linkhayapp.ultility;

import android.content.Context;
import android.widget.Toast;

import vn.solvevia.base.utils.helpers.ConnectionUtils;
import vn.solvevia.linkhayapp.R;

public class NetworkUtil {
    /** Whether the device is online; when it is not and showMessage is set, says so. */
    public static boolean hasConnection(Context context, boolean showMessage) {
        boolean connected = ConnectionUtils.checkConnect(context);
        if (!connected && showMessage) {
            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
