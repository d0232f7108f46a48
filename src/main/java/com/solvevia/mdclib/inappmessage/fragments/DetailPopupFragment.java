/*
 * Shows one message in a dialog: the sender's avatar and name, the message's blocks in a pager,
 * and below them either four reaction buttons or a comment bar, chosen by the message's reply
 * type. newInstance stores the message as a Parcelable argument. onCreateView inflates the layout,
 * and bindViews finds and wires every view. onViewCreated then reads the message back and fills
 * the views, dismissing the dialog if no message arrives. Reaction taps are reported both to
 * ReactionTracker and through MDCApi's people tracking; sent comments go only through the latter.
 * onDismiss notifies an optional DismissListener.
 */
package com.solvevia.mdclib.inappmessage.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.solvevia.mdclib.customviews.CustomImageViewReaction;
import com.solvevia.mdclib.customviews.CustomViewPager;
import com.solvevia.mdclib.customviews.ElasticInterpolator;
import com.solvevia.mdclib.inappmessage.models.reply.MessageSender;
import com.solvevia.mdclib.inappmessage.models.reply.Reaction;
import com.solvevia.mdclib.inappmessage.models.reply.ReactionMessage;
import com.solvevia.mdclib.inappmessage.utils.ReactionTracker;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdcsdk.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DetailPopupFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated; the click handlers that use it assume that step
     * has run.
     */
    private ReactionMessage message;

    private RelativeLayout parentLayout, bottomLayout;

    private CardView topLayout;

    private ImageView avatarView, closeButton, emojiButton, attachButton;

    private TextView usernameView, timeView;

    private EditText commentBox;

    private CustomViewPager dataPager;

    private LinearLayout reactionLayout;

    private CustomImageViewReaction loveView, hahaView, dislikeView, flowerView;

    /**
     * Optional; notified from onDismiss after the dialog closes.
     */
    private DismissListener dismissListener;

    /**
     * Starts empty and is replaced by the message's reactions in onViewCreated. Positions 0 to 3
     * line up with the love, haha, dislike and flower views.
     */
    private List<Reaction> reactions = new CopyOnWriteArrayList<>();

    /**
     * True while the comment box is empty: the attach button then shows the attach icon and opens
     * the attach menu. False means it shows the send icon and sends the text. The text watcher
     * keeps this flag in step with the box.
     */
    private boolean attachMode = true;

    /**
     * Creates a DetailPopupFragment for the given message
     *
     * @param message is message to show
     */
    public static DetailPopupFragment newInstance(ReactionMessage message) {
        Bundle args = new Bundle();
        // The key must match the one onViewCreated reads.
        args.putParcelable("normalMessage", message);
        DetailPopupFragment fragment = new DetailPopupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pops up a menu anchored to the attach button. Choosing an item hides the keyboard and
     * returns true, so the menu treats the click as handled.
     */
    private void showAttachMenu() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), attachButton);
        popupMenu.inflate(R.menu.menu_attach);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ReactionTracker.hideKeyboard(commentBox);
                int itemId = menuItem.getItemId();
                // Attachment items have no action
                if (itemId == R.id.item_attach_file) {
                } else if (itemId == R.id.item_attach_image) {
                } else if (itemId == R.id.item_attach_video) {
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Reports the chosen reaction's emoticon and marks exactly one of the four reaction views as
     * selected. position must be 0 to 3 and within reactions. This holds because, once
     * onViewCreated has run, the reaction views are visible only when the message has exactly four
     * reactions.
     */
    private void updateReactionSelection(int position) {
        Reaction item = reactions.get(position);
        // Track Analytics
        MDCApi.shared().getPeople().trackReplyClick(message, item.getEmoticon());
        switch (position) {
            case 0:
                loveView.setSelectedReaction(true);
                hahaView.setSelectedReaction(false);
                dislikeView.setSelectedReaction(false);
                flowerView.setSelectedReaction(false);
                break;
            case 1:
                loveView.setSelectedReaction(false);
                hahaView.setSelectedReaction(true);
                dislikeView.setSelectedReaction(false);
                flowerView.setSelectedReaction(false);
                break;
            case 2:
                loveView.setSelectedReaction(false);
                hahaView.setSelectedReaction(false);
                dislikeView.setSelectedReaction(true);
                flowerView.setSelectedReaction(false);
                break;
            case 3:
                loveView.setSelectedReaction(false);
                hahaView.setSelectedReaction(false);
                dislikeView.setSelectedReaction(false);
                flowerView.setSelectedReaction(true);
                break;
        }
    }

    /**
     * Finds every view of the popup layout and wires its listeners. It runs from onCreateView,
     * before onViewCreated fills in the message.
     */
    private void bindViews(View view) {
        parentLayout = view.findViewById(R.id.layout_parent);
        avatarView = view.findViewById(R.id.imageview_avatar);
        usernameView = view.findViewById(R.id.textview_username);
        timeView = view.findViewById(R.id.textview_time);
        closeButton = view.findViewById(R.id.imageview_close);
        commentBox = view.findViewById(R.id.edittext_box_comment);

        bottomLayout = view.findViewById(R.id.layout_bottom);
        reactionLayout = view.findViewById(R.id.layout_reaction);
        topLayout = view.findViewById(R.id.layout_top);
        attachButton = view.findViewById(R.id.imageview_attach);
        emojiButton = view.findViewById(R.id.imageview_emoji);
        dataPager = view.findViewById(R.id.viewpager_data);
        hahaView = view.findViewById(R.id.imageview_haha);
        dislikeView = view.findViewById(R.id.imageview_dislike);
        flowerView = view.findViewById(R.id.imageview_give_flower);
        loveView = view.findViewById(R.id.imageview_love);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DetailPopupFragment.this.dismiss();
            }
        });
        commentBox.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Switches mode only on the empty/non-empty transition, so the scale animation and
            // icon swap run once per change rather than on every keystroke. Clearing the box after
            // a send returns it to attach mode.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    if (!attachMode) {
                        attachButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
                        attachButton.setImageResource(R.drawable.ic_attach);
                        attachMode = true;
                    }
                } else {
                    if (attachMode) {
                        attachButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
                        attachButton.setImageResource(R.drawable.ic_send);
                        attachMode = false;
                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // From here on, the fragment's onClick dispatches taps on these views by id.
        closeButton.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        loveView.setOnClickListener(this);
        hahaView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
        flowerView.setOnClickListener(this);

        ReactionTracker.hideKeyboard(commentBox);
    }

    /**
     * Plays the bounce animation on the tapped view, replacing the animation's interpolator with
     * an ElasticInterpolator.
     */
    void bounceView(View v) {
        Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_animation);
        // Use custom animation interpolator to achieve the bounce effect
        ElasticInterpolator interpolator = new ElasticInterpolator(0.2, 20);
        bounceAnimation.setInterpolator(interpolator);
        // Start animating the image
        v.startAnimation(bounceAnimation);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Executes upon view click
     *
     * @param view is clicked view
     */
    @Override public void onClick(View view) {
        // Each reaction view passes its fixed index, with the message id, to ReactionTracker. It
        // then passes the index to updateReactionSelection, which reports it again through MDCApi
        // and updates the selection.
        if (R.id.imageview_close == view.getId()) {
            dismiss();
        } else if (R.id.imageview_love == view.getId()) {
            bounceView(view);
            int index = 0;
            ReactionTracker.getInstance().trackReaction(getActivity(), message.getMessageId(), index);
            updateReactionSelection(index);
        } else if (R.id.imageview_haha == view.getId()) {
            bounceView(view);
            int index = 1;
            ReactionTracker.getInstance().trackReaction(getActivity(), message.getMessageId(), index);
            updateReactionSelection(index);
        } else if (R.id.imageview_dislike == view.getId()) {
            bounceView(view);
            int index = 2;
            ReactionTracker.getInstance().trackReaction(getActivity(), message.getMessageId(), index);
            updateReactionSelection(index);
        } else if (R.id.imageview_give_flower == view.getId()) {
            bounceView(view);
            int index = 3;
            ReactionTracker.getInstance().trackReaction(getActivity(), message.getMessageId(), index);
            updateReactionSelection(index);
        } else if (R.id.layout_parent == view.getId() || R.id.imageview_emoji == view.getId()) {
            ReactionTracker.hideKeyboard(commentBox);
        } else if (R.id.imageview_attach == view.getId()) {
            // In attach mode the tap opens the attach menu. In send mode the current box text is
            // reported as the reply and the box is cleared, which the text watcher turns back into
            // attach mode.
            if (attachMode) {
                attachButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale));
                showAttachMenu();
            } else {
                // Track Analytics
                String text = commentBox.getText().toString();
                MDCApi.shared().getPeople().trackReplyClick(message, text);
                // Clear comment box text
                commentBox.setText("");
            }
        }
    }

    /**
     * Executes upon create view to inflate layout on screen
     *
     * @param inflater  is layout inflater
     * @param container is parent container that DetailPopupFragment layout attached
     * @param bundle    is saved instance state
     * @return View on inflated layout
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_detail_popup, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Calls super first, then forwards the dialog to the listener if one was set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismissed(dialog);
        }
    }

    /**
     * Executes upon after DetailPopupFragment view created
     *
     * @param view   is view of DetailPopupFragment
     * @param bundle is saved instance state
     */
    @Override public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle args = getArguments();
        // Missing arguments or a missing message dismiss the popup at once, leaving nothing bound.
        if (null != args) {
            message = args.getParcelable("normalMessage");
            if (null != message) {
                // The pager builds its pages from the message's blocks using the child fragment
                // manager, so those pages live inside this fragment.
                dataPager.populateAdapter(getChildFragmentManager(), message.getBlocks());
                MessageSender sender = message.getSender();
                // A missing sender gives an empty avatar url and the name Unknown; Glide then
                // shows ic_user if the load fails.
                String avatarUrl = null == sender ? "" : sender.getAvatarUrl();
                Glide.with(getActivity())
                        .load(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl)
                        .error(R.drawable.ic_user)
                        .into(avatarView);
                usernameView.setText(null == sender ? "Unknown" : sender.getName());

                // The "reactions" reply type shows the reaction row and hides the comment bar; any
                // other type shows the comment bar instead. getReplyType must not return null
                // here.
                if (message.getReplyType().equals("reactions")) {
                    reactionLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    this.reactions = message.getReactions();
                    int size = this.reactions.size();
                    // Exactly four reactions are required, loaded in order into the love, haha,
                    // dislike and flower views. Any other count hides the row, leaving neither
                    // reactions nor comment bar on screen.
                    if (size == 4) {
                        reactionLayout.setVisibility(View.VISIBLE);
                        Glide.with(this).load(reactions.get(0).getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(loveView);
                        Glide.with(this).load(reactions.get(1).getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(hahaView);
                        Glide.with(this).load(reactions.get(2).getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(dislikeView);
                        Glide.with(this).load(reactions.get(3).getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(flowerView);
                    } else {
                        reactionLayout.setVisibility(View.GONE);
                    }
                } else {
                    reactionLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
}
