/*
 * Robolectric tests drive the image-posting form against the stubbed backend. The form is opened
 * by posting a POST_IMAGE event on the EventBus, and images reach it in one of two ways: by
 * answering the gallery pick with file paths, or by starting MainActivity with a share intent for
 * content URIs. titleChannelAndPost then fills the title, picks a channel and taps post;
 * PostVideoTest reuses it. Each test notes the size of backend.posts before acting, waits for it
 * to grow by one, and reads the new post at the old size as its index.
 */
package vn.solvevia.linkhayapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import stubs.Backend;
import stubs.DeviceMedia;
import stubs.StandIn;
import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.controller.service.request.IRequestConfig;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.fragment.ContentPopupFragment;
import vn.solvevia.linkhayapp.view.fragment.PostImageFragment;
import vn.solvevia.linkhayapp.view.pickmultiImg.CustomGalleryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8: posting images picked in the gallery or shared from another app, through the form MainActivity opens. */
public class PostImageTest extends AppTest {

    /**
     * Opens the form and answers its gallery request. Each idle() flushes the main looper so the
     * event, the click and the delivered result have all run before the fragment stack or the
     * started-activity queue is read.
     */
    private static PostImageFragment openAndPick(MainActivity activity, String... paths) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new vn.solvevia.linkhayapp.model.dto.MessageEvent("vn.solvevia.linkhayapp.action.POST_IMAGE", null));
        shadowOf(activity.getMainLooper()).idle();
        PostImageFragment form = (PostImageFragment) MainActivityTest.top(activity);
        form.getView().findViewById(R.id.panelChooseImage).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // getNextStartedActivityForResult takes the intent the choose-image panel launched, and
        // the assertion pins it to CustomGalleryActivity. The same intent must go back to
        // receiveResult so the answer is routed to the request that started it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomGalleryActivity.class.getName(), pick.getComponent().getClassName());
        // The paths travel as a String array under "all_path" in the order given, and that order
        // decides which upload ends in _1 and which ends in _2.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
        shadowOf(activity.getMainLooper()).idle();
        return form;
    }

    /**
     * Fills a temp file with three copies of value so a stored file's first byte tells which pick
     * it came from: image((byte) 2) is stored as {2, 2, 2}.
     */
    private static String image(byte value) throws Exception {
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), new byte[]{value, value, value});
        return file.getPath();
    }

    private static void fillAndPost(MainActivity activity, PostImageFragment form) {
        titleChannelAndPost(activity, form, "Ảnh đẹp hôm nay", 1);
    }

    /** Fills a media form's title, picks a channel in its dialog and taps post. */
    static void titleChannelAndPost(MainActivity activity, androidx.fragment.app.Fragment form, String title, int channel) {
        ((EditText) form.getView().findViewById(R.id.txtShareContentMain)).setText(title);
        // The channel picker is clicked only once layoutContent is visible, so the clicks do not
        // land before the form shows its fields.
        Wait.until(() -> form.getView().findViewById(R.id.layoutContent).getVisibility() == android.view.View.VISIBLE);
        form.getView().findViewById(R.id.spinnerListChannel).performClick();
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment channels = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("category_dialog");
        RecyclerView list = channels.getDialog().findViewById(R.id.choose_category_list);
        // A RecyclerView under Robolectric has no view holders until it is measured and laid out.
        // The 800x800 box binds rows so that findViewHolderForAdapterPosition has an item to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        // channel is an adapter position, not an id: position 1 is saved as cat_id "2" here, and
        // position 0 as cat_id "1" in PostVideoTest.
        list.findViewHolderForAdapterPosition(channel).itemView.performClick();
        form.getView().findViewById(R.id.buttonSharePost).performClick();
    }

    @Test
    public void twoPickedImagesAreUploadedInOrderWithThePkAndPosted() throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        MainActivity activity = MainActivityTest.start();
        // Counting first lets the test find its own post even when earlier posts exist, since the
        // new one lands at index before.
        int before = backend.posts.size();
        PostImageFragment form = openAndPick(activity, image((byte) 1), image((byte) 2));
        fillAndPost(activity, form);
        Wait.until(() -> backend.posts.size() == before + 1);
        JSONObject post = backend.posts.get(before);
        JSONArray media = post.getJSONArray("media_info");
        assertEquals(2, media.length());
        String pk = post.getString("pk");
        // Media keys are the post's pk plus a 1-based index in pick order. The check that pk_2.jpg
        // starts with byte 2 proves the second picked file became the second upload.
        assertEquals(pk + "_1", media.getJSONObject(0).getString("media_key"));
        assertEquals(pk + "_2", media.getJSONObject(1).getString("media_key"));
        assertEquals(2, backend.files.get(pk + "_2.jpg")[0]);
        assertEquals("2", post.getString("cat_id"));
        Wait.until(() -> MainActivityTest.top(activity) instanceof ContentPopupFragment);
        assertEquals("Chia sẻ ảnh thành công!", ShadowToast.getTextOfLatestToast());
        assertEquals(standIn.url("/link" + post.getInt("id")), MainActivityTest.top(activity).getArguments().getString("url"));
    }

    /** Puts these colours in the media store as photos and returns their content URIs. */
    private static ArrayList<Uri> photos(int... colours) throws Exception {
        // An unrelated photo is put in the store ahead of the shared ones, so the store holds a
        // row the share does not name.
        DeviceMedia.photos.clear();
        DeviceMedia.add("/sdcard/DCIM/other.png");
        ArrayList<Uri> uris = new ArrayList<>();
        for (int rgb : colours) {
            File photo = File.createTempFile("shared", ".png");
            // Backend.png turns the colour into real PNG bytes, so the form reads an actual image
            // through the provider.
            Files.write(photo.toPath(), stubs.Backend.png(rgb));
            // The id that DeviceMedia.add returns completes the content URI under
            // media/external/images/media.
            uris.add(Uri.parse("content://media/external/images/media/" + DeviceMedia.add(photo.getPath())));
        }
        // The provider is registered under the "media" authority, the one the URIs name, and only
        // after every row is added.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        return uris;
    }

    /** Starts the app with this share, posts the form it opens and returns the saved post. */
    private static JSONObject postShared(Intent share) throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        // The share is handed to MainActivity at creation, typed image/png. The form it opens is
        // already the top fragment, with no pick step.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share.setType("image/png")).setup().get();
        int before = backend.posts.size();
        fillAndPost(activity, (PostImageFragment) MainActivityTest.top(activity));
        Wait.until(() -> backend.posts.size() == before + 1);
        Wait.until(() -> MainActivityTest.top(activity) instanceof ContentPopupFragment);
        return backend.posts.get(before);
    }

    @Test
    public void anImageSharedFromAnotherAppIsUploadedAndSaved() throws Exception {
        // ACTION_SEND carries a single URI under EXTRA_STREAM.
        JSONObject post = postShared(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, photos(0x1565c0).get(0)));
        assertEquals(1, post.getJSONArray("media_info").length());
        // The shared PNG is still stored under the pk_1.jpg name.
        assertTrue(backend.files.containsKey(post.getString("pk") + "_1.jpg"));
    }

    @Test
    public void twoImagesSharedTogetherAreUploadedAndSaved() throws Exception {
        // ACTION_SEND_MULTIPLE carries the URIs as a parcelable ArrayList. The two colours give
        // two uploads, the second stored as pk_2.jpg.
        JSONObject post = postShared(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos(0x1565c0, 0xc62828)));
        assertEquals(2, post.getJSONArray("media_info").length());
        assertTrue(backend.files.containsKey(post.getString("pk") + "_2.jpg"));
    }

    @Test
    public void anUnreadableUploadIsRetriedAndAFailedSaveEndsTheOverlayUntilTheNextPost() throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        MainActivity activity = MainActivityTest.start();
        // The first upload answers OK with an empty data object, and the first save answers 500.
        // These one-shot answers make the first tap end without a saved post.
        standIn.answerOnce(Backend.path(IRequestConfig.API_UPLOAD_IMAGE), StandIn.json(new JSONObject().put("result", "OK").put("data", new JSONObject())));
        standIn.answerOnce("/appApi/post_media/save", new MockResponse().setResponseCode(500));
        int before = backend.posts.size();
        PostImageFragment form = openAndPick(activity, image((byte) 3));
        fillAndPost(activity, form);
        android.view.View overlay = form.getView().findViewById(R.id.uploading);
        // The overlay hiding marks the end of the failed attempt. The unchanged post count shows
        // nothing was saved.
        Wait.until(() -> overlay.getVisibility() != android.view.View.VISIBLE);
        assertEquals(before, backend.posts.size());
        // The second tap on the same form, with no new pick, must save a post holding the one
        // image.
        form.getView().findViewById(R.id.buttonSharePost).performClick();
        Wait.until(() -> backend.posts.size() == before + 1);
        assertEquals(1, backend.posts.get(before).getJSONArray("media_info").length());
    }

    @Test
    public void aFailedUploadEndsTheOverlay() throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        MainActivity activity = MainActivityTest.start();
        // The path has no file behind it. The overlay shows right after the tap and must then hide
        // on its own.
        PostImageFragment form = openAndPick(activity, "/no/such/image.jpg");
        fillAndPost(activity, form);
        assertEquals(android.view.View.VISIBLE, form.getView().findViewById(R.id.uploading).getVisibility());
        Wait.until(() -> form.getView().findViewById(R.id.uploading).getVisibility() != android.view.View.VISIBLE);
    }
}
