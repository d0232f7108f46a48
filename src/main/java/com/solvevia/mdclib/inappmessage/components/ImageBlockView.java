/*
 * Renders one image block sized to the image's aspect ratio. On tap it either opens the block's
 * link in a browser or shows the image in a fullscreen dialog. bindItem sets the height, loads the
 * picture with Glide and installs the tap handler. showFullImage builds the dialog, whose touch
 * listener lets the user drag the image vertically to fade the dimmer and dismiss it. The drag
 * state is kept in the touchStartY field: each ACTION_DOWN resets it, and the following moves and
 * the release read it.
 */
package com.solvevia.mdclib.inappmessage.components;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;
import com.solvevia.mdclib.inappmessage.bases.BaseBlockView;
import com.solvevia.mdclib.inappmessage.utils.ReactionTracker;
import com.solvevia.mdclib.util.Logger2;
import com.solvevia.mdcsdk.R;

@SuppressLint("ViewConstructor") public class ImageBlockView extends BaseBlockView<VideoEmbed> {
    /**
     * Inline image for the block; the fullscreen dialog uses its own local ImageView of the same
     * name.
     */
    private ImageView imageView;

    public ImageBlockView(Context context) {
        super(context);
    }

    /**
     * Builds and shows a new transparent fullscreen dialog for the given url on each call. A tap
     * on the dimmer or a long enough drag dismisses it, and a failed load shows image_error.
     */
    private void showFullImage(final String url) {
        final Dialog imageDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageDialog.setContentView(View.inflate(getContext(), R.layout.dialog_fullimage, null));
        final ImageView imageView = imageDialog.findViewById(R.id.imageview_full);
        final View viewDimmer = imageDialog.findViewById(R.id.view_dimmer);
        Glide.with(getContext()).load(url).error(R.drawable.image_error).into(imageView);
        viewDimmer.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                imageDialog.dismiss();
            }
        });
        // On dismiss based on drag
        final float oldY = imageView.getY();
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Track touch y position to calculate the transparency
                        touchStartY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Calculate drag percentage
                        int translateY = (int) (event.getRawY() - touchStartY);
                        float value = Math.abs(event.getRawY() - touchStartY);
                        // Max drag is the distance from the touch point to the nearer screen edge
                        float max = Math.min(touchStartY, ReactionTracker.screenHeight - touchStartY);
                        // Example: with ReactionTracker.screenHeight at 2000 and a touch at 500,
                        // max is 500, so a 250-pixel drag gives percent 0.5 and dimmer alpha 0.5.
                        float percent = value / max;
                        // Use this percentage to turn down the opacity of the viewDimmer
                        viewDimmer.setAlpha(1.0f - percent);
                        // Show visual feedback to users adapt opacity and translationY to simulate movement
                        imageView.setY(oldY + translateY);
                        break;
                    case MotionEvent.ACTION_UP:
                        float diff = Math.abs(event.getRawY() - touchStartY);
                        // The 500-pixel threshold is measured from the ACTION_DOWN point in either
                        // direction and does not depend on screen size.
                        if (diff > 500) { // Close dialog when dragged more than 500 pixels
                            imageDialog.dismiss();
                        } else {
                            // Return positions by reversing back the drag motion
                            imageView.animate()
                                    .translationY(oldY)
                                    .setDuration(250)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .start();
                            // Restore opacity of dimmer to 1.0f
                            viewDimmer.animate()
                                    .alpha(1.0f)
                                    .setDuration(250)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .start();
                        }
                        break;
                }
                // Consume the event all the time
                return true;
            }
        });
        imageDialog.show();
    }

    /**
     * Raw screen y of the latest ACTION_DOWN in the fullscreen dialog, shared by the move and
     * release cases of the touch listener.
     */
    private float touchStartY;

    @Override protected void initViews() {
        inflate(getContext(), R.layout.item_image, this);
        imageView = findViewById(R.id.imageview_content);
    }

    /**
     * A null block hides the view; otherwise the block's url and link are read here and read again
     * when the image is tapped.
     */
    public void bindItem(final VideoEmbed data) {
        if (data == null) {
            setVisibility(View.GONE);
        } else {
            // Resize image view base on aspect ratio: h = w/r
            String url = data.getUrl();
            try {
                // Width and height arrive as strings. A null or non-numeric value throws
                // NumberFormatException, which is logged and leaves the current layout params in
                // place.
                float ratio = Integer.parseInt(data.getWidth()) * 1.0f / Integer.parseInt(data.getHeight());
                // Height is the dp250 dimension divided by width/height. For example, a 1600x900
                // image gives a ratio of about 1.78, so a 500-pixel dimension yields about 281
                // pixels.
                float height = getResources().getDimensionPixelSize(R.dimen.dp250) / ratio;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp5);
                imageView.setLayoutParams(params);
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
            // Display image
            imageView.setImageResource(R.drawable.image_error);
            if (!TextUtils.isEmpty(url)) {
                // Load and show image
                Glide.with(getContext()).load(data.getUrl()).error(R.drawable.image_error).into(imageView);
            }
            // On click link
            imageView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        String link = data.getLink();
                        if (TextUtils.isEmpty(link)) {
                            showFullImage(data.getUrl());
                        } else {
                            String http = "http://";
                            String https = "https://";
                            if (!link.startsWith(http) && !link.startsWith(https)) {
                                link = "http://" + link;
                            }
                            // Launch link in default browser
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            getContext().startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                        Logger2.error("Error: " + e.getMessage());
                    }
                }
            });
        }
    }
}
