/*
 * Checks the data binding generated for popup_detail, and the app's DataBinderMapperImpl refusing
 * roots whose tag doesn't match. The class uses the plain Robolectric runner rather than AppTest,
 * so no server fakes are started and no singletons are reset between tests.
 */
package vn.solvevia.linkhayapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.solvevia.linkhayapp.databinding.PopupDetailBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/** The bound layouts reach their bindings through the app's mapper, which checks the root's tag. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflateGivesTheBindingWithItsViewsAndIncludedBinding() {
        PopupDetailBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.popup_detail, null, false);
        // The root is the bottomSheet view itself. headerNew is the binding of an included layout,
        // so its titlePopup must be the same view that a lookup by id under the root finds.
        assertSame(binding.getRoot(), binding.bottomSheet);
        assertSame(binding.getRoot().findViewById(R.id.wv_popup), binding.wvPopup);
        assertSame(binding.getRoot().findViewById(R.id.title_popup), binding.headerNew.titlePopup);
        // getBinding on the root must return the binding made by inflate, not a new one.
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }

    @Test
    public void aRootWithoutTheLayoutsTagIsRefused() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new FrameLayout(context);
        // An untagged root fails with the message "view must have a tag". A root tagged for
        // another layout, gallery_item, fails with IllegalArgumentException when asked for
        // R.layout.gallery.
        RuntimeException untagged = assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, view, R.layout.gallery));
        assertEquals("view must have a tag", untagged.getMessage());
        view.setTag("layout/gallery_item_0");
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, view, R.layout.gallery));
    }
}
