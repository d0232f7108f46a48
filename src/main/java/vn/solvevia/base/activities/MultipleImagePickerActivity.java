/*
 * Screen for picking one or more gallery images by media-store id, plus static helpers for the
 * calling screen. `start` writes the initial id list to a private preferences entry and launches
 * the screen for a result. `onCreate` reads and removes that list and hands it to the view holder.
 * When the choose item is tapped, the holder's selected ids are written back to the same entry and
 * `RESULT_OK` is returned with the launch extras. The caller then reads the ids with
 * `getImagesData` or `getImagesUriData`, so ids pass both ways only through that preferences
 * entry.
 */
package vn.solvevia.base.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import vn.solvevia.base.R;
import vn.solvevia.base.utils.helpers.StringUtils;
import vn.solvevia.base.views.viewholders.MultipleImagePickerViewHolder;

public class MultipleImagePickerActivity extends BaseActivity {
    public final String TAG = MultipleImagePickerActivity.class.getName();

    /**
     * Used both as the preferences file name and as the single key inside it.
     */
    public static final String IMAGE_DATA = MultipleImagePickerActivity.class.getName() +"@imageData";
    public static final String SCREEN_TAG = "screenTag";
    public static final String IS_MULTIPLE_PICK = "isMultiplePick";
    public static final String SCREEN_TITLE = "screenTitle";

    /**
     * Created in `onCreate`; it stays null if setup throws there.
     */
    private MultipleImagePickerViewHolder viewHolder;

    /**
     * context must be an Activity, or the cast throws. The result comes back with request code
     * ActivityRequestCode.MULTIPLE_IMAGE_PICKER.
     */
    public static void start(Context context, String fragmentTag, boolean isMultiplePick, String screenTitle, ArrayList<Integer> initImagesData) {
        Activity activity = (Activity) context;

        Intent intent = new Intent(activity, MultipleImagePickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_MULTIPLE_PICK, isMultiplePick);
        bundle.putString(SCREEN_TAG, fragmentTag);
        bundle.putString(SCREEN_TITLE, screenTitle);

        // A null list is stored as an empty one, so the screen always finds a saved list.
        if(initImagesData==null){
            initImagesData = new ArrayList<>();
        }

        saveData(context, initImagesData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, ActivityRequestCode.MULTIPLE_IMAGE_PICKER);
    }

