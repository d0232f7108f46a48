/*
 * Renders one video block as a preview image with a play button and a styled title, inside a frame
 * sized to 16:9. bindItem sizes the frame from the screen width and sets the title. It then hands
 * the preview and play views, together with the url, to the block's display method.
 */
package com.solvevia.mdclib.inappmessage.components;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;
import com.solvevia.mdclib.inappmessage.bases.BaseBlockView;
import com.solvevia.mdclib.customviews.CustomTextviewFonts;
import com.solvevia.mdcsdk.R;

public class VideoBlockView extends BaseBlockView<VideoEmbed> {
    /**
     * Width divided by height of the video frame, about 1.78.
     */
    private final float aspectRatio = 16.0f / 9.0f;

    private ImageView previewImage, playButton;

    private CustomTextviewFonts titleText;

    private RelativeLayout layoutParent;

    public VideoBlockView(Context context) {
        super(context);
    }

    @Override protected void initViews() {
        inflate(getContext(), R.layout.item_video, this);
        layoutParent = findViewById(R.id.layout_parent);
        previewImage = findViewById(R.id.imageview_preview_video);
        titleText = findViewById(R.id.textview_title_view);
        playButton = findViewById(R.id.imageview_play);
    }

    public void bindItem(final VideoEmbed data) {
        // A null block hides the view.
        if (data == null) {
            setVisibility(View.GONE);
        } else {
            // Set aspect ratio
            float width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.dp16);
            float height = width / aspectRatio;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp5);
            layoutParent.setLayoutParams(params);
            // Text view as style
            titleText.setStyleText(data.getStyle());
            String text = data.getText();
            // A missing text shows as empty.
            titleText.setText(String.format("%s", text == null ? "" : text));
            // Load and show video
            String url = data.getUrl();
            data.display(getContext(), previewImage, playButton, url);
        }
    }
}
