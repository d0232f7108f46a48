/*
 * Renders one block as a styled, tappable text button that opens the block's link in a browser.
 * initViews inflates the layout and finds the button text view. bindItem then applies the style
 * and text and installs a click handler that reads the link only at tap time.
 */
package com.solvevia.mdclib.inappmessage.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;
import com.solvevia.mdclib.inappmessage.bases.BaseBlockView;
import com.solvevia.mdclib.customviews.CustomTextviewFonts;
import com.solvevia.mdclib.util.Logger2;
import com.solvevia.mdcsdk.R;

public class ButtonBlockView extends BaseBlockView<VideoEmbed> {
    private CustomTextviewFonts buttonText;

    public ButtonBlockView(Context context) {
        super(context);
    }

    @Override protected void initViews() {
        inflate(getContext(), R.layout.item_button, this);
        buttonText = findViewById(R.id.textview_button);
    }

    /**
     * A null block hides the whole view; otherwise the text view found in initViews must already
     * exist.
     */
    public void bindItem(final VideoEmbed data) {
        if (data == null) {
            setVisibility(View.GONE);
        } else {
            // Display text as style
            buttonText.setStyleText(data.getStyle());
            String text = data.getText();
            // A missing text shows as empty.
            buttonText.setText(String.format("%s", text == null ? "" : text));
            // On click link
            buttonText.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        String link = data.getLink();
                        String http = "http://";
                        String https = "https://";
                        if (!link.startsWith(http) && !link.startsWith(https)) {
                            link = "http://" + link;
                        }
                        // Launch link in default browser
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        getContext().startActivity(browserIntent);
                    } catch (Exception e) {
                        Logger2.error("Error: " + e.getMessage());
                    }
                }
            });
        }
    }
}
