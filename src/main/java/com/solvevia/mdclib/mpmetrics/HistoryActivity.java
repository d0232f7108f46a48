/*
 * Shows the user's message history in a list, loading the first page on each resume and appending
 * later pages when the user scrolls to the bottom. Loads run as background tasks that fetch
 * through MDCApi.shared() and then update one shared list on the main thread; the adapter draws
 * that list. The loading flag lets only one fetch run at a time, whether it is a full reload or a
 * next-page load. The history field keeps the last fetched page, whose next-page cursor drives
 * paging. Tapping a row records it as seen and opens it, as a detail screen or a dialog depending
 * on its type.
 */
package com.solvevia.mdclib.mpmetrics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvevia.mdclib.activities.DetailMessageActivity;
import com.solvevia.mdclib.customviews.TextDrawable;
import com.solvevia.mdclib.inappmessage.models.reply.MessageBlocks;
import com.solvevia.mdclib.inappmessage.models.reply.ReactionMessage;
import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.inappmessage.fragments.DetailPopupFragment;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdclib.mpmetrics.entities.MessageHistory;
import com.solvevia.mdclib.customviews.ElasticInterpolator;
import com.solvevia.mdclib.util.ColorGenerator;
import com.solvevia.mdclib.util.network.RequestException;
import com.solvevia.mdcsdk.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class HistoryActivity extends AppCompatActivity {

    /**
     * The one list shared with the adapter; a full reload clears and refills it, and a page load
     * appends to it. The copy-on-write type lets the list be changed while a row is being drawn
     * from it.
     */
    public List<BaseMessage> messages = new CopyOnWriteArrayList<>();
    private HistoryAdapter adapter;
    /**
     * Set before a fetch starts and cleared in that fetch's onPostExecute, so a reload, a page
     * load and the scroll trigger all skip while any fetch is running.
     */
    private boolean loading = false;
    /**
     * Number of badge calls since the badge was last tapped.
     */
    private int newCount = 0;
    /**
     * Last page returned by the server; its next-page cursor decides whether more rows can be
     * loaded.
     */
    private MessageHistory history;
    private TextView newMessageView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar loadMoreProgress;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        swipeRefresh = findViewById(R.id.swiperefresh_layout);
        final ListView listView = findViewById(R.id.listview_notify);
        loadMoreProgress = findViewById(R.id.progress_loadmore);
        newMessageView = findViewById(R.id.textview_newmessage);

        newMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the badge resets the count, hides the badge and reloads from the first
                // page so the new messages appear.
                newCount = 0;
                Animation animationFadeIn = AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.hide_bounce_animation);
                newMessageView.startAnimation(animationFadeIn);
                newMessageView.setVisibility(View.GONE);
                loadHistory();
            }
        });
        closeButton = findViewById(R.id.imageview_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        messages = new CopyOnWriteArrayList<>();
        adapter = new HistoryAdapter(this, R.layout.item_notify_listview, messages);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                BaseMessage message = (BaseMessage) parent.getItemAtPosition(position);

                // Rows without message data do nothing when tapped.
                if (message != null && message.getDataMessage() != null) {
                    MDCApi.shared().getPeople().trackNotificationSeenHistory(message);

                    // An HTML message with no web link is not opened; the tap only reloads the
                    // list so the seen state shows.
                    if (message.getType() == BaseMessage.DisplayType.HTML && TextUtils.isEmpty(message.getWebLink())) {
                        loadHistory();
                        return;
                    }

                    openMessage(message);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These fields keep the values from the last onScroll call, because checkLoadMore runs
            // only when the scroll state changes.
            int totalItemCount = 0;
            int visibleItemCount = 0;
            int firstVisibleItem = 0;
            int scrollState;

            private void checkLoadMore() {
                // Fires once scrolling has stopped with the last row in view, for example first
                // row 15, 5 rows visible, 20 in total: 15 + 5 >= 20. The visibleItemCount check
                // stops it firing before any row is laid out.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && visibleItemCount > 0 &&
                        scrollState == SCROLL_STATE_IDLE && !loading) {

                    // An empty or absent next-page cursor means there are no more pages, so
                    // nothing is shown.
                    if (TextUtils.isEmpty(history == null ? "" : history.getNextPage())){
                        return;
                    }

                    loadMoreProgress.setVisibility(View.VISIBLE);
                    // Scrolls to the last row so the progress bar under the list is seen.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollToPosition(listView.getCount() - 1);
                        }
                    });
                    // The page load starts after a 3000 ms delay; loadMore checks the loading flag
                    // again, so extra calls queued in that time return without fetching.
                    loadMoreProgress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;

                checkLoadMore();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                // The spinner stays for 3000 ms before the reload. The check skips the reload if
                // the screen is closing by then.
                closeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        if (isFinishing() || isDestroyed()) return;
                        loadHistory();
                    }
                }, 3000);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, for example after the detail screen
        // is closed, so read state and new messages show.
        loadHistory();
    }

    private void openMessage(BaseMessage message) {
        if (message instanceof InAppNotification) {
            // The message is passed as a Parcelable under "NOTIFICATION", inside a Bundle stored
            // under "DATA_NOTICE", together with the current page's unread value.
            Intent intent = new Intent(HistoryActivity.this, DetailMessageActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("NOTIFICATION", message);
            b.putString("UNREAD", history.getUnread());
            intent.putExtra("DATA_NOTICE", b);
            startActivity(intent);
            MDCApi.shared().getPeople().trackNotificationSeenHistory(message);
        } else if (message instanceof ReactionMessage) {
            // Reaction messages open in a full-screen dialog instead, and the list is reloaded
            // behind it. Other message types are not opened.
            DetailPopupFragment messageDetailDialog = DetailPopupFragment.newInstance((ReactionMessage) message);
            messageDetailDialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_NoActionBar);
            messageDetailDialog.show(getSupportFragmentManager(), "Dialog details full");
            MDCApi.shared().getPeople().trackNotificationSeenHistory(message);
            loadHistory();
        }
    }

    private void loadHistory() {
        if (loading) {
            return;
        }
        loading = true;

        new AsyncTask<Void, Void, List<BaseMessage>>() {

            private ProgressDialog progressDialog;

            @Override
            protected List<BaseMessage> doInBackground(Void... voids) {
                List<BaseMessage> messages = null;
                try {
                    // An empty cursor asks for the first page. This also replaces history, so
                    // paging starts again from the first page's cursor.
                    history = MDCApi.shared().fetchMessageHistory("");
                    if (history != null) messages = history.getMessages();
                } catch (RequestException | IOException | ApiClient.ApiException | JSONException e) {
                    // A failed fetch leaves messages null, and onPostExecute shows an empty list.
                    e.printStackTrace();
                }
                return messages;
            }

            @Override
            protected void onPostExecute(List<BaseMessage> messages) {
                super.onPostExecute(messages);
                if (messages == null) {
                    messages = new CopyOnWriteArrayList<>();
                }
                // The same list object is cleared and refilled in place, so the adapter keeps
                // drawing from the list it already holds.
                HistoryActivity.this.messages.clear();
                HistoryActivity.this.messages.addAll(messages);
                adapter.setMessages(HistoryActivity.this.messages);
                adapter.notifyDataSetChanged();
                // A screen closed meanwhile has already taken its dialog's window away.
                if (!isDestroyed()) progressDialog.dismiss();
                loading = false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Each call creates a new task, so its dialog field always starts null and is
                // built here.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(HistoryActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("Loading data...");
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        AsyncTask<Void, Void, List<BaseMessage>> loadMore = new AsyncTask<Void, Void, List<BaseMessage>>() {
            @Override
            protected List<BaseMessage> doInBackground(Void... voids) {
                List<BaseMessage> messages = null;
                try {
                    // Reads the cursor of the last page fetched. An empty cursor returns null, and
                    // onPostExecute then only hides the progress bar.
                    String cursor = history.getNextPage();
                    if (TextUtils.isEmpty(cursor)){
                        return messages;
                    }

                    // Replacing history moves the cursor forward, so each page load fetches the
                    // page after the previous one.
                    history = MDCApi.shared().fetchMessageHistory(cursor);
                    messages = history.getMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return messages;
            }

            @Override
            protected void onPostExecute(List<BaseMessage> messages) {
                super.onPostExecute(messages);
                if (messages == null) {
                    loading = false;
                    loadMoreProgress.setVisibility(View.GONE);
                    return;
                }
                // New rows are added after the existing ones. A reload in progress cannot clear
                // them, because the loading flag keeps the two from overlapping.
                HistoryActivity.this.messages.addAll(messages);
                adapter.setMessages(HistoryActivity.this.messages);
                adapter.notifyDataSetChanged();
                loadMoreProgress.setVisibility(View.GONE);
                loading = false;

            }
        };
        loadMore.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * May be called from any thread; the view work is posted to the main thread with
     * runOnUiThread. The counter goes up by one on each call and the badge shows the total with a
     * bounce.
     */
    public void showNewMessageBadge() {
        newCount++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newMessageView.setVisibility(View.VISIBLE);
                newMessageView.setText(String.format("%s", newCount));
                Animation animationFadeIn = AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.bounce_animation);
                ElasticInterpolator interpolator = new ElasticInterpolator(0.2, 20.0);
                animationFadeIn.setInterpolator(interpolator);

                newMessageView.startAnimation(animationFadeIn);
            }
        });
    }

    /**
     * Gives row count and items from its own list reference instead of ArrayAdapter's internal
     * storage. After setMessages that is the activity's shared list.
     */
    class HistoryAdapter extends ArrayAdapter {

        private List<BaseMessage> messages = new CopyOnWriteArrayList<>();

        public HistoryAdapter(Context context, int resource, List<BaseMessage> objects) {
            super(context, resource, objects);
            messages = objects;
        }

        public BaseMessage getMessage(int index) {
            // Positions past the end give null, which bind draws as an "Unknown" row.
            if (messages == null || index >= messages.size() || messages.isEmpty()) {
                return null;
            }
            return messages.get(index);
        }

        public void setMessages(List<BaseMessage> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view gets a holder stored as its tag. Recycled views reuse it, so one
            // holder serves many messages in turn.
            if (convertView == null) {
                convertView = View.inflate(HistoryActivity.this, R.layout.item_notify_listview, null);
                MessageViewHolder holder = new MessageViewHolder(convertView);
                convertView.setTag(holder);
            }
            MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
            BaseMessage message = getMessage(position);
            holder.bind(message);
            return convertView;
        }

    }

    class MessageViewHolder {
        private TextView seenView;
        private TextView titleView;
        private TextView contentView;
        private ImageView avatarView;
        private View unseenView;

        // Offsets from the end of the lists, used to find the latest text block
        int messageSkip = 1;
        int contentSkip = 1;

        public MessageViewHolder(View view) {
            this.seenView = view.findViewById(R.id.textview_seen);
            this.titleView = view.findViewById(R.id.textview_title_notify);
            this.contentView = view.findViewById(R.id.textview_content_notify);
            this.avatarView = view.findViewById(R.id.imageview_avatar);
            this.unseenView = view.findViewById(R.id.view_unseen);
        }

        /**
         * Walks the blocks from the end backwards and returns the first non-empty text block.
         * Every block must be a VideoEmbed, or the cast throws. With 3 blocks it reads index 2,
         * then 1, then 0, and returns an empty string once contentSkip passes the size.
         */
        private String extractText(MessageBlocks messageBlocks) {
            int remaining = messageBlocks.getBlocks().size();
            if (contentSkip > remaining) {
                return "";
            }
            VideoEmbed item = (VideoEmbed) messageBlocks.getBlocks().get(remaining- contentSkip);
            // Only blocks whose type is "text" count. A block of any other type, or one with empty
            // text, is treated as empty and the walk moves to the previous block.
            String content = item.getType().equals("text") ? item.getText()  : "";
            if (TextUtils.isEmpty(content)) {
                // Each skipped block adds one level of recursion, so the depth grows with the
                // number of trailing empty blocks.
                contentSkip++;
                return extractText(messageBlocks);
            }
            return content;
        }

        private String initials(String name) {
            // Takes the first letter of each of the first two words, or the first two letters of a
            // single word. For example "  blue   team " becomes "BT", and "alpha" becomes "AL". A
            // single word of two letters or fewer is used whole, and an empty name gives "".
            name = name.trim();
            String[] words = name.split(" +");
            StringBuilder builder = new StringBuilder();
            String rest = name;
            if (words.length > 1) {
                builder.append(words[0].substring(0, 1).toUpperCase());
                rest = words[1].substring(0, 1);
            } else if (name.length() > 2){
                rest = name.substring(0, 2);
            }
            return builder.append(rest.toUpperCase()).toString();
        }

        /**
         * Same backward walk over the block lists, starting at the last list. Each list is
         * searched with extractText, from its own last block.
         */
        private String subtitleText(BaseMessage message) {
            List<MessageBlocks> blocksList = ((ReactionMessage) message).getBlocks();
            int remaining = blocksList.size();
            if (messageSkip > remaining) {
                return "";
            }
            // messageSkip 1 means the last list, 2 the one before it, and so on.
            MessageBlocks messageBlocks = blocksList.get(remaining - messageSkip);
            String content = extractText(messageBlocks);
            if (TextUtils.isEmpty(content)) {
                messageSkip++;
                // contentSkip is left past the previous list's size when that list had no text, so
                // it must start again at 1 here. Otherwise the previous list's count would skip
                // blocks at the end of this list.
                contentSkip = 1;
                return subtitleText(message);
            }
            return content;
        }

        public void bind(BaseMessage message) {
            // The holder is reused across rows, so both offsets must be reset. Otherwise the walk
            // would start from wherever the previous row's search stopped.
            messageSkip = 1;
            contentSkip = 1;
            String name = "";
            if (message == null) {
                titleView.setText("Unknown");
                contentView.setText("Unknown");
                unseenView.setVisibility(View.GONE);
                seenView.setVisibility(View.GONE);
                return;
            }
            if (message.getSender() != null) {
                // A sender with an empty name gives an empty title and empty initials. Only a
                // missing sender gives "Unknown".
                name = TextUtils.isEmpty(message.getSender().getName()) ? "" : message.getSender().getName();
            }
            else name = "Unknown";
            titleView.setText(name);
            String content = "";
            if (message instanceof InAppNotification){
                content = ((InAppNotification) message).getSubtitle();
            }else if (message instanceof ReactionMessage){
                content = subtitleText(message);
            }
            contentView.setText(content);

            // An open value of "1" marks the message as read and shows the seen label; any other
            // value shows the unseen marker.
            unseenView.setVisibility(message.getOpen().equals("1") ? View.GONE : View.VISIBLE);
            seenView.setVisibility(message.getOpen().equals("1") ? View.VISIBLE : View.GONE);

            // The color is fetched again on every bind, so a recycled row's avatar color comes
            // from that call and is not stored with the message.
            int color = ColorGenerator.DEFAULT.getColor();
            TextDrawable textDrawable = TextDrawable.builder().setup().setFontSize(30).setBold().setTextColor(Color.WHITE)
                    .asShapeBuilder().buildRound(initials(name), color);

            avatarView.setImageDrawable(textDrawable);

        }
    }

}
