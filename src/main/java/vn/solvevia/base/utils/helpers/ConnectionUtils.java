/*
 * Reports whether the device has a mobile-data or Wi-Fi link that is connected or still
 * connecting, as seen by ConnectivityManager.
 */
package vn.solvevia.base.utils.helpers;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionUtils {
    public static final String TAG = ConnectionUtils.class.getName();

    /**
     * @param context
     * @return true if mobile data or wifi is connected or connecting
     */
    public static boolean checkConnect(Context context) {
        // A null context, an unavailable ConnectivityManager, or a network type the device lacks
        // (getNetworkInfo then returns null) all count as not connected.
        if (context == null)
            return false;
        boolean result = false;
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect == null)
            return false;
        boolean mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                ? connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()
                : false;
        boolean wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                ? connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()
                : false;
        // Only these two network types are checked, so a link of any other type, such as Ethernet,
        // yields false.
        if (mobile || wifi)
            return true;
        return result;
    }
}
