/*
 * Static file helpers that read an image's EXIF rotation, resolve a content Uri to a file-system
 * path through the MediaStore images table, read asset and raw resources into a String, and format
 * or limit file sizes. getRealPathFromURI picks one of two MediaStore lookups by SDK level, and
 * the two return different values when no row matches. The size helpers share the SIZE_KB and
 * SIZE_MB thresholds from AppConstants and the same round-to-two-decimals step.
 */
package vn.solvevia.base.utils.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import vn.solvevia.base.utils.datas.AppConstants;

public class FileUtils {
    public static final String TAG = FileUtils.class.getName();

    /**
     * convert exif orientation of an image file to rotation degrees
     *
     * @param filePath path of the image file
     * @return 90, 180, 270 or 0
     */
    public static int exifToDegrees(String filePath) throws Exception {
        // ExifInterface throws if the file cannot be read, and an absent tag falls back to
        // ORIENTATION_NORMAL. Every other orientation, including the flipped and transposed ones,
        // maps to 0.
        int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        return 0;
    }

    /**
     * get real path
     *
     * @param context the interface to global information about an application environment.
     * @param uri     identifies a resource.
     * @return real file path
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // KITKAT is API 19, so that level and above use the id lookup, while older levels query
        // the Uri itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// devices from Android SDK 19
            return getPathForV19AndUp(context, uri);
        }
        return getPathForPreV19(context, uri);
    }

    /**
     * get path for platform version lower than 19
     *
     * @param context
     * @param contentUri
     * @return real file path
     */
    public static String getPathForPreV19(Context context, Uri contentUri) {
        String result;
        Cursor cursor = null;
        // The Uri is queried directly for the DATA column. If there is no row, the result is null,
        // and the cursor is closed in finally even when reading the column throws.
        String[] proj = {MediaStore.Images.Media.DATA};
        cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

        int column_index = 0;
        try {
            if (cursor.moveToFirst()) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            } else {
                result = null;
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * get path for platform version higher than 19
     *
     * @param context
     * @param contentUri
     * @return real file path
     */
    public static String getPathForV19AndUp(Context context, Uri contentUri) {
        // The last path segment is used as the image _ID and looked up in the external images
        // table; for a Uri ending in "/42" that is id 42. If no row matches, the result stays an
        // empty string, whereas the older lookup returns null.
        String wholeID = contentUri.getLastPathSegment();

        String id = wholeID;
        String[] column = {MediaStore.Images.Media.DATA};

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();

        return filePath;
    }

    public static String loadDataFromAssetFile(Context context, String fileName) {
        InputStream inputStream = null;
        String data = "";
        try {
            inputStream = context.getAssets().open(fileName);
            // The whole asset is sized with available(), read with a single read call, then
            // decoded with the platform default charset; any IOException yields an empty string.
            int size = inputStream.available();
            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            inputStream.close();
            data = new String(bytes);
        } catch (IOException e) {
        }
        return data;
    }

    public static String readFileFromRaw(Resources resources, int raw_resource_id) {
        InputStream inputStream = null;
        String data = null;
        try {
            inputStream = resources.openRawResource(raw_resource_id);
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so a resource holding "a\nb" comes back as "ab"; any failure returns null.
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            data = total.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static String getFileSize(File file) {
        double fileSize = 0.0;
        String fileSizeInString = "Unknown";
        // A file that does not exist, or a directory, gives "Unknown". Sizes keep two decimals:
        // 1536 bytes gives 1536 / 1024 = 1.5, times 100 and rounded is 150, divided by 100 is
        // "1.5KB". Below 1024 bytes the double prints as, for example, "512.0B".
        if (file.isFile()) {
            fileSize = file.length();
            if (fileSize < AppConstants.SIZE_KB)
                fileSizeInString = String.valueOf(fileSize).concat("B");
            else if (fileSize >= AppConstants.SIZE_KB && fileSize < AppConstants.SIZE_MB)
                fileSizeInString = String.valueOf((double) Math.round((fileSize / AppConstants.SIZE_KB) * 100) / 100).concat("KB");
            else
                fileSizeInString = String.valueOf((double) Math.round((fileSize / AppConstants.SIZE_MB) * 100) / 100).concat("MB");


        }
        return fileSizeInString;
    }

    /**
     * Returns false for anything that is not a file. Files below one MB pass whatever sizeLimitMB
     * is. Larger files are rounded to two decimals, then truncated to whole MB before a strict
     * less-than check, so 2.99 MB becomes 2 and passes a limit of 3, while 3.4 MB becomes 3 and
     * does not.
     */
    public static boolean compareFileSize(File file, int sizeLimitMB) {
        if (file.isFile()) {
            int fileSize = 0;
            String fileSizeInString = "";
            double size = file.length();
            if (size < AppConstants.SIZE_KB) {
                fileSizeInString = String.valueOf(size).concat("B");
                return true;
            } else if (size > AppConstants.SIZE_KB && size < AppConstants.SIZE_MB) {
                fileSizeInString = String.valueOf((double) Math.round((size / AppConstants.SIZE_KB) * 100) / 100).concat("KB");
                return true;
            } else {
                fileSize = (int) ((double) Math.round((size / AppConstants.SIZE_MB) * 100) / 100);

                fileSizeInString = String
                        .valueOf(fileSize)
                        .concat("MB");
                Log.e("Size:", "= " + fileSize);
                if (fileSize < sizeLimitMB)
                    return true;
            }
        }
        return false;
    }
}
