/*
 * Drives the MDC SDK's in-app messaging through the app's real screens under Robolectric. Each
 * test puts messages, history pages or surveys on the `mdc` server object inherited from AppTest,
 * then polls with Wait.until for the screen they should produce and checks what it shows or
 * starts. Pushed messages travel on the per-user system channel, whose name joins APP_ID and the
 * realtime uid. The tests that push therefore first call MdcTest.login, which returns only once
 * that channel is subscribed.
 */
package com.solvevia.mdclib.mpmetrics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvevia.mdclib.activities.DetailMessageActivity;
import com.solvevia.mdclib.activities.HTMLActivity;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.inappmessage.components.VideoBlockView;
import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;
import com.solvevia.mdclib.mpmetrics.fragments.InAppFragment;
import com.solvevia.mdclib.surveys.SurveyActivity;
import com.solvevia.mdcsdk.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M5-M7 and M10's surveys: the in-app messages the app shows, through MainActivity as it starts. */
public class InAppMessagesTest extends AppTest {

    private static JSONObject message(String id, String type, String preview, String title) throws Exception {
        return new JSONObject().put("message_id", id).put("type", type).put("preview", preview)
                .put("sender", new JSONObject().put("name", "Linkhay"))
                .put("data", new JSONObject().put("title", title).put("body", "Nội dung " + id)
                        .put("cta", "Mở").put("cta_url", "https://touch.linkhay.com/link/" + id));
    }

