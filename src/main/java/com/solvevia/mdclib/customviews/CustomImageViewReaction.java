/*
 * Marks a reaction image as chosen or not, and shows the choice through its opacity and size.
 */
package com.solvevia.mdclib.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A reaction's image: full and larger when chosen, faded otherwise.
 */
public class CustomImageViewReaction extends AppCompatImageView {
    public CustomImageViewReaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chosen gives the selected state, full opacity and 1.2 times the size, so 20% larger about
     * the view's pivot; not chosen gives half opacity and normal size.
     */
    public void setSelectedReaction(boolean selected) {
        setSelected(selected);
        setAlpha(selected ? 1f : 0.5f);
        setScaleX(selected ? 1.2f : 1f);
        setScaleY(selected ? 1.2f : 1f);
    }
}
