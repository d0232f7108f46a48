/*
 * Sets a text view's style from a word, keeping its current font family.
 */
package com.solvevia.mdclib.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose style a block names: "bold", "italic" or "bold_italic" (others: normal).
 */
public class CustomTextviewFonts extends AppCompatTextView {
    public CustomTextviewFonts(Context context) {
        super(context);
    }

    public CustomTextviewFonts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matching is exact and case-sensitive, so null, "Bold" or any other word gives
     * Typeface.NORMAL; calling equals on the literals keeps null from throwing.
     */
    public void setStyleText(String style) {
        int typeface = Typeface.NORMAL;
        if ("bold".equals(style)) typeface = Typeface.BOLD;
        else if ("italic".equals(style)) typeface = Typeface.ITALIC;
        else if ("bold_italic".equals(style)) typeface = Typeface.BOLD_ITALIC;
        // Typeface.create derives the style from the current typeface, so a family set earlier, in
        // XML or in code, is kept.
        setTypeface(Typeface.create(getTypeface(), typeface));
    }
}
