/*
 * Shows at most two adapter views at a time: the card at index on top, with the next one peeking
 * 16 pixels below it. The cards are rebuilt whenever the adapter reports a change. While any card
 * remains, the stack takes every touch; horizontal moves drag the top card and are reported to the
 * listener. On release the card either snaps back or is swiped, which advances index. index is the
 * only progress state, and setAdapter or reset(true) set it back to 0.
 */
package com.solvevia.mdclib.customviews.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter, the top one in front. Dragging the top card sideways past a
 * third of the stack's width swipes it away and shows the next; the listener hears of each swipe
 * and of the stack running empty.
 */
public class CardStack extends FrameLayout {

    public interface CardListener {
        void onCardsEmpty();

        void onCardSelected(int idCard, int newCard);

        boolean onSwipeDistance(int action, float distance);

        boolean onSwipeMove(int id, float x, float y);

        boolean onSwipeEnd(int id, float distance);
    }

    private ArrayAdapter<?> adapter;
    private CardListener listener;
    private int index;
    private float downX;
    /**
     * Rebuilds from the current index whenever the adapter changes, so progress is kept across
     * data changes.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }
    };

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        // Detaching from the previous adapter stops its later changes from rebuilding this stack;
        // the new adapter must not be null.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reset(true);
    }

    /** Starts again from the first card. */
    public void reset(boolean resetIndex) {
        if (resetIndex) index = 0;
        showCards();
    }

    private void showCards() {
        removeAllViews();
        if (adapter == null) return;
        // Adds the next card before the current one, so the current card is added last and drawn
        // in front. With 5 cards and index 2 it adds card 3, then card 2; at index 4 it adds only
        // card 4; once index reaches the count, it adds none.
        for (int i = Math.min(adapter.getCount() - 1, index + 1); i >= index; i--) {
            View card = adapter.getView(i, null, this);
            // Offset is 0 for the top card and 16 pixels for the one behind it.
            card.setTranslationY((i - index) * 16f);
            addView(card);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every touch while a card remains, so the cards' own views never receive them.
        return adapter != null && index < adapter.getCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        if (top == null) return false;
        // Measured from downX; ACTION_DOWN returns without using this value and sets downX for the
        // new gesture.
        float distance = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(distance);
                if (listener != null) {
                    listener.onSwipeMove(index, event.getX(), event.getY());
                    listener.onSwipeDistance(event.getActionMasked(), distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onSwipeEnd(index, distance);
                // More than a third of the width counts as a swipe: in a stack 900 pixels wide,
                // the card goes at 301 pixels in either direction and snaps back at 300 or less.
                if (Math.abs(distance) > getWidth() / 3f) {
                    swipeTopCard();
                } else {
                    top.setTranslationX(0);
                }
                return true;
        }
        return false;
    }

    /** Sends the top card away and brings the next one forward. */
    public void swipeTopCard() {
        // The post-increment keeps the swiped position for the listener, while index moves to the
        // next card before the rebuild.
        int swiped = index++;
        showCards();
        if (listener != null) {
            listener.onCardSelected(swiped, index);
            // Fires once index reaches the count, right after the last card goes; when a listener
            // is set, an adapter must already be set.
            if (index >= adapter.getCount()) listener.onCardsEmpty();
        }
    }
}
