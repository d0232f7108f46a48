/*
 * Draws an overlay of unseen in-app messages on top of whichever activity is resumed: a badge with
 * a count, or a swipeable card stack, and it also opens popup, mini, takeover and HTML messages.
 * The activity lifecycle callbacks drive it. onActivityResumed stores the activity and rebuilds
 * the overlay after a delay scaled by the animation setting, and onActivityPaused removes the
 * overlay and records which view was visible in savedState, which the next inflation restores. The
 * unseen list is held by MDCApi.shared() and shared with the rest of the SDK; the preview views
 * read its size or first entry, and refreshDisplay syncs the views with it after any change.
 * Display paths hold DisplayState's lock, and when a message can't be shown it is marked unseen
 * again and the badge is shown instead.
 */
package com.solvevia.mdclib.inappmessage.previews;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.solvevia.mdclib.activities.DetailMessageActivity;
import com.solvevia.mdclib.activities.HTMLActivity;
import com.solvevia.mdclib.util.Logger2;
import com.solvevia.mdclib.util.ScreenColorUtils;
import com.solvevia.mdclib.util.ViewUtils;
import com.solvevia.mdclib.customviews.cardstack.CardStack;
import com.solvevia.mdclib.htmlMessage.WebViewC;
import com.solvevia.mdclib.inappmessage.adapters.CardAdapter;
import com.solvevia.mdclib.inappmessage.models.reply.ReactionMessage;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.inappmessage.fragments.DetailPopupFragment;
import com.solvevia.mdclib.inappmessage.fragments.DismissListener;
import com.solvevia.mdclib.mpmetrics.HistoryActivity;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.mpmetrics.ConfigurationChecker;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdclib.mpmetrics.fragments.InAppFragment;
import com.solvevia.mdclib.mpmetrics.BaseMetricsManager;
import com.solvevia.mdclib.mpmetrics.MdcConfig;
import com.solvevia.mdclib.mpmetrics.DisplayState;
import com.solvevia.mdclib.surveys.SurveyActivity;
import com.solvevia.mdcsdk.R;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements CardStack.CardListener so the card stack reports swipes and an emptied stack back
 * here. The constructor stores itself in a static field, which is how the static display methods
 * reach the live views.
 */
public class PreviewManager extends BaseMetricsManager implements CardStack.CardListener {

    /**
     * Created without a Looper argument, so it posts to the thread that constructed the manager.
     * It is used only to delay addBadgeViews in updateVisibility.
     */
    private Handler handler = new Handler();
    private Activity activity;
    private RelativeLayout badgeLayout;
    private TextView badgeCount;
    private CardStack cardStack;
    private CardAdapter cardAdapter;
    /**
     * Starts as GONE and changes only through setDisplayVisibility. While it is GONE,
     * refreshDisplay and the lifecycle callbacks tear the views down instead of showing them.
     */
    private Visibility visibility = Visibility.GONE;
    private RelativeLayout rootLayout;
    /**
     * Non-null while a normal-message popup is open, and set back to null by its dismiss listener.
     * Both show paths check it, so a second message goes to the badge instead of opening a second
     * popup.
     */
    private DetailPopupFragment dialog;
    /**
     * A static copy of the config, so the static showMiniNotification can build its InAppFragment
     * without an instance.
     */
    private static MdcConfig mpMetrics;
    /**
     * Holds the most recently constructed manager. getInstance returns it, or null if no manager
     * has been built yet.
     */
    private static PreviewManager instance;

    /**
     * 0 means neither preview view was visible, 1 means the badge and 2 means the card stack.
     * onActivityPaused writes it and inflateBadgeViews reads it to restore the same view on the
     * next screen.
     */
    private int savedState = 0;

    public PreviewManager(MDCApi mdcApi, MdcConfig config) {
        super(mdcApi, config);
        mpMetrics = config;
        // Each new manager replaces the previous one as the target of getInstance().
        instance = this;

    }


