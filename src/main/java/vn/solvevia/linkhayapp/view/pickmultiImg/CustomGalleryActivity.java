/*
 * Shows the device's images in a three-column grid and returns the chosen paths to the caller as
 * an activity result. The intent action picks the mode. With ACTION_MULTIPLE_PICK, taps go to the
 * adapter's changeSelection, and the OK button returns the selection in tap order as the
 * "all_path" string array. With any other non-null action, a tap returns that one path as
 * "single_path" at once. Images are read from MediaStore in getGalleryPhotos and handed to the
 * adapter through a Handler post after the listeners are set.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.realtime.cluster.Socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.databinding.GalleryBinding;
import vn.solvevia.linkhayapp.view.activity.BaseActivity;

public class CustomGalleryActivity extends BaseActivity {

    String action;

    /**
     * Read once in init as the adapter's limit on chosen images; being static, a new value applies
     * to every picker opened after it is set.
     */
    public static int MAX_UPLOAD_IMAGE = 10;
    GalleryBinding binding;


    Handler handler;
    ImageListRecyclerAdapter imageListRecyclerAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of both setContentView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);
        // DataBindingUtil sets the layout again and returns the binding, which init needs for the
        // grid and OK button.
        binding = DataBindingUtil.setContentView(CustomGalleryActivity.this, R.layout.gallery);

        action = getIntent().getAction();
        // Without an action there is no mode to choose, so the screen closes without calling
        // setResult and the caller gets the default canceled result.
        if (action == null) {
            finish();
            return;
        }
        init();

    }

    private void init() {
        // Created on the thread running onCreate, so posts to it run on the main thread.
        handler = new Handler();
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageListRecyclerAdapter = new ImageListRecyclerAdapter(getApplicationContext());
        imageListRecyclerAdapter.setMaxChoseImg(MAX_UPLOAD_IMAGE);
        binding.recyclerView.setAdapter(imageListRecyclerAdapter);
        // The bottom bar with the OK button only shows in multiple pick; in single pick the first
        // tap ends the screen.
        if (action.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK)) {
            findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
            imageListRecyclerAdapter.setMultiplePick(true);
        } else {
            findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
        }
        imageListRecyclerAdapter.setEventListner(new ImageListRecyclerAdapter.EventListener() {
            @Override
            public void onItemClickListener(int position, ImageListRecyclerAdapter.VerticalItemHolder holder) {

                if (imageListRecyclerAdapter.isMultiSelected()) {
                    imageListRecyclerAdapter.changeSelection(holder, position);
                } else {
                    CustomGallery item = imageListRecyclerAdapter.getItem(position);
                    Intent data = new Intent();
                    data.putExtra("single_path", item.getSdcardPath());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });

        binding.btnGalleryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listImgSort holds the paths in the order they were tapped, so the result array
                // keeps that order.
                ArrayList<String> selectedFiles = imageListRecyclerAdapter.listImgSort;
                String[] allPath = new String[selectedFiles.size()];
                for (int i = 0; i < allPath.length; i++) {
                    // A null or empty path leaves a null slot instead of being dropped, so the
                    // array length always equals the number of selections.
                    if (selectedFiles.get(i) != null && selectedFiles.get(i).length() > 0) {
                        allPath[i] = selectedFiles.get(i);
                    }
                }
                Intent data = new Intent().putExtra("all_path", allPath);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });


        // The runnable is posted to handler, which belongs to the thread that ran init. So the
        // query and addAll run there, not on this new thread, whose own loop then ends at once.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler.post(new Runnable() {
                    public void run() {
                        imageListRecyclerAdapter.addAll(getGalleryPhotos());
                    }
                });
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        };
        thread.start();
    }


    /**
     * Queries every external image ordered by _ID ascending, keeps only the DATA path, then
     * reverses the list so the highest _ID comes first. A null or empty cursor gives an empty
     * list. Any exception is printed and the rows collected so far are still returned.
     */
    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> galleryList = new ArrayList<>();

        try {
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;

            Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();

                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.setSdcardPath(imagecursor.getString(dataColumnIndex));

                    galleryList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.reverse(galleryList);
        return galleryList;
    }

    /**
     * The BaseActivity hooks below have empty bodies; this screen takes no action on them.
     */
    @Override
    protected void initBaseView() {

    }

    @Override
    public void updateListInapp(List<BaseMessage> inApps) {

    }

    @Override
    public void onLogIn(boolean isSuccess, String info) {

    }

    @Override
    public void onLogout(boolean isSuccess, String info) {

    }

    @Override
    public void onReconnecting(Socket socket) {

    }
}
