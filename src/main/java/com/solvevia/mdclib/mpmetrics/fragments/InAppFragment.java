/*
 * Shows an in-app notification as a bar across the top of the screen, with an icon on the left and
 * the title and subtitle beside it. The fragment must first be given its API handle and
 * notification through setDisplayState. onCreateView then builds the views in code from that
 * notification. A tap on the bar tracks the click, opens the call-to-action URL when there is one,
 * and removes the fragment.
 */
package com.solvevia.mdclib.mpmetrics.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvevia.mdclib.mpmetrics.DisplayState;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.mpmetrics.MdcConfig;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;

/**
 * A mini notification over the top of the current screen: its icon, title and text. A tap opens
 * its call to action (tracked as a click) and closes it.
 */
public class InAppFragment extends Fragment {
    /**
     * Both fields are null until setDisplayState runs, and onCreateView and the tap handler read
     * them without a check.
     */
    private MDCApi mdcApi;
    private InAppNotification notification;

    public static InAppFragment newInstance(MdcConfig config) {
        return new InAppFragment();
    }

    /**
     * Call this before the fragment's view is created, because onCreateView dereferences
     * notification straight away.
     */
    public void setDisplayState(MDCApi mdcApi, int intentId, DisplayState.DisplayProposal.ProposalRequest request) {
        this.mdcApi = mdcApi;
        this.notification = request.getNotification();
    }

    public InAppNotification getNotification() {
        return notification;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xee212121);
        layout.setPadding(24, 24, 24, 24);
        ImageView icon = new ImageView(getActivity());
        layout.addView(icon, new LinearLayout.LayoutParams(96, 96));
        // The icon is loaded only for a non-empty URL; otherwise the 96×96 pixel view stays blank
        // and still holds the text's place.
        if (!TextUtils.isEmpty(notification.getIconUrl())) Glide.with(getActivity()).load(notification.getIconUrl()).into(icon);
        LinearLayout texts = new LinearLayout(getActivity());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(24, 0, 0, 0);
        TextView title = new TextView(getActivity());
        title.setText(notification.getTitle());
        title.setTextColor(0xffffffff);
        TextView subtitle = new TextView(getActivity());
        subtitle.setText(notification.getSubtitle());
        subtitle.setTextColor(0xffe0e0e0);
        texts.addView(title);
        texts.addView(subtitle);
        layout.addView(texts);
        layout.setOnClickListener(v -> {
            // The type "3" is the same one SurveyActivity passes when its call-to-action button is
            // tapped.
            mdcApi.getPeople().trackNotification(notification, "3");
            if (!TextUtils.isEmpty(notification.getCallToActionUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getCallToActionUrl())));
            }
            // The fragment removes itself after startActivity, so the bar is gone whether or not a
            // URL was opened.
            getFragmentManager().beginTransaction().remove(this).commit();
        });
        // The frame fills the container, and the bar inside it is pinned to the top at its own
        // wrapped height.
        FrameLayout frame = new FrameLayout(getActivity());
        frame.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return frame;
    }
}
