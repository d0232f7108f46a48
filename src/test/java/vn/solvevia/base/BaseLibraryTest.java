/*
 * Tests the image picker against the DeviceMedia content provider, then checks several base
 * helpers on their own. openPicker fills DeviceMedia with 3 photos, registers it under the "media"
 * authority, and builds the picker from the very intent that MultipleImagePickerActivity.start
 * sent from a bare host activity. tap lays out the grid and clicks a thumbnail once its listener
 * is set. The remaining tests cover FileUtils size text and limits, StringUtils list round trips,
 * BaseSwipeableView's refresh flag and the change types that NetworkStateReceiver reports.
 */
package vn.solvevia.base;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.DeviceMedia;
import testing.AppTest;
import testing.Wait;
import vn.solvevia.base.activities.MultipleImagePickerActivity;
import vn.solvevia.base.utils.helpers.FileUtils;
import vn.solvevia.base.utils.helpers.NetworkStateReceiver;
import vn.solvevia.base.utils.helpers.StringUtils;
import vn.solvevia.base.views.customviews.baseview.BaseSwipeableView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1, B2: the photo picker, and the rules of the base helpers and views the jobs rest on. */
public class BaseLibraryTest extends AppTest {

    /**
     * DeviceMedia.photos is static, so it is cleared first; otherwise photos from an earlier test
     * would add to these 3.
     */
    private static MultipleImagePickerActivity openPicker(boolean multiple) {
        DeviceMedia.photos.clear();
        for (int i = 0; i < 3; i++) DeviceMedia.add("/sdcard/DCIM/photo" + i + ".jpg");
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultipleImagePickerActivity.start(host, "post", multiple, "Chọn ảnh", null);
        // The picker was started for a result. Reading the intent back from the host's shadow
        // passes the picker the same extras that start put in: "post", the mode and the title.
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MultipleImagePickerActivity.class, open).setup().get();
    }

    private static void tap(MultipleImagePickerActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.photo_gallery);
        // Without a measure and layout, the RecyclerView has made no holders and
        // findViewHolderForAdapterPosition returns null. The fixed 900 by 1600 box gives room for
        // all 3 cells.
        grid.measure(0, 0);
        grid.layout(0, 0, 900, 1600);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_thumb);
        // The click listener may be attached only after the cell is bound, so clicking before it
        // exists would do nothing.
        Wait.until(() -> cell.hasOnClickListeners());
        cell.performClick();
    }

    @Test
    public void thePickerSavesThePhotosChosenInMultipleMode() {
        MultipleImagePickerActivity picker = openPicker(true);
        assertEquals("Chọn ảnh", ((androidx.appcompat.widget.Toolbar) picker.findViewById(R.id.toolbar)).getTitle());
        tap(picker, 0);
        tap(picker, 2);
        // a row scrolled off and back comes from the cache unbound: it keeps its thumbnail
        RecyclerView grid = picker.findViewById(R.id.photo_gallery);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        android.widget.ImageView thumb = row.itemView.findViewById(R.id.image_thumb);
        android.graphics.drawable.Drawable shown = thumb.getDrawable();
        ((RecyclerView.Adapter) grid.getAdapter()).onViewDetachedFromWindow(row);
        // assertSame compares the very Drawable object, so clearing or reloading the image on
        // detach fails this check even if the picture looked the same.
        assertSame(shown, thumb.getDrawable());
        shadowOf(picker).clickMenuItem(R.id.choose_this_photos);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // assertEquals on lists is order-sensitive: tapping positions 0 then 2 must give 3 before
        // 1.
        assertEquals(Arrays.asList(3, 1), MultipleImagePickerActivity.getImagesData(picker));
    }

    @Test
    public void singleModeKeepsOnlyTheLastPhoto() {
        MultipleImagePickerActivity picker = openPicker(false);
        tap(picker, 0);
        tap(picker, 1);
        shadowOf(picker).clickMenuItem(R.id.choose_this_photos);
        // In single mode the second tap replaces the first, leaving one entry, the value for
        // position 1.
        assertEquals(Arrays.asList(2), MultipleImagePickerActivity.getImagesData(picker));
    }

    @Test
    public void fileSizesAreShownInTheirUnitAndCheckedAgainstALimit() throws Exception {
        File file = File.createTempFile("size", ".bin");
        try (RandomAccessFile bytes = new RandomAccessFile(file, "rw")) {
            // Exactly 1024 bytes reads as "1.0KB" and 3 × 1024 × 1024 reads as "3.0MB", so the
            // units step by 1024 and show one decimal place.
            bytes.setLength(1024);
            assertEquals("1.0KB", FileUtils.getFileSize(file));
            bytes.setLength(3L * 1024 * 1024);
            assertEquals("3.0MB", FileUtils.getFileSize(file));
            // Against a limit of 100, a 3 MB file gives true and a 101 MB file gives false, so the
            // limit is read in the same megabyte unit and true means the file fits. Exactly 100 MB
            // is not checked here.
            assertTrue(FileUtils.compareFileSize(file, 100));
            bytes.setLength(101L * 1024 * 1024);
            assertFalse(FileUtils.compareFileSize(file, 100));
        }
        // The delete comes after the try block, so the RandomAccessFile is closed first.
        file.delete();
    }

    @Test
    public void idListsSurviveTheirStringForm() {
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(5, 12, 7));
        // The round trip must keep order and multi-digit ids: [5, 12, 7] goes to a string and back
        // unchanged.
        assertEquals(ids, StringUtils.stringToIntegerArrayList(StringUtils.convertIntegerArrayListToString(ids)));
        List<String> names = Arrays.asList("a", "b");
        assertEquals(names, StringUtils.stringToStringArrayList(StringUtils.convertStringArrayListToString(names)));
    }

    @Test
    public void theSwipeableViewRefreshesAndTheNetworkReceiverReportsChanges() {
        BaseSwipeableView view = new BaseSwipeableView(RuntimeEnvironment.getApplication());
        view.setRefreshing(true);
        assertTrue(view.getSwipeRefreshLayout().isRefreshing());
        view.setRefreshing(false);
        assertFalse(view.getSwipeRefreshLayout().isRefreshing());

        List<NetworkStateReceiver.ConnectionType> changes = new ArrayList<>();
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.setReceiver(changes::add);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi are both disconnected before the first broadcast, so the receiver
        // reports DISCONNECT. Connecting wifi before the second broadcast makes it report
        // CONNTECT.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // onReceive is called directly, without registering the receiver, so only these 2 calls
        // reach it and the list must hold exactly 2 entries.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Arrays.asList(NetworkStateReceiver.ConnectionType.DISCONNECT, NetworkStateReceiver.ConnectionType.CONNTECT), changes);
    }
}
