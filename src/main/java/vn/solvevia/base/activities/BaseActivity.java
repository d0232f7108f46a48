/*
 * Shared base for activities. On creation it fills a handler, the `ImageLoader.getInstance()`
 * result, a layout inflater and the resources, each only while that field is still null, so a
 * value a subclass set earlier is kept. On destroy the handler is given to `Utils.clearHandler`.
 * It also offers a helper that decodes bytes as UTF-8 text.
 */
package vn.solvevia.base.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;

import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.base.utils.helpers.Utils;
import vn.solvevia.base.utils.imageloader.ImageLoader;

/**
 * Base activity for all activities.
 */
public abstract class BaseActivity extends AppCompatActivity implements AppConstants {

    protected Handler handler;

    protected ImageLoader imageLoader;

    protected LayoutInflater inflater;

    protected Resources resources;

    /**
     * Never assigned here; subclasses are left to set it.
     */
    protected View root;

    /**
     * Initializes the shared helpers if they are not set yet.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (handler == null) {
            // A `Handler` built without a looper binds to the current thread's looper, which in
            // `onCreate` is the main thread.
            handler = new Handler();
        }
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        if(inflater==null){
            inflater = LayoutInflater.from(this);
        }

        if(resources==null){
            resources = getResources();
        }
    }

    /**
     * Event on destroy view
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.clearHandler(handler);
    }


    /**
     * Returns null, not an empty string, for a null or zero-length array. UTF-8 is always
     * supported, so the declared exception cannot arise in practice, but callers still have to
     * handle it.
     */
    protected String convert(byte[] cpttBytes) throws UnsupportedEncodingException {
        String cpttString = null;
        if(cpttBytes!=null && cpttBytes.length>0){
            cpttString = new String(cpttBytes, "UTF-8");
        }
        return cpttString;
    }
}