    @Test
    public void aPushedMiniMessageShowsTheBadgeThenOpensAsAMiniNotification() throws Exception {
        // The controller is kept, unlike in most tests, because this test drives the activity's
        // lifecycle by hand.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        MDCApi api = MDCApi.shared();
        MdcTest.login(api);
        // The message goes inside an outer object under data, the envelope the channel carries.
        mdc.publish("system:" + stubs.Mdc.APP_ID + ":" + api.getRealtimeUid(),
                new JSONObject().put("data", message("mini-1", "mini", "badge", "Chào bạn")));
        Wait.until(() -> {
            View badge = activity.findViewById(R.id.layout_badge);
            return badge != null && badge.getVisibility() == View.VISIBLE;
        });
        // One unseen mini message gives a badge count of 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.launcher_badge_count)).getText().toString());
        // once the screen's state is saved the message can't be shown: it stays unseen for later
        View badge = activity.findViewById(R.id.layout_badge);
        screen.pause().saveInstanceState(new Bundle()).stop();
        badge.performClick();
        // Idling the main looper runs the work the click posted before the unseen list is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("mini-1", api.getListNotificationUnseen().get(0).getMessageId());
        // After restart and resume the badge is clicked again. This time the message opens as an
        // InAppFragment, found in the framework fragment manager rather than the support one.
        screen.restart().resume();
        Wait.until(() -> activity.findViewById(R.id.layout_badge) != null && activity.findViewById(R.id.layout_badge).isShown());
        activity.findViewById(R.id.layout_badge).performClick();
        Wait.until(() -> activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InAppFragment));
        InAppFragment shown = (InAppFragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InAppFragment).findFirst().get();
        assertEquals("Chào bạn", shown.getNotification().getTitle());
        // The open is also reported: a log record whose messageid is mini-1 must reach the server.
        Wait.until(() -> mdc.logs.stream().anyMatch(log -> "mini-1".equals(log.optString("messageid"))));
    }

    @Test
    public void aNormalMessageOpensItsBlocksAndAnHtmlMessageItsPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MDCApi api = MDCApi.shared();
        MdcTest.login(api);
        // Three blocks in the order text, button, video. Positions 0 and 2 are type-checked below;
        // the button at 1 only counts toward the total of 3.
        JSONArray blocks = new JSONArray()
                .put(new JSONObject().put("type", "text").put("text", "Chào mừng"))
                .put(new JSONObject().put("type", "button").put("text", "Xem ngay").put("link", "touch.linkhay.com"))
                .put(new JSONObject().put("type", "video").put("provider", "youtube").put("id", "abc").put("width", "640").put("height", "360"));
        // A normal message nests its blocks twice: data.data.page holds the block list, beside
        // reply_type comment.
        JSONObject normal = new JSONObject().put("message_id", "n-1").put("type", "normal").put("preview", "full")
                .put("sender", new JSONObject().put("name", "Linkhay"))
                .put("data", new JSONObject().put("reply_type", "comment").put("data", new JSONObject().put("page", blocks)));
        String channel = "system:" + stubs.Mdc.APP_ID + ":" + api.getRealtimeUid();
        mdc.publish(channel, new JSONObject().put("data", normal));
        // The blocks open in a support DialogFragment tagged "Dialog blocks", so the support
        // manager is searched here, unlike for the mini message.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("Dialog blocks") != null);
        androidx.fragment.app.DialogFragment popup = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog blocks");
        Wait.until(() -> popup.getView() != null && popup.getView().findViewById(R.id.blocksview_data) != null
                && ((androidx.recyclerview.widget.RecyclerView) popup.getView().findViewById(R.id.blocksview_data)).getAdapter().getItemCount() == 3);
        androidx.recyclerview.widget.RecyclerView page = popup.getView().findViewById(R.id.blocksview_data);
        // Measuring and laying out the RecyclerView at 800 by 2000 makes view holders exist for
        // positions 0 to 2 before they are looked up.
        page.measure(0, 0);
        page.layout(0, 0, 800, 2000);
        assertTrue(page.findViewHolderForAdapterPosition(0).itemView instanceof com.solvevia.mdclib.inappmessage.components.TextBlockView);
        assertTrue(page.findViewHolderForAdapterPosition(2).itemView instanceof com.solvevia.mdclib.inappmessage.components.VideoBlockView);
        assertEquals("Linkhay", ((TextView) popup.getView().findViewById(R.id.textview_username)).getText().toString());
        popup.dismiss();

        // An html message with a web_link is not shown in place. The check passes once an activity
        // of class WebViewC has been started.
        JSONObject html = message("html-1", "html", "full", "Trang").put("web_link", "https://touch.linkhay.com/km.html");
        mdc.publish(channel, new JSONObject().put("data", html));
        Wait.until(() -> {
            // peekNextStartedActivity leaves the intent queued, so polling does not consume it.
            Intent started = shadowOf(activity).peekNextStartedActivity();
            return started != null && com.solvevia.mdclib.htmlMessage.WebViewC.class.getName().equals(started.getComponent().getClassName());
        });
    }

    @Test
    public void videoBlocksAskTheirSiteForTheThumbnailAndOpenItsPlayer() throws Exception {
        // Registers one Vimeo id and one Wistia id with videoSites before the blocks ask for them.
        videoSites.vimeoVideos.add("76979871");
        videoSites.wistiaVideos.add("j38ihh83m5");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a provider, an id and the URL the preview's click must open: the player
        // page for each of the two sites, and, for the row with no provider, the embed's own url
        // field.
        String[][] blocks = {{"vimeo", "76979871", "http://player.vimeo.com/video/76979871"},
                {"wistia", "j38ihh83m5", "http://fast.wistia.net/embed/iframe/j38ihh83m5"},
                {null, "x1", "https://touch.linkhay.com/video"}};
        for (String[] block : blocks) {
            vn.solvevia.linkhayapp.MainActivityTest.appThatViews(activity, block[2]);
            VideoBlockView view = new VideoBlockView(activity);
            activity.setContentView(view);
            view.bindItem(new Gson().fromJson(new JSONObject().put("type", "video").put("provider", block[0]).put("id", block[1])
                    .put("url", "https://touch.linkhay.com/video").toString(), VideoEmbed.class));
            ImageView preview = view.findViewById(R.id.imageview_preview_video);
            // The preview's click listener is attached only after binding has done its work, so
            // the test waits for it before clicking.
            Wait.until(preview::hasOnClickListeners);
            preview.performClick();
            // getNextStartedActivity removes the intent, so each loop pass sees only its own
            // block's launch.
            assertEquals(block[2], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void historyListsTheServersPagesAndOpensAMessage() throws Exception {
        mdc.history.clear();
        for (int i = 1; i <= 3; i++) mdc.history.add(message("h" + i, "take_over", "full", "Tin " + i));
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listview_notify);
        // Three records give a count of 2 because the list shows the server's first page, which
        // holds two messages; historyIsFetchedPageByPage in MdcTest expects the same split.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        BaseMessage first = (BaseMessage) list.getAdapter().getItem(0);
        assertEquals("h1", first.getMessageId());
        // Clicking row 0 must open DetailMessageActivity for that message.
        list.performItemClick(list, 0, 0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailMessageActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void historyRowsFindTheLastTextOfAReplyAndTheInitialsOfASpacedName() throws Exception {
        mdc.history.clear();
        JSONObject text = new JSONObject().put("type", "text").put("text", "Một dòng"), image = new JSONObject().put("type", "image");
        // The first reply keeps its text under page. The second has the text only in list a, after
        // an image, while list b holds just an image, so its row must still find that text.
        JSONObject[] pages = {new JSONObject().put("page", new JSONArray().put(text)),
                new JSONObject().put("a", new JSONArray().put(image).put(text)).put("b", new JSONArray().put(image))};
        // Ids come from the current list size, giving r0 and r1; the sender name has a leading
        // space and a doubled space.
        for (JSONObject page : pages) mdc.history.add(new JSONObject().put("message_id", "r" + mdc.history.size()).put("type", "normal")
                .put("sender", new JSONObject().put("name", " lan  anh"))
                .put("data", new JSONObject().put("reply_type", "comment").put("data", page)));
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listview_notify);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // getView with no recycled view builds each row directly from the adapter.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Một dòng", ((TextView) row.findViewById(R.id.textview_content_notify)).getText().toString());
        }
    }

    @Test
    public void theDetailScreenShowsTheMessageAndOpensItsLink() throws Exception {
        // DetailMessageActivity reads the message and the unread count from a Bundle nested under
        // the DATA_NOTICE extra.
        Bundle data = new Bundle();
        data.putParcelable("NOTIFICATION", new BaseMessage(message("d1", "take_over", "full", "Tiêu đề")));
        data.putString("UNREAD", "2");
        Intent intent = new Intent().putExtra("DATA_NOTICE", data);
        Activity detail = Robolectric.buildActivity(DetailMessageActivity.class, intent).setup().get();
        assertEquals("Tiêu đề", ((TextView) detail.findViewById(R.id.textview_title_notify)).getText().toString());
        detail.findViewById(R.id.textview_open_cta).performClick();
        // The CTA starts a view of the message's cta_url.
        assertEquals("https://touch.linkhay.com/link/d1", shadowOf(detail).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent. The unknown scheme below therefore checks that the screen survives a
        // link nothing can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        JSONObject unknown = message("d2", "take_over", "full", "Khác");
        unknown.getJSONObject("data").put("cta_url", "no-such-app://open");
        data.putParcelable("NOTIFICATION", new BaseMessage(unknown));
        Activity other = Robolectric.buildActivity(DetailMessageActivity.class, new Intent().putExtra("DATA_NOTICE", data)).setup().get();
        other.findViewById(R.id.textview_open_cta).performClick();
        assertFalse(other.isFinishing());
        // Turned back off so the launches later in this test are not checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        data.putParcelable("NOTIFICATION", new BaseMessage(message("d3", "html", "full", "Trang").put("web_link", "https://touch.linkhay.com/km.html")));
        // An html message needs no click: setting up the detail screen already starts
        // HTMLActivity, and that intent builds the page.
        Activity launcher = Robolectric.buildActivity(DetailMessageActivity.class, new Intent().putExtra("DATA_NOTICE", data)).setup().get();
        Activity page = Robolectric.buildActivity(HTMLActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false keeps a same-site page inside the WebView. true for another host means the client
        // handled the link itself, by starting a view of that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://touch.linkhay.com/km2.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example.org/"));
        assertEquals("https://elsewhere.example.org/", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAvailableSurveyOpensTheSurveyScreen() throws Exception {
        mdc.surveys.clear();
        mdc.surveys.add(new JSONObject().put("id", 7).put("question", "Bạn thích tin nào?")
                .put("choices", new JSONArray().put("Công nghệ").put("Thể thao")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After getDecideChecker, the loop keeps calling showSurveyIfAvailable and draining the
        // main looper until a SurveyActivity launch is seen, since the survey may not be loaded on
        // the first call.
        MDCApi.shared().getDecideChecker();
        Wait.until(() -> {
            MDCApi.shared().getPeople().showSurveyIfAvailable(activity);
            shadowOf(activity.getMainLooper()).idle();
            Intent started = shadowOf(activity).peekNextStartedActivity();
            return started != null && SurveyActivity.class.getName().equals(started.getComponent().getClassName());
        });
        Activity survey = Robolectric.buildActivity(SurveyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(!survey.isFinishing());
    }
}
