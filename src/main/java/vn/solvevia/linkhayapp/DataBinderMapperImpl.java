/*
 * Maps this module's twelve layout resource ids to their data binding classes and back. A static
 * SparseIntArray turns each layout id into a local constant from 1 to 12. getDataBinder switches
 * on that constant, checks the root view's tag against the expected "layout/<name>_0" string and
 * builds the matching binding. getLayoutId goes the other way, from tag to layout id, while
 * convertBrIdToString resolves variable ids. collectDependencies returns the library's base
 * adapters mapper.
 */
package vn.solvevia.linkhayapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.solvevia.linkhayapp.databinding.DialogActionSendBindingImpl;
import vn.solvevia.linkhayapp.databinding.DialogRegisterNameBindingImpl;
import vn.solvevia.linkhayapp.databinding.FragmentPopupDetailBindingImpl;
import vn.solvevia.linkhayapp.databinding.FragmentPostImageBindingImpl;
import vn.solvevia.linkhayapp.databinding.FragmentPostVideoBindingImpl;
import vn.solvevia.linkhayapp.databinding.GalleryBindingImpl;
import vn.solvevia.linkhayapp.databinding.GalleryItemBindingImpl;
import vn.solvevia.linkhayapp.databinding.HeaderPopupDetailBindingImpl;
import vn.solvevia.linkhayapp.databinding.HeaderPopupDetailCommentBindingImpl;
import vn.solvevia.linkhayapp.databinding.ItemListActionSendBindingImpl;
import vn.solvevia.linkhayapp.databinding.PopupCommentBindingImpl;
import vn.solvevia.linkhayapp.databinding.PopupDetailBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key. getDataBinder
   * relies on this and treats 0 as a layout outside this module, so a new layout needs a fresh
   * nonzero number.
   */
  private static final int LAYOUT_DIALOGACTIONSEND = 1;

  private static final int LAYOUT_DIALOGREGISTERNAME = 2;

  private static final int LAYOUT_FRAGMENTPOPUPDETAIL = 3;

  private static final int LAYOUT_FRAGMENTPOSTIMAGE = 4;

  private static final int LAYOUT_FRAGMENTPOSTVIDEO = 5;

  private static final int LAYOUT_GALLERY = 6;

  private static final int LAYOUT_GALLERYITEM = 7;

  private static final int LAYOUT_HEADERPOPUPDETAIL = 8;

  private static final int LAYOUT_HEADERPOPUPDETAILCOMMENT = 9;

  private static final int LAYOUT_ITEMLISTACTIONSEND = 10;

  private static final int LAYOUT_POPUPCOMMENT = 11;

  private static final int LAYOUT_POPUPDETAIL = 12;

  /**
   * Keys are R.layout ids and values are the local constants above; the capacity of 12 equals the
   * number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Each layout put here also needs a case in getDataBinder and a tag in InnerLayoutIdLookup.
    // Without the case getDataBinder returns null for it, and without the tag getLayoutId returns
    // 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.dialog_action_send, LAYOUT_DIALOGACTIONSEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.dialog_register_name, LAYOUT_DIALOGREGISTERNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.fragment_popup_detail, LAYOUT_FRAGMENTPOPUPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.fragment_post_image, LAYOUT_FRAGMENTPOSTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.fragment_post_video, LAYOUT_FRAGMENTPOSTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.gallery, LAYOUT_GALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.gallery_item, LAYOUT_GALLERYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.header_popup_detail, LAYOUT_HEADERPOPUPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.header_popup_detail_comment, LAYOUT_HEADERPOPUPDETAILCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.item_list_action_send, LAYOUT_ITEMLISTACTIONSEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.popup_comment, LAYOUT_POPUPCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(vn.solvevia.linkhayapp.R.layout.popup_detail, LAYOUT_POPUPDETAIL);
  }

  /**
   * Has three outcomes. It returns null when layoutId is not in the lookup: an unknown id gives
   * localizedLayoutId 0 and skips to the final return. It returns a new binding when the root's
   * tag matches, and throws otherwise.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag on a known layout is a hard error, unlike an unknown layout, which returns
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Example: dialog_action_send maps to 1, and a root tagged "layout/dialog_action_send_0"
        // yields DialogActionSendBindingImpl. Any other tag throws an IllegalArgumentException
        // that names the tag received, and the cases below follow the same pattern.
        case  LAYOUT_DIALOGACTIONSEND: {
          if ("layout/dialog_action_send_0".equals(tag)) {
            return new DialogActionSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_action_send is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREGISTERNAME: {
          if ("layout/dialog_register_name_0".equals(tag)) {
            return new DialogRegisterNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_register_name is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOPUPDETAIL: {
          if ("layout/fragment_popup_detail_0".equals(tag)) {
            return new FragmentPopupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_popup_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOSTIMAGE: {
          if ("layout/fragment_post_image_0".equals(tag)) {
            return new FragmentPostImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_post_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOSTVIDEO: {
          if ("layout/fragment_post_video_0".equals(tag)) {
            return new FragmentPostVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_post_video is invalid. Received: " + tag);
        }
        // Tags are compared by exact string equality, so a root tagged "layout/gallery_1" throws
        // here even though its layout id matched.
        case  LAYOUT_GALLERY: {
          if ("layout/gallery_0".equals(tag)) {
            return new GalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_GALLERYITEM: {
          if ("layout/gallery_item_0".equals(tag)) {
            return new GalleryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERPOPUPDETAIL: {
          if ("layout/header_popup_detail_0".equals(tag)) {
            return new HeaderPopupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_popup_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERPOPUPDETAILCOMMENT: {
          if ("layout/header_popup_detail_comment_0".equals(tag)) {
            return new HeaderPopupDetailCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_popup_detail_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTACTIONSEND: {
          if ("layout/item_list_action_send_0".equals(tag)) {
            return new ItemListActionSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_action_send is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPCOMMENT: {
          if ("layout/popup_comment_0".equals(tag)) {
            return new PopupCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPDETAIL: {
          if ("layout/popup_detail_0".equals(tag)) {
            return new PopupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unmapped layout ids: a positive localizedLayoutId is always 1 to 12, and
    // every case above returns or throws.
    return null;
  }

  /**
   * A null or empty array gives null, and a known layout whose first view has no tag throws. Every
   * other call returns null, because no case here builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP: maps a tag to its R.layout id, giving 0 for a null or
   * unknown tag. The Integer is checked for null before unboxing, so a miss cannot throw.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Id 0 gives "_all", matching BR._all; any other id gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list on each call, so the capacity of 1 fits exactly.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Its table is filled by the static block only when the class is first used, on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys are the same tag strings getDataBinder compares against, so a renamed layout must change
   * both places together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/dialog_action_send_0", vn.solvevia.linkhayapp.R.layout.dialog_action_send);
      sKeys.put("layout/dialog_register_name_0", vn.solvevia.linkhayapp.R.layout.dialog_register_name);
      sKeys.put("layout/fragment_popup_detail_0", vn.solvevia.linkhayapp.R.layout.fragment_popup_detail);
      sKeys.put("layout/fragment_post_image_0", vn.solvevia.linkhayapp.R.layout.fragment_post_image);
      sKeys.put("layout/fragment_post_video_0", vn.solvevia.linkhayapp.R.layout.fragment_post_video);
      sKeys.put("layout/gallery_0", vn.solvevia.linkhayapp.R.layout.gallery);
      sKeys.put("layout/gallery_item_0", vn.solvevia.linkhayapp.R.layout.gallery_item);
      sKeys.put("layout/header_popup_detail_0", vn.solvevia.linkhayapp.R.layout.header_popup_detail);
      sKeys.put("layout/header_popup_detail_comment_0", vn.solvevia.linkhayapp.R.layout.header_popup_detail_comment);
      sKeys.put("layout/item_list_action_send_0", vn.solvevia.linkhayapp.R.layout.item_list_action_send);
      sKeys.put("layout/popup_comment_0", vn.solvevia.linkhayapp.R.layout.popup_comment);
      sKeys.put("layout/popup_detail_0", vn.solvevia.linkhayapp.R.layout.popup_detail);
    }
  }
}
