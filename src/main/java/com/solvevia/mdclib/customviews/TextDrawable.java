/*
 * Draws a string centred on a filled circle, such as a sender's initials shown as an avatar.
 * Settings go through a chain of interfaces: builder().setup(), then font size, boldness and text
 * colour, then asShapeBuilder().buildRound(text, color). One Builder object backs every step of
 * the chain. Each drawable copies the builder's settings into its own two paints when it is built.
 */
package com.solvevia.mdclib.customviews;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text, such as initials, on a round coloured background.
 */
public class TextDrawable extends Drawable {
    private final String text;
    /**
     * Paints the circle in the colour given to buildRound.
     */
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Builder builder, String text, int color) {
        this.text = text;
        circlePaint.setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextSize(builder.fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static IBuilder builder() {
        return new Builder();
    }

    public interface IBuilder {
        IConfigBuilder setup();
    }

    public interface IConfigBuilder {
        IConfigBuilder setFontSize(int size);

        IConfigBuilder setBold();

        IConfigBuilder setTextColor(int color);

        IShapeBuilder asShapeBuilder();
    }

    public interface IShapeBuilder {
        TextDrawable buildRound(String text, int color);
    }

    private static class Builder implements IBuilder, IConfigBuilder, IShapeBuilder {
        /**
         * Defaults are 30-pixel text, not bold, in opaque white; a builder reused after setBold
         * stays bold for every later drawable.
         */
        private int fontSize = 30;
        private boolean bold;
        private int textColor = 0xffffffff;

        @Override public IConfigBuilder setup() { return this; }
        @Override public IConfigBuilder setFontSize(int size) { fontSize = size; return this; }
        @Override public IConfigBuilder setBold() { bold = true; return this; }
        @Override public IConfigBuilder setTextColor(int color) { textColor = color; return this; }
        @Override public IShapeBuilder asShapeBuilder() { return this; }
        @Override public TextDrawable buildRound(String text, int color) { return new TextDrawable(this, text, color); }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the smaller side, so in bounds of 100 by 60 the circle has radius 30
        // and fits the height.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, circlePaint);
        // Ascent is negative, so this puts the baseline where the glyphs sit centred: with centre
        // 50, ascent -28 and descent 7, y = 50 - (-21)/2 = 60.5.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    /**
     * The filter reaches only the circle paint; the text keeps its own colour.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
