/*
 * Renders one text block, styled by the block's style, either as plain text or as a single
 * clickable link.
 */
package com.solvevia.mdclib.inappmessage.components;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;
import com.solvevia.mdclib.inappmessage.bases.BaseBlockView;
import com.solvevia.mdclib.customviews.CustomTextviewFonts;
import com.solvevia.mdcsdk.R;

public class TextBlockView extends BaseBlockView<VideoEmbed> {
    private CustomTextviewFonts textView;

    public TextBlockView(Context context) {
        super(context);
    }

    @Override protected void initViews() {
        inflate(getContext(), R.layout.item_text, this);
        textView = findViewById(R.id.textView_content);
    }

    /**
     * A null block hides the view; bindItem relies on initViews having already found the text
     * view.
     */
    public void bindItem(final VideoEmbed data) {
        if (data == null) {
            setVisibility(View.GONE);
        } else {
            textView.setStyleText(data.getStyle());
            if (!TextUtils.isEmpty(data.getLink())) {
                // With a link, the text is wrapped in an anchor and parsed as HTML.
                // LinkMovementMethod is what makes the anchor respond to taps, which then open its
                // URL through the platform's link handling.
                textView.setText(Html.fromHtml("<a href=\"" + data.getLink() + "\">" + data.getText() + "</a>"));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(data.getText());
            }
        }
    }
}
