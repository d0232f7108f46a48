/*
 * Shows one in-app message received through the launching intent: it unpacks a parcelled message
 * and an unread count from the "DATA_NOTICE" bundle, wraps the message in an InAppNotification and
 * picks a screen by its type. MINI and TAKEOVER messages are drawn here with their own layouts,
 * where the call-to-action opens its URL with an ACTION_VIEW intent and the back or close images
 * end the activity. HTML messages are handed to HTMLActivity and this activity closes. Any other
 * type, or a missing extra, shows a toast and closes. Images are fetched with Glide, falling back
 * to bundled drawables on error.
 */
package com.solvevia.mdclib.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.solvevia.mdclib.util.Logger2;
import com.solvevia.mdclib.util.ToastHelper;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdcsdk.R;

public class DetailMessageActivity extends AppCompatActivity {

    /**
     * Unread count as text, filled from the extras bundle in onCreate before any layout is built;
     * it stays "0" when the key is absent.
     */
    private String unreadCount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        InAppNotification mInAppNotification = null;

        // The outer "DATA_NOTICE" key and the "NOTIFICATION" and "UNREAD" keys inside it must
        // match what the sender used; without the outer extra no notification is built and the
        // else branch closes the screen.
        if (i != null && i.hasExtra("DATA_NOTICE")) {
            Bundle b = i.getBundleExtra("DATA_NOTICE");
            BaseMessage message = b.<BaseMessage>getParcelable("NOTIFICATION");
            mInAppNotification = new InAppNotification(message);
            // Read before the switch because both show methods use the field when filling the
            // badge.
            unreadCount = b.getString("UNREAD", "0");
        }

        if (mInAppNotification != null)
            switch (mInAppNotification.getType()) {
                case MINI:
                    showMiniMessage(mInAppNotification);
                    break;
                case TAKEOVER:
                    showTakeoverMessage(mInAppNotification);
                    break;
                case HTML:
                    launchHtmlActivity(mInAppNotification);
                    break;
                // Any type other than the three above lands here and closes the activity.
                default:
                    showUnsupportedMessage(mInAppNotification);
                    break;
            }
        else {
            Toast.makeText(this, "Cannot found message!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void launchHtmlActivity(BaseMessage message) {
        Logger2.debug("Detail notification", "Sending intent for html notification.");
        // The notification is put under "NOTIFICATION", the key HTMLActivity reads; this compiles
        // because InAppNotification is a BaseMessage and BaseMessage is parcelable.
        Intent intent = new Intent(DetailMessageActivity.this, HTMLActivity.class);
        intent.putExtra("NOTIFICATION", message);
        startActivity(intent);
        // Finishing right after starting means pressing back from the HTML screen does not return
        // to this empty screen.
        finish();
    }

    /** Opens the message's call-to-action link, if it has one; a link nothing can open is reported. */
    private void openCallToAction(InAppNotification notification) {
        String urlString = notification.getCallToActionUrl();
        // A null or empty URL makes the tap do nothing.
        if (!TextUtils.isEmpty(urlString)) {
            try {
                Uri uri = Uri.parse(urlString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (IllegalArgumentException | ActivityNotFoundException e) {
                Logger2.warn("MDCLib", "Can't open notification URI, will not take any action" + e.getMessage());
                ToastHelper.show(DetailMessageActivity.this, e.getMessage());
            }
        }
    }

    private void showTakeoverMessage(final InAppNotification notification) {
        // The layout must be set first; every findViewById below looks up ids in it.
        setContentView(R.layout.layout_message_takeover);

        final ImageView thumbnail = findViewById(R.id.imageview_thumbnails);
        final ImageView icon = findViewById(R.id.imageview_mini_thumbnail);
        final ImageView imageBack = findViewById(R.id.imageview_back);
        final ImageView imageClose = findViewById(R.id.imageview_close);
        final TextView btnEvent = findViewById(R.id.textview_open_cta);
        final TextView title = findViewById(R.id.textview_title_notify);
        final TextView subtitle = findViewById(R.id.textview_content_notify);

        final TextView unread = findViewById(R.id.textview_unread);
        unread.setText(String.format("%s", unreadCount));
        // Example: an UNREAD of "3" shows the badge with 3, while the default "0" hides it.
        unread.setVisibility(unreadCount.equals("0") ? View.GONE : View.VISIBLE);

        // Only this button opens the link; back and close both just finish.
        btnEvent.setOnClickListener(v -> openCallToAction(notification));

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnEvent.setText(notification.getCtaText());
        title.setText(notification.getTitle());
        subtitle.setText(notification.getSubtitle());
        // Icon and main image load asynchronously with a crossfade, each with its own bundled
        // drawable if loading fails.
        Glide.with(this).load(notification.getIconUrl()).transition(DrawableTransitionOptions.withCrossFade()).error(R.drawable.icon_df).centerCrop().into(icon);
        Glide.with(this).load(notification.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).error(R.drawable.image_df).centerCrop().into(thumbnail);

    }

    private void showUnsupportedMessage(InAppNotification mInAppNotification) {
        Toast.makeText(this, "NormalMessage not support visible!", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showMiniMessage(final InAppNotification notification) {
        setContentView(R.layout.layout_message_mini);

        final RelativeLayout layoutNotify = findViewById(R.id.notificationMini);
        final ImageView thumbnail = findViewById(R.id.imageview_thumbnails);
        final ImageView imageBack = findViewById(R.id.imageview_back);
        final TextView title = findViewById(R.id.textview_title_notify);
        final TextView content = findViewById(R.id.textview_content_notify);
        final TextView unread = findViewById(R.id.textview_unread);
        unread.setText(String.format("%s", unreadCount));

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // On this screen the whole notification area is the tap target for the call-to-action.
        layoutNotify.setOnClickListener(view -> openCallToAction(notification));

        title.setText(notification.getTitle());
        content.setText(notification.getSubtitle());
        // The same bundled icon serves as placeholder while loading and as the image on failure.
        Glide.with(this).load(notification.getIconUrl()).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.icon_df).error(R.drawable.icon_df).centerCrop().into(thumbnail);
    }
}
