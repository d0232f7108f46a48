/*
 * Robolectric tests of the link-posting form, which MainActivity opens when a POST_NEWS event is
 * posted on the EventBus. signIn writes a token and uid into MainActivity's preferences before the
 * activity starts, and the other test classes reuse it. The main test walks the form through a
 * link check, a refused link, a thumbnail choice, a channel choice, a failed post and a retry. The
 * other test shows that with an empty token the form closes and shows the not_login toast.
 */
package vn.solvevia.linkhayapp;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import stubs.Backend;
import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.controller.service.request.IRequestConfig;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.fragment.ContentPopupFragment;
import vn.solvevia.linkhayapp.view.fragment.PostLinkFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: posting a link through the form MainActivity opens. */
public class PostLinkTest extends AppTest {

    /**
     * commit() writes synchronously, so the values are in place when the activity is built right
     * after. Empty strings stand for being signed out.
     */
    static void signIn(String token, String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.PREF_TOKEN, token).putString("uid", uid).commit();
    }

    /**
     * idle() runs the event so the new form is on top before it is returned.
     */
    private static PostLinkFragment openForm(MainActivity activity) {
        EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_NEWS", null));
        shadowOf(activity.getMainLooper()).idle();
        return (PostLinkFragment) MainActivityTest.top(activity);
    }

    @Test
    public void aLinkIsCheckedDescribedAndPostedToAChannel() throws Exception {
        signIn("tok", "7");
        MainActivity activity = MainActivityTest.start();
        PostLinkFragment form = openForm(activity);
        EditText link = form.getView().findViewById(R.id.txtLinkInput);
        link.setText("https://news.example.org/story");
        EditText title = form.getView().findViewById(R.id.txtShareContentMain);
        // The title is filled from the checked link some time after the text changes, so the test
        // polls instead of asserting at once.
        Wait.until(() -> title.getText().toString().equals("Tin từ news.example.org"));
        // a link the server refuses after one it took clears the form; the good link fills it again
        link.setText("không phải link");
        Wait.until(() -> title.getText().length() == 0);
        link.setText("https://news.example.org/story");
        Wait.until(() -> title.getText().toString().equals("Tin từ news.example.org"));
        RecyclerView images = form.getView().findViewById(R.id.imgsThumbNews);
        images.measure(0, 0);
        // The wide 2000x400 layout binds a holder for each thumbnail; this link offers two.
        images.layout(0, 0, 2000, 400);
        assertEquals(2, images.getAdapter().getItemCount());
        // Choosing thumbnail position 1 is what later saves the image named
        // news.example.org-1.png.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        form.getView().findViewById(R.id.spinnerListChannel).performClick();
        shadowOf(activity.getMainLooper()).idle();
        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second item of the channel list is shown as "Thể thao" and saved as cat_id "2".
        channels.getListView().performItemClick(channels.getListView(), 1, 1);
        assertEquals("Thể thao", ((TextView) form.getView().findViewById(R.id.spinnerListChannel)).getText().toString());
        // a post the server fails says so, and the next tap posts
        standIn.answerOnce(Backend.path(IRequestConfig.API_POST_LINK), new MockResponse().setResponseCode(500));
        form.getView().findViewById(R.id.buttonSharePost).performClick();
        // The failed post shows the error_and_retry toast and leaves the form open for the second
        // tap.
        Wait.until(() -> RuntimeEnvironment.getApplication().getString(R.string.error_and_retry).equals(ShadowToast.getTextOfLatestToast()));
        form.getView().findViewById(R.id.buttonSharePost).performClick();
        Wait.until(() -> MainActivityTest.top(activity) instanceof ContentPopupFragment);
        // The saved post is the last one in backend.posts, so earlier posts do not matter.
        JSONObject post = backend.posts.get(backend.posts.size() - 1);
        assertEquals("https://news.example.org/story", post.getString("link"));
        assertEquals("2", post.getString("cat_id"));
        // The image field is a URL whose name query parameter names the file the backend stored.
        String image = HttpUrl.get(post.getString("image")).queryParameter("name");
        assertEquals("news.example.org-1.png", image);
        assertTrue(backend.files.containsKey(image));
    }

    @Test
    public void signedOutTheFormSaysSoAndCloses() {
        signIn("", "");
        MainActivity activity = MainActivityTest.start();
        openForm(activity);
        // The form is gone once something else is on top of the fragment stack.
        Wait.until(() -> !(MainActivityTest.top(activity) instanceof PostLinkFragment));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_login),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
