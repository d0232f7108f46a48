/*
 * Fills the stack's cards from a list of messages. Each card's layout gets the sender's name as
 * its title and the message's InAppNotification title as its content.
 */
package com.solvevia.mdclib.inappmessage.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdcsdk.R;

import java.util.List;

/**
 * The cards of the overlay's stack: one per unseen message, with its sender and title.
 */
public class CardAdapter extends ArrayAdapter<BaseMessage> {
    private final int layout;

    public CardAdapter(Activity activity, int layout, List<BaseMessage> items) {
        super(activity, layout);
        this.layout = layout;
        setItems(items);
    }

    public void setItems(List<BaseMessage> items) {
        // With notify-on-change off, clear and addAll send no change notice, so an observer such
        // as a CardStack rebuilds only when notifyDataSetChanged is called.
        setNotifyOnChange(false);
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled card view when one is given; otherwise it inflates the layout without
        // attaching it, leaving the parent to add it. The layout must hold both text views looked
        // up below.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // A message with no sender shows "Unknown"; a message that is not already an
        // InAppNotification is wrapped in a new one only to read its title.
        BaseMessage message = getItem(position);
        ((TextView) view.findViewById(R.id.textview_title_notify)).setText(
                message.getSender() == null ? "Unknown" : message.getSender().getName());
        ((TextView) view.findViewById(R.id.textview_content_notify)).setText(
                message instanceof InAppNotification ? ((InAppNotification) message).getTitle()
                        : new InAppNotification(message).getTitle());
        return view;
    }
}