    /**
     * Returns the global transition animation scale, which updateVisibility multiplies by 500 ms.
     * A scale of 0.5 gives 250 ms and a scale of 0 gives no delay. Below API 17, or when the
     * setting is absent, it uses 1.0.
     */
    private float getAnimationScale(Context context) {
        float scale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                scale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE);
            } catch (Settings.SettingNotFoundException e) {
                scale = 1.0f;
                Logger2.error("Preview manager", "Couldn't get animation scale: " + e.getMessage());
            }
        } else {
            scale = 1.0f;
        }

        return scale;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;

    }

    /**
     * Runs once the container has been laid out. It inflates the badge layout into the root,
     * caches the views, wires the badge click and sets the card listener. It then restores the
     * state saved at pause, or clears everything when there is nothing unseen.
     */
    private void inflateBadgeViews(RelativeLayout root, LayoutInflater inflater) {
        inflater.inflate(R.layout.layout_badgeviews, root, true);

        // These lookups expect the inflated layout to contain these ids. rootLayout is also the
        // view that removeBadgeRoot later detaches.
        rootLayout = root.findViewById(R.id.launcher_root);
        badgeCount = rootLayout.findViewById(R.id.launcher_badge_count);
        cardStack = rootLayout.findViewById(R.id.cardstack_message);
        badgeLayout = rootLayout.findViewById(R.id.layout_badge);
        badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation fade = AnimationUtils.loadAnimation(activity, R.anim.scale);
                badgeLayout.startAnimation(fade);
                // Opens the history screen when more than one message is unseen, or shows the
                // single message directly.
                openUnseen();

            }
        });
        cardStack.setListener(this);
        // The card stack and the badge are raised within their parent first, and then the whole
        // container is raised above the activity's content.
        cardStack.bringToFront();
        badgeLayout.bringToFront();
        rootLayout.bringToFront();

        if (MDCApi.shared().getListNotificationUnseen() != null && !MDCApi.shared().getListNotificationUnseen().isEmpty()) {
            // Restores the card stack. The adapter is dropped so that updatePreview, which sees
            // the stack visible, reaches showCardStack and binds a new adapter to the current
            // list.
            if (savedState == 2) {
                cardStack.setVisibility(View.VISIBLE);
                badgeLayout.setVisibility(View.GONE);
                cardStack.reset(true);
                cardAdapter = null;
            } else if (savedState == 1) {
                cardStack.setVisibility(View.GONE);
                badgeLayout.setVisibility(View.VISIBLE);
            } else if (savedState == 0) {
                cardStack.setVisibility(View.GONE);
                badgeLayout.setVisibility(View.GONE);
            }

            updatePreview();
        } else {
            // An empty or null list hides every view. clearUnseen also empties the shared list.
            clearUnseen();
        }

    }


    /**
     * Records the message as seen. If messages remain, it rewinds the card stack and updates the
     * badge count from the list's size; otherwise it clears the views.
     */
    private void refreshAfterSeen(BaseMessage message) {
        MDCApi.shared().getPeople().trackNotificationSeen(message);
        if (!MDCApi.shared().getListNotificationUnseen().isEmpty()) {
            if (cardStack != null) {
                cardStack.reset(true);
            }
            badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));
        } else {
            clearUnseen();

        }

    }

    /**
     * Shows a "normal" message as a DetailPopupFragment while holding DisplayState's lock. A
     * locked display state, a null message or a popup that is already open each route to
     * showBadgeFallback, which re-queues the message and shows the badge. changeMessageStatus runs
     * only once the message is going to be shown.
     */
    private void showNormalNotification(ReactionMessage message) {
        final ReentrantLock displayStateLock = DisplayState.getLock();
        displayStateLock.lock();
        try {
            if (DisplayState.isLocked()) {
                Logger2.verbose(ConfigurationChecker.LOGTAG, "DisplayState is locked, will not show notifications.");
                showBadgeFallback(message);
                return;
            }
            if (message == null) {
                Logger2.verbose(ConfigurationChecker.LOGTAG, "No notification available, will not show.");
                // Passing null only refreshes the badge, since there is no message to re-queue.
                showBadgeFallback(null);
                return;
            }
            if (dialog != null) {
                Logger2.verbose(ConfigurationChecker.LOGTAG, "Dialog normal message is showing");
                showBadgeFallback(message);
                return;
            }
            MDCApi.shared().getPeople().changeMessageStatus(message);

            dialog = DetailPopupFragment.newInstance(message);
            // The popup is drawn without a frame, using the Holo light dialog theme.
            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
            // Only a FragmentActivity has a support fragment manager. Otherwise the field is reset
            // at once so that later messages are not blocked by a popup that was never shown.
            if (activity instanceof FragmentActivity) {
                // Clearing the field on dismiss opens the guard at the top of both show paths
                // again.
                dialog.setDismissListener(new DismissListener() {
                    @Override
                    public void onDialogDismissed(DialogInterface d) {
                        dialog = null;
                    }
                });
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "Dialog blocks");

            } else {
                dialog = null;
                Toast.makeText(activity, "Activity is not support for view visible!Please check your activity!", Toast.LENGTH_SHORT).show();
                Logger2.debug("Activity is not support for view visible!Please check your activity!");

            }

            // Runs in both branches, so the message is counted as seen even when the activity
            // could not host the popup. refreshDisplay then syncs the badge and stack with the
            // list.
            MDCApi.shared().getPeople().trackNotificationSeen(message);
            getInstance().refreshDisplay();
        } finally {
            // Unlocking in finally releases the lock on each early return as well.
            displayStateLock.unlock();
        }

    }


    /**
     * The static counterpart for mini, takeover and HTML messages. It runs on the UI thread under
     * the same lock and with the same three fallbacks, then checks the type, asks DisplayState for
     * a display id and dispatches by type. It reaches the instance state through getInstance().
     */
    private static void showNotification(InAppNotification notif, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final ReentrantLock displayStateLock = DisplayState.getLock();
                displayStateLock.lock();
                try {

                    if (DisplayState.isLocked()) {
                        Logger2.verbose(ConfigurationChecker.LOGTAG, "DisplayState is locked, will not show notifications.");
                        getInstance().showBadgeFallback(notif);
                        return;
                    }
                    if (notif == null) {
                        Logger2.verbose(ConfigurationChecker.LOGTAG, "No notification available, will not show.");
                        getInstance().showBadgeFallback(null);
                        return;
                    }

                    if (getInstance().dialog != null) {
                        Logger2.verbose(ConfigurationChecker.LOGTAG, "Dialog normal message is showing");
                        getInstance().showBadgeFallback(notif);
                        return;
                    }
                    MDCApi.shared().getPeople().changeMessageStatus(notif);

                    final BaseMessage.DisplayType inAppType = notif.getType();

                    // An HTML message with no web link is marked seen and dropped, with no badge
                    // fallback.
                    if (inAppType == BaseMessage.DisplayType.HTML && TextUtils.isEmpty(notif.getWebLink())) {
                        Logger2.debug("Weblink is null value!");
                        MDCApi.shared().getPeople().trackNotificationSeen(notif);
                        return;
                    }
                    // A takeover needs SurveyActivity to be available. If it isn't, the method
                    // returns without tracking the message as seen, although its status was
                    // already changed above.
                    if (inAppType == BaseMessage.DisplayType.TAKEOVER && !ConfigurationChecker.checkSurveyActivityAvailable(activity.getApplicationContext())) {
                        Logger2.verbose(ConfigurationChecker.LOGTAG, "Application is not configured to show takeover notifications, none will be shown.");
                        return;
                    }
                    // The activity's dark screen color is sent along with the notification in the
                    // proposal request.
                    final int darkColor = ScreenColorUtils.getScreenDarkColor(activity);


                    // propose returns an id for this display. A positive id is passed on:
                    // showMiniNotification claims it, and the takeover and HTML paths send it as
                    // an intent extra.
                    final int intentId = DisplayState.propose(new DisplayState.DisplayProposal.ProposalRequest(notif,
                                    darkColor),
                            MDCApi.shared().getDistinctId(),
                            MDCApi.shared().getToken(),
                            MDCApi.shared().getAppKey());
                    // A non-positive id ends the attempt without showing the message or tracking
                    // it as seen.
                    if (intentId <= 0) {
                        Logger2.error(ConfigurationChecker.LOGTAG, "DisplayState Lock in inconsistent state! Please report this issue to mdc");
                        return;
                    }


                    // Starts as true, so takeover, HTML and unrecognised types are tracked as
                    // seen. Only the mini path can return false: its commit failed and it has
                    // already put the message back in the unseen list.
                    boolean shown = true;
                    switch (inAppType) {
                        case MINI:
                            shown = showMiniNotification(activity, notif, intentId);
                            break;
                        case TAKEOVER:
                            showTakeoverNotification(activity, intentId);
                            break;
                        case HTML:
                            showHtmlNotification(activity, intentId);
                            break;
                        default:
                            Logger2.error(ConfigurationChecker.LOGTAG, "Unrecognized notification type " + inAppType + " can't be shown");
                            break;
                    }


                    if (shown) MDCApi.shared().getPeople().trackNotificationSeen(notif);
                    getInstance().refreshDisplay();
                } finally {
                    displayStateLock.unlock();
                }
            }

        });
    }

    /**
     * Reuses a view with id view_root if the activity has one. Otherwise it inflates
     * preview_container and adds it as an extra content view that fills the window, with bottom
     * gravity. A null activity throws, and addBadgeViews catches it.
     */
    private RelativeLayout getOrCreateRootLayout(Activity context) throws Exception {
        if (context == null) {
            throw new NullPointerException();
        }
        RelativeLayout rootLayout = null;
        // findViewById's generic result is cast to RelativeLayout inside this try. A view with
        // that id of another type throws here, is logged, and a new container is inflated.
        try {
            rootLayout = context.findViewById(R.id.view_root);
        } catch (Exception e) {
            Logger2.error("Preview manager ", "" + e.getMessage());
        }
        if (rootLayout == null) {
            final LayoutInflater inflater = context.getLayoutInflater();
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.preview_container, null, false);
            context.addContentView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        }
        return rootLayout;
    }

    /**
     * Returns null until a manager has been constructed. showNotification and
     * showNormalNotification call methods on the result directly.
     */
    public static PreviewManager getInstance() {

        return instance;
    }

    /** Returns false when the message was put back unseen, to be shown later. */
    private static boolean showMiniNotification(Activity activity, InAppNotification notif, final int intentId) {
        // A null claim means this proposal was already consumed. That still returns true, so the
        // caller records the message as seen.
        final DisplayState state = DisplayState.claim(intentId);
        if (null == state) {
            Logger2.verbose(ConfigurationChecker.LOGTAG, "Notification's display proposal was already consumed, no notification will be shown.");
            return true;
        }
        final InAppFragment inapp = InAppFragment.newInstance(mpMetrics);
        // The fragment receives the request that was claimed, so it renders the notification and
        // dark color proposed earlier.
        inapp.setDisplayState(MDCApi.shared(), intentId, (DisplayState.DisplayProposal.ProposalRequest) state.getRequest());

        Logger2.verbose(ConfigurationChecker.LOGTAG, "Attempting to show mini notification.");
        // Uses the platform fragment manager, not the support one. The fragment is added over
        // android.R.id.content, with no enter animation and slide_up as its exit animation.
        final FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.com_solvevia_mdclib_slide_up);
        transaction.add(android.R.id.content, inapp);
        // commit throws IllegalStateException when the fragment manager refuses the transaction,
        // for example after the activity has saved its state.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            // Keep the notification unseen so it can be shown later.
            Logger2.verbose(ConfigurationChecker.LOGTAG, "Unable to show notification.");
            MDCApi.shared().markNotificationAsUnseen(notif);
            return false;
        }
        return true;
    }

    /**
     * Makes the badge the visible preview, with the count taken from the unseen list after the
     * message is re-added. It does nothing on the SDK's own screens, which have no overlay.
     */
    private void showBadgeFallback(BaseMessage message) {
        if (activity instanceof HistoryActivity || activity instanceof DetailMessageActivity
                || activity instanceof SurveyActivity || activity instanceof HTMLActivity || activity instanceof WebViewC) {
            return;
        }

        if (null != message) {
            MDCApi.shared().markNotificationAsUnseen(message);

        }

        if (cardStack != null) {
            cardStack.setVisibility(View.GONE);
        }
        if (badgeLayout != null) {
            badgeLayout.setVisibility(View.VISIBLE);
        }
        if (null != badgeCount) {
            badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));
        }
    }


    /**
     * GONE removes the overlay on the UI thread. VISIBLE removes it and, after 500 ms times the
     * animation scale, inflates it again. A scale of 0.75 gives (int) 375.0 = 375 ms.
     */
    private void updateVisibility(Visibility visibility) {

        if (activity == null) {
            return;
        }
        if (visibility == Visibility.GONE) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    hideBadge();
                }
            });
        } else if (visibility == Visibility.VISIBLE) {
            // The removal is queued first, so the old launcher_root is detached before a fresh one
            // is inflated into the container.
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        hideBadge();
                    }
                });
            } catch (Exception e) {
                Logger2.debug(e.getMessage());
            }
            int delay = (int) (getAnimationScale(activity) * 500);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addBadgeViews();
                }
            }, delay);
        }
    }

    /**
     * Opens WebViewC in the front task and passes the proposal id under WebViewC.INTENT_ID_KEY.
     */
    private static void showHtmlNotification(Activity activity, final int parcelableIntentId) {
        Logger2.verbose(ConfigurationChecker.LOGTAG, "Sending intent for html notification.");
        final Intent intent = new Intent(activity.getApplicationContext(), WebViewC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(WebViewC.INTENT_ID_KEY, parcelableIntentId);
        activity.startActivity(intent);
    }

    /**
     * Opens SurveyActivity the same way, passing the id under SurveyActivity.INTENT_ID_KEY.
     */
    private static void showTakeoverNotification(Activity activity, final int parcelableIntentId) {
        Logger2.verbose(ConfigurationChecker.LOGTAG, "Sending intent for takeover notification.");
        final Intent intent = new Intent(activity.getApplicationContext(), SurveyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(SurveyActivity.INTENT_ID_KEY, parcelableIntentId);
        activity.startActivity(intent);
    }


    /**
     * Finds or creates the container, then passes the inflation to ViewUtils.runAfterLayout for
     * that root. Any exception, including a null activity, is printed and swallowed, and the
     * overlay stays absent.
     */
    private void addBadgeViews() {
        try {
            final RelativeLayout root = getOrCreateRootLayout(activity);

            final LayoutInflater inflater = activity.getLayoutInflater();

            ViewUtils.runAfterLayout(root, new Runnable() {
                public void run() {
                    inflateBadgeViews(root, inflater);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideBadge() {
        removeBadgeRoot();
    }

    /**
     * Looks up launcher_root again only when a reference is already cached, so a view from an
     * earlier activity is replaced by this activity's view, or by null. The removal checks for a
     * parent, so a repeated call does nothing.
     */
    private void removeBadgeRoot() {
        if (activity != null) {
            if (rootLayout != null) {
                rootLayout = activity.findViewById(R.id.launcher_root);
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (rootLayout != null && rootLayout.getParent() != null) {
                        ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                    }

                }
            });
        }
    }


    /**
     * Hides the views and drops the references to them, so the next refreshDisplay sees them
     * missing and rebuilds through updateVisibility. Its final call also empties the shared unseen
     * list.
     */
    private void resetViews() {
        if (badgeLayout != null) {

            badgeLayout.setVisibility(View.GONE);

            badgeLayout = null;
        }
        if (badgeCount != null) {

            badgeCount.setText("0");

            badgeCount.setVisibility(View.GONE);

            badgeCount = null;
        }

        if (null != cardStack) {
            cardStack.setVisibility(View.GONE);

            cardStack = null;
        }
        clearUnseen();

    }

    /**
     * With several unseen messages it opens the history screen. With exactly one it shows that
     * message by its typeMessage string. With zero, or an unrecognised type string, it does
     * nothing.
     */
    private void openUnseen() {
        int unseenSize = MDCApi.shared().getListNotificationUnseen().size();
        if (unseenSize > 1) {
            openHistory();
        } else if (unseenSize == 1) {
            BaseMessage message = MDCApi.shared().getListNotificationUnseen().get(0);
            String typeMessage = message.getTypeMessage();
            // A message with no data payload only has its status changed and is never displayed.
            if (message.getDataMessage() == null) {
                MDCApi.shared().getPeople().changeMessageStatus(message);
                return;
            }
            // These three types are wrapped as an InAppNotification. showNotification then
            // dispatches on notif.getType(), not on this string.
            if (typeMessage.equals("mini") || typeMessage.equals("take_over") || typeMessage.equals("html")) {
                showNotification(new InAppNotification(message), activity);
            } else if (typeMessage.equals("normal")) {
                final ReactionMessage reactionMessage = new ReactionMessage(message);
                // showNormalNotification has already tracked the message. refreshAfterSeen tracks
                // it again and then syncs the stack and count with the list.
                showNormalNotification(reactionMessage);
                refreshAfterSeen(reactionMessage);
            }
        }
    }


    private void openHistory() {
        Intent intent = new Intent(activity, HistoryActivity.class);
        activity.startActivity(intent);
    }


    /**
     * A null list is treated the same as an empty one.
     */
    private boolean hasNoUnseen() {

        return MDCApi.shared().getListNotificationUnseen() == null || MDCApi.shared().getListNotificationUnseen().isEmpty();
    }

    /**
     * A preview view that is already visible keeps priority. Otherwise the first unseen message's
     * preview type chooses the view. The caller has already checked that the list is non-empty, so
     * get(0) has an element.
     */
    private void updatePreview() {
        if (cardStack.getVisibility() == View.VISIBLE) {
            showCardStack();
        } else if (badgeLayout.getVisibility() == View.VISIBLE) {
            showBadgeView();
        } else {
            BaseMessage obj = MDCApi.shared().getListNotificationUnseen().get(0);
            switch (obj.getPreview()) {
                case BADGE:
                    showBadgeView();
                    break;
                case SNIPPET:
                    showCardStack();
                    break;
                // With one message, both views are hidden and the message opens directly through
                // openUnseen. With several, the badge shows the count: for example, 3 unseen
                // messages whose first one is FULL show "3".
                case FULL:
                    if (MDCApi.shared().getListNotificationUnseen().size() == 1) {
                        if (badgeLayout != null)
                            badgeLayout.setVisibility(View.GONE);
                        if (cardStack != null) {
                            cardStack.setVisibility(View.GONE);
                            openUnseen();
                        }
                        else  openUnseen();

                    } else {
                        if (badgeLayout != null) {
                            badgeLayout.setVisibility(View.VISIBLE);
                            badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));
                        }
                        if (cardStack != null)
                            cardStack.setVisibility(View.GONE);
                    }
                    break;
                // UNKNOWN is handled exactly like FULL.
                case UNKNOWN:
                    if (MDCApi.shared().getListNotificationUnseen().size() == 1) {
                        if (badgeLayout != null)
                            badgeLayout.setVisibility(View.GONE);
                        if (cardStack != null) {
                            cardStack.setVisibility(View.GONE);
                            openUnseen();
                        }
                        else  openUnseen();

                    } else {
                        if (badgeLayout != null) {
                            badgeLayout.setVisibility(View.VISIBLE);
                            badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));
                        }
                        if (cardStack != null)
                            cardStack.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * After 150 ms on the badge's queue, it swaps the badge for the card stack. It refills the
     * existing adapter from the current list, or creates one bound to that list and attaches it.
     */
    private void showCardStack() {
        badgeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                cardStack.setVisibility(View.VISIBLE);
                badgeLayout.setVisibility(View.GONE);
                if (cardAdapter != null) {

                    final List<BaseMessage> listObject = MDCApi.shared().getListNotificationUnseen();
                    Logger2.debug("CardAdapter is not null\nLength list: " + listObject.size());
                    cardAdapter.setItems(listObject);
                    cardAdapter.notifyDataSetChanged();

                } else {
                    Logger2.debug("CardAdapter is null");

                    cardAdapter = new CardAdapter(activity, R.layout.card_content, MDCApi.shared().getListNotificationUnseen());
                    cardStack.setAdapter(cardAdapter);
                }

                Logger2.debug("mapData", "" + MDCApi.shared().getListNotificationUnseen());
            }
        }, 150);

    }

    /**
     * After 150 ms, it shows the badge, hides the card stack and writes the list's size through
     * %s, so 4 messages give "4".
     */
    private void showBadgeView() {
        badgeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                badgeLayout.setVisibility(View.VISIBLE);
                cardStack.setVisibility(View.GONE);
                badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));


                Logger2.debug("mapData", "" + MDCApi.shared().getListNotificationUnseen());
            }
        }, 150);

    }


    /**
     * Called once every card has been swiped. The badge comes back with the remaining count, and
     * openUnseen opens history, shows the last message, or does nothing when none remain.
     */
    @Override
    public void onCardsEmpty() {
        badgeLayout.setVisibility(View.VISIBLE);
        cardStack.setVisibility(View.GONE);
        badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));
        openUnseen();

    }

    /**
     * Called when a card is chosen. The head of the unseen list is marked seen and the views are
     * refreshed; an empty list clears the views.
     */
    @Override
    public void onCardSelected(int idCard, int newCard) {

        List<BaseMessage> listObject = MDCApi.shared().getListNotificationUnseen();
        if (listObject.isEmpty()) {
            clearUnseen();
        } else {
            refreshAfterSeen(listObject.get(0));
        }
    }

    /**
     * Only stores the value. It takes effect at the next refreshDisplay or activity lifecycle
     * callback.
     */
    public void setDisplayVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Each swipe callback returns true unconditionally; this one also logs the distance.
     */
    @Override
    public boolean onSwipeDistance(int favAction, float distance) {
        Logger2.debug("Distance " + distance);
        return true;
    }

    @Override
    public boolean onSwipeMove(int id, float x, float y) {

        return true;
    }

    @Override
    public boolean onSwipeEnd(int id, float distance) {
        return true;
    }


    /**
     * Syncs the overlay with the unseen list, on the UI thread. It runs after a message is shown,
     * and other code can call it because it is public. With visibility GONE the views are reset;
     * with no activity, nothing happens.
     */
    public void refreshDisplay() {

        if (visibility == Visibility.GONE || activity == null) {
            if (activity == null) return;
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        resetViews();
                    }
                });
            } catch (Exception e) {
                Logger2.debug(e.getMessage());
            }
        } else {
            try {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The history screen shows its own new-message badge instead of the
                        // overlay.
                        if (activity instanceof HistoryActivity) {
                            ((HistoryActivity) activity).showNewMessageBadge();
                            return;
                        }
                        // Detail, survey and HTML screens get no overlay.
                        if (activity instanceof DetailMessageActivity || activity instanceof SurveyActivity || activity
                                instanceof HTMLActivity || activity instanceof WebViewC)
                            return;

                        if (hasNoUnseen()) {
                            clearUnseen();

                        } else {
                            // If the views are missing, a delayed rebuild is scheduled. The next
                            // check then returns, because inflation has not happened yet;
                            // inflateBadgeViews will call updatePreview once it runs.
                            if (cardStack == null || badgeLayout == null) {
                                updateVisibility(visibility);
                            }
                            if (cardStack == null || badgeLayout == null)
                                return;
                            // The card stack stays visible: it is rewound and refilled if an
                            // adapter exists, and otherwise gets a new adapter.
                            if (cardStack.getVisibility() == View.VISIBLE) {
                                badgeLayout.setVisibility(View.GONE);
                                if (cardAdapter != null) {
                                    cardStack.setVisibility(View.VISIBLE);
                                    cardStack.reset(true);
                                    cardStack.bringToFront();
                                    cardAdapter.setItems(MDCApi.shared().getListNotificationUnseen());
                                    cardAdapter.notifyDataSetChanged();
                                } else {
                                    cardAdapter = new CardAdapter(activity, R.layout.card_content, MDCApi.shared().getListNotificationUnseen());
                                    cardStack.setAdapter(cardAdapter);

                                }

                            } else if (badgeLayout.getVisibility() == View.VISIBLE) {
                                cardStack.setVisibility(View.GONE);
                                badgeLayout.setVisibility(View.VISIBLE);
                                badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));
                            } else {
                                // Neither view is visible, so the first message's preview type
                                // decides, as in updatePreview.
                                BaseMessage obj = MDCApi.shared().getListNotificationUnseen().get(0);
                                switch (obj.getPreview()) {
                                    case BADGE:
                                        showBadgeView();
                                        break;
                                    case SNIPPET:
                                        showCardStack();
                                        break;
                                    case FULL:
                                        if (MDCApi.shared().getListNotificationUnseen().size() == 1) {
                                            if (badgeLayout != null)
                                                badgeLayout.setVisibility(View.GONE);
                                            if (cardStack != null) {
                                                cardStack.setVisibility(View.GONE);
                                                openUnseen();
                                            }
                                            else  openUnseen();

                                        } else {
                                            if (badgeLayout != null) {
                                                badgeLayout.setVisibility(View.VISIBLE);
                                                // Concatenating with "" gives the same text as the
                                                // %s format used elsewhere.
                                                badgeCount.setText(MDCApi.shared().getListNotificationUnseen().size()
                                                        + "");
                                            }
                                            if (cardStack != null)
                                                cardStack.setVisibility(View.GONE);
                                        }
                                        break;
                                    case UNKNOWN:
                                        if (MDCApi.shared().getListNotificationUnseen().size() == 1) {
                                            if (badgeLayout != null)
                                                badgeLayout.setVisibility(View.GONE);
                                            if (cardStack != null) {
                                                cardStack.setVisibility(View.GONE);
                                                openUnseen();
                                            }
                                            else  openUnseen();

                                        } else {
                                            if (badgeLayout != null) {
                                                badgeLayout.setVisibility(View.VISIBLE);
                                                badgeCount.setText(String.format("%s", MDCApi.shared().getListNotificationUnseen().size()));
                                            }
                                            if (cardStack != null)
                                                cardStack.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Logger2.debug(e.getMessage());
            }

        }

    }

    /**
     * Empties the shared unseen list, which every reader of MDCApi.shared() sees, and then resets
     * the views on the UI thread. A failure such as a null activity is only logged, and in that
     * case the list has still been emptied.
     */
    public void clearUnseen() {
        try {
            MDCApi.shared().getListNotificationUnseen().clear();

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (cardStack != null) {
                        cardStack.reset(true);
                        cardStack.setVisibility(View.GONE);
                    }
                    if (badgeCount != null) {
                        badgeCount.setText("0");
                    }
                    if (badgeLayout != null) {
                        badgeLayout.setVisibility(View.GONE);
                    }

                }
            });
        } catch (Exception e) {
            Logger2.debug("Reset data" + e.getMessage());
        }
    }

    /**
     * With visibility GONE the views are reset. Otherwise the overlay removal is queued, and which
     * view is visible at this moment is recorded for the next inflation: the badge is checked
     * before the card stack.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (visibility == Visibility.GONE) {
            resetViews();
            return;
        }
        updateVisibility(Visibility.GONE);
        if (badgeLayout != null && cardStack != null) {
            if (badgeLayout.getVisibility() == View.VISIBLE) {
                savedState = 1;
            } else if (cardStack.getVisibility() == View.VISIBLE) {
                savedState = 2;
            } else {
                savedState = 0;
            }
        } else {
            savedState = 0;
        }
    }

    /**
     * The resumed activity becomes the overlay's host. The SDK's own screens get the overlay
     * removed, and any other screen gets it reset or rebuilt according to visibility.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        setActivity(activity);

        if (this.activity instanceof HistoryActivity ||
                (activity instanceof DetailMessageActivity)
                || (activity instanceof SurveyActivity)
                || (activity instanceof HTMLActivity)
                || (activity instanceof WebViewC)) {
            updateVisibility(Visibility.GONE);
        } else {
            if (visibility == Visibility.GONE) {
                resetViews();
                return;
            }
            updateVisibility(Visibility.VISIBLE);
        }

    }

}
