package vn.solvevia.base.views.fragments;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Base of the app's fragments: the host activity hands picked images to the visible one through
 * these hooks, which do nothing unless a fragment takes them.
 */
public abstract class BaseFragment extends Fragment {

    public void pushMultiImageFromChooseIntent(ArrayList<String> paths) {
    }

    public void pushImageFromChooseIntent(String pathImage, Bitmap thumbnail) {
    }
}
