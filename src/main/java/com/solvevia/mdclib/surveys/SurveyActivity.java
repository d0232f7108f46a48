/*
 * Shows full-screen content for a display state, which is looked up by the intent id in the
 * launching intent. A SurveyProposal is shown as a survey, and any other request is shown as a
 * takeover notification. The views are built in code on a vertical, centred layout. Tapping the
 * takeover's button or any survey choice tracks the tap and closes the activity.
 */
package com.solvevia.mdclib.surveys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvevia.mdclib.mpmetrics.DisplayState;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdclib.mpmetrics.entities.Survey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full-screen display of the SDK: a take-over notification (image, title, text and its call to
 * action, which is tracked as a click) or a survey (its question and choices; the answer is
 * tracked as "survey_answer").
 */
public class SurveyActivity extends Activity {
    public static final String INTENT_ID_KEY = "com_solvevia_mdclib.surveys.SurveyActivity.INTENT_ID_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without the id extra uses -1, and when no state comes back the activity
        // finishes without showing anything.
        DisplayState state = DisplayState.claim(getIntent().getIntExtra(INTENT_ID_KEY, -1));
        if (state == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        // Any request that is not a SurveyProposal is cast to ProposalRequest, so a request of
        // another type would make this cast fail.
        if (state.getRequest() instanceof DisplayState.DisplayProposal.SurveyProposal) {
            showSurvey(layout, (DisplayState.DisplayProposal.SurveyProposal) state.getRequest());
        } else {
            showTakeover(layout, (DisplayState.DisplayProposal.ProposalRequest) state.getRequest());
        }
        setContentView(layout);
    }

    /**
     * Adds a centred white TextView at the given size in sp to the layout, and returns it.
     */
    private TextView text(LinearLayout layout, String value, float size) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(0xffffffff);
        view.setGravity(Gravity.CENTER);
        layout.addView(view);
        return view;
    }

    private void showTakeover(LinearLayout layout, DisplayState.DisplayProposal.ProposalRequest request) {
        final InAppNotification notification = request.getNotification();
        // The layout's background comes from the request's dark colour, so the white text stays
        // readable.
        layout.setBackgroundColor(request.getDarkColor());
        if (!TextUtils.isEmpty(notification.getImageUrl())) {
            ImageView image = new ImageView(this);
            // The image is added only when there is an image URL; it fills the width at a fixed
            // height of 600 pixels, and Glide loads it into the view.
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
            Glide.with(this).load(notification.getImageUrl()).into(image);
        }
        text(layout, notification.getTitle(), 22);
        text(layout, notification.getSubtitle(), 16);
        Button cta = new Button(this);
        // An empty or null call-to-action text falls back to "OK".
        cta.setText(TextUtils.isEmpty(notification.getCtaText()) ? "OK" : notification.getCtaText());
        cta.setOnClickListener(v -> {
            MDCApi.shared().getPeople().trackNotification(notification, "3");
            if (!TextUtils.isEmpty(notification.getCallToActionUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getCallToActionUrl())));
            }
            // The activity closes whether or not a URL was opened, and the activity that was
            // opened, if any, comes on top.
            finish();
        });
        layout.addView(cta);
    }

    private void showSurvey(LinearLayout layout, DisplayState.DisplayProposal.SurveyProposal proposal) {
        final Survey survey = proposal.getSurvey();
        // The survey image becomes the background only when there is one; otherwise the layout
        // keeps the default background.
        if (proposal.getImage() != null) layout.setBackground(new BitmapDrawable(getResources(), proposal.getImage()));
        text(layout, survey.getQuestion(), 20);
        // Each choice gets its own button, so a survey with no choices shows only its question and
        // can be left only with Back.
        for (final String choice : survey.getChoices()) {
            Button button = new Button(this);
            button.setText(choice);
            button.setOnClickListener(v -> {
                try {
                    // Each answer is tracked once as "survey_answer" with the survey id and the
                    // chosen text, and the activity finishes right after.
                    MDCApi.shared().track("survey_answer", new JSONObject().put("survey_id", survey.getId()).put("answer", choice));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                finish();
            });
            layout.addView(button);
        }
    }
}
