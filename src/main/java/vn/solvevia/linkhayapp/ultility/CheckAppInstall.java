/*
 * Reports whether a package is installed: the package manager's lookup either succeeds, or throws
 * NameNotFoundException, which maps to false.
 */
package vn.solvevia.linkhayapp.ultility;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckAppInstall {
    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
