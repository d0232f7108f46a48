/*
 * Robolectric tests of the video-posting form, opened by a POST_VIDEO event. pick answers the
 * choose panel with a video URI, then fills and posts through PostImageTest.titleChannelAndPost
 * with channel 0. Videos are put in the DeviceMedia provider, and the test reads videoHost.videos
 * for stored files and backend.posts for saved posts. The tests check the normal path, one HTTP
 * failure at each step followed by retries, and the size limit.
 */
package vn.solvevia.linkhayapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;

import stubs.DeviceMedia;
import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.fragment.ContentPopupFragment;
import vn.solvevia.linkhayapp.view.fragment.PostVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A9: posting a video: pick, policy, upload with its signature, save; and the size limit. */
public class PostVideoTest extends AppTest {

    /**
     * Posts straight away, so callers only wait for outcomes. Unlike the image gallery, the chosen
     * video comes back as the result intent's data URI.
     */
    private static PostVideoFragment pick(MainActivity activity, Uri video) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new vn.solvevia.linkhayapp.model.dto.MessageEvent("vn.solvevia.linkhayapp.action.POST_VIDEO", null));
        shadowOf(activity.getMainLooper()).idle();
        PostVideoFragment form = (PostVideoFragment) MainActivityTest.top(activity);
        form.getView().findViewById(R.id.panelChooseImage).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(activity.getMainLooper()).idle();
        // Channel position 0 is saved as cat_id "1".
        PostImageTest.titleChannelAndPost(activity, form, "Video mới nhất", 0);
        return form;
    }

    @Test
    public void aPickedVideoIsUploadedUnderItsPolicyAndSaved() throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        MainActivity activity = MainActivityTest.start();
        // Two clips with different sizes, 4 and 6 bytes. Picking the older one's id and finding 4
        // stored bytes shows the form read the row the URI named.
        File older = File.createTempFile("clip", ".mp4"), newer = File.createTempFile("clip", ".mp4");
        Files.write(older.toPath(), new byte[]{7, 7, 7, 7});
        Files.write(newer.toPath(), new byte[]{8, 8, 8, 8, 8, 8});
        DeviceMedia.videos.clear();
        int id = DeviceMedia.addVideo(older.getPath());
        DeviceMedia.addVideo(newer.getPath());
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        int before = backend.posts.size();
        pick(activity, Uri.parse("content://media/external/video/media/" + id));
        Wait.until(() -> backend.posts.size() == before + 1);
        JSONObject post = backend.posts.get(before);
        String url = post.getJSONArray("media_info").getJSONObject(0).getString("file_url");
        // The last path segment of file_url is the key under which videoHost stored the upload.
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(name.endsWith("linkhay_android.mp4"));
        assertEquals(4, videoHost.videos.get(name).length);
        assertEquals("1", post.getString("cat_id"));
        Wait.until(() -> MainActivityTest.top(activity) instanceof ContentPopupFragment);
        assertEquals("Chia sẻ video thành công!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFailedStepEndsTheOverlayAndTheNextShareTriesAgain() throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        MainActivity activity = MainActivityTest.start();
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{5, 5});
        DeviceMedia.videos.clear();
        int id = DeviceMedia.addVideo(clip.getPath());
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // the policy, the upload and the save each answer an HTTP error once
        for (String path : new String[]{"/video/policy", "/upload", "/appApi/post_media/saveVideo"})
            standIn.answerOnce(path, new MockResponse().setResponseCode(500));
        int before = backend.posts.size();
        PostVideoFragment form = pick(activity, Uri.parse("content://media/external/video/media/" + id));
        View overlay = form.getView().findViewById(R.id.uploading);
        // The tap inside pick and the first two taps here each meet one of the three one-shot
        // errors in turn, so the third tap here is the first that can save. Before each tap the
        // test waits for the overlay to hide.
        for (int failed = 0; failed < 3; failed++) {
            Wait.until(() -> overlay.getVisibility() != View.VISIBLE);
            form.getView().findViewById(R.id.buttonSharePost).performClick();
        }
        Wait.until(() -> backend.posts.size() == before + 1);
        Wait.until(() -> MainActivityTest.top(activity) instanceof ContentPopupFragment);
    }

    @Test
    public void aVideoOverTheLimitIsRefused() throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        MainActivity activity = MainActivityTest.start();
        File video = File.createTempFile("big", ".mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // setLength makes a 101 MiB file without writing its contents, just over the 100 MiB
            // limit the toast states.
            file.setLength(101L * 1024 * 1024);
        }
        int stored = videoHost.videos.size();
        // A file URI, not a content URI, so the size comes from the file itself.
        pick(activity, Uri.fromFile(video));
        assertEquals("Vui lòng chọn file có dung lượng nhỏ hơn 100Mb!", ShadowToast.getTextOfLatestToast());
        // A refused video must not reach the video host, so the stored count stays the same.
        assertEquals(stored, videoHost.videos.size());
        video.delete();
    }
}
