/*
 * Checks the WRITE_EXTERNAL_STORAGE permission for an activity and requests it when it is not yet
 * granted.
 */
package vn.solvevia.base.utils.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import vn.solvevia.base.utils.datas.AppConstants;

public class PermissionUtils {
    public static final String TAG = PermissionUtils.class.getName();

    /**
     * A false result means a request dialog has been started, not that access was refused. The
     * user's answer arrives later in the activity's onRequestPermissionsResult under
     * PERMISSION_WRITE_EXTERNAL_STORAGE_REQ_CODE, so work that waits on the permission continues
     * from there.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        // checkSelfPermission exists only from API 23 (M), which is why the call sits inside this
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.ActivityRequestCode.PERMISSION_WRITE_EXTERNAL_STORAGE_REQ_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }
}