    /**
     * Reads the stored ids without removing them. Any failure gives an empty list.
     */
    @Deprecated
    public static ArrayList<Integer> getImagesData(Context context, Intent data){
        try {
            String imagesId = getData(context);
            return StringUtils.stringToIntegerArrayList(imagesId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Reads and then removes the stored ids, so each saved list is handed out once. Any failure
     * gives an empty list.
     */
    public static ArrayList<Integer> getImagesData(Context context){
        try {
            String imagesId = getData(context);
            delData(context);
            return StringUtils.stringToIntegerArrayList(imagesId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Appends the id as a path segment to the external images URI; for example, id 42 gives that
     * base URI followed by "/42". Returns `Uri.EMPTY` on failure.
     */
    public static Uri getImageUriFromId(int imageId){
        try {
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Uri.EMPTY;
    }

    @Deprecated
    public static ArrayList<Uri> getImagesUriData(Context context, Intent data){
        try {
            ArrayList<Uri> imagesUri = new ArrayList<>();
            ArrayList<Integer> imagesId = getImagesData(context);
            for (int i = 0; i < imagesId.size(); i++) {
                imagesUri.add(getImageUriFromId(imagesId.get(i)));
            }

            return imagesUri;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public static ArrayList<Uri> getImagesUriData(Context context){
        try {
            ArrayList<Uri> imagesUri = new ArrayList<>();
            ArrayList<Integer> imagesId = getImagesData(context);
            for (int i = 0; i < imagesId.size(); i++) {
                imagesUri.add(getImageUriFromId(imagesId.get(i)));
            }

            return imagesUri;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Maps the given ids straight to URIs without touching preferences. A null list throws inside
     * the try, which yields an empty list.
     */
    public static ArrayList<Uri> getImagesUriData(ArrayList<Integer> initImagesData){
        try {
            ArrayList<Uri> imagesUri = new ArrayList<>();
            for (int i = 0; i < initImagesData.size(); i++) {
                imagesUri.add(getImageUriFromId(initImagesData.get(i)));
            }

            return imagesUri;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Returns null when the media store cannot load the image.
     */
    public static Bitmap getImageBitmap(Context context, Uri imageUri) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Bitmap getImageBitmap(Context context, int imageId) {
        Uri imageUri = getImageUriFromId(imageId);
        return getImageBitmap(context, imageUri);
    }

    /**
     * Requests the media store's small thumbnail for the id. There is no catch here, so failures
     * reach the caller.
     */
    public static Bitmap getImageThumbBitmap(Context context, int imageId) {
        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /**
     * The intent must carry extras: `getExtras()` returns null when there are none, and this call
     * would then throw.
     */
    public static String getFragmentTag(Intent data){
        return data.getExtras().getString(SCREEN_TAG);
    }

    public static boolean isMultiplePick(Intent data){
        // Treats a missing flag as multiple pick.
        return data.getExtras().getBoolean(IS_MULTIPLE_PICK, true);
    }

    /**
     * Returns an empty string when nothing is stored.
     */
    private static String getData(Context context){
        SharedPreferences preferences = context.getSharedPreferences(IMAGE_DATA, Context.MODE_PRIVATE);
        return preferences.getString(IMAGE_DATA, "");
    }

    private static void saveData(Context context, ArrayList<Integer> imagesId){
        SharedPreferences preferences = context.getSharedPreferences(IMAGE_DATA, Context.MODE_PRIVATE);
        String idsString = StringUtils.convertIntegerArrayListToString(imagesId);
        // `apply` updates the in-memory preferences at once and writes to disk later, so the
        // activity launched right after `start` already sees the list.
        preferences.edit().putString(IMAGE_DATA, idsString).apply();
    }

    private static void delData(Context context){
        SharedPreferences preferences = context.getSharedPreferences(IMAGE_DATA, Context.MODE_PRIVATE);
        preferences.edit().remove(IMAGE_DATA).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup shows a blank view instead of crashing, and `viewHolder` then
        // stays null.
        try {
            setContentView(R.layout.activity_multiple_image_picker);

            final Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle(getIntent().getExtras().getString(SCREEN_TITLE));

            // Consumes the list saved by `start`, so the entry stays empty until the user
            // confirms.
            ArrayList<Integer> initImagesData = getImagesData(MultipleImagePickerActivity.this);
            boolean isMultiplePick = isMultiplePick(getIntent());

            View rootView = findViewById(R.id.multiple_image_picker);
            viewHolder = new MultipleImagePickerViewHolder(MultipleImagePickerActivity.this, rootView, initImagesData, isMultiplePick);
        } catch (Exception e) {
            e.printStackTrace();
            setContentView(new View(MultipleImagePickerActivity.this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multiple_image_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (item.getItemId() == R.id.choose_this_photos) {
                // Copies the launch extras so the caller can read the screen tag and the pick mode
                // back with `getFragmentTag` and `isMultiplePick`.
                Bundle bundle = new Bundle(getIntent().getExtras());

                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);

                // The selected ids overwrite the stored entry, which the caller reads after
                // receiving `RESULT_OK`.
                saveData(MultipleImagePickerActivity.this, viewHolder.selectedImages);
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed once the item has been handled, including items passed to super.
            if (viewHolder != null && viewHolder.photoAdapter != null) viewHolder.closeCursor();
        }
        // Reached for other menu items and when handling a known item threw.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Returns the launch intent as result data, so the screen tag and pick mode stay readable
        // after a cancel.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
