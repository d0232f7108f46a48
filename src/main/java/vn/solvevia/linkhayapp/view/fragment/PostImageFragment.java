/*
 * Builds an image post: a main title, an optional secondary title, a channel picked from a
 * server-fetched category list, and one or more images. Images come either as gallery paths or as
 * bitmaps passed in through the arguments (a parcelled list or a single URI); a non-null
 * bitmapList selects the bitmap path. On submit, the button listener validates the input, shows
 * the upload overlay and starts the matching uploader from index 0. That uploader's success
 * callback calls postMultiImage, which sends a Retrofit request and, on an OK result carrying a
 * URL, replaces this fragment with a detail fragment for that URL. listImgInput mirrors the chosen
 * images for the emptiness checks, and layoutContent visibility, toggled by preLoad and complete,
 * blocks submits while a request-library call runs.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mine.tracking.core.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.model.entity.RequestData;

import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.controller.service.request.AppController;
import vn.solvevia.linkhayapp.controller.service.request.LHRequestData;
import vn.solvevia.linkhayapp.databinding.FragmentPostImageBinding;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.model.dto.PostImage;
import vn.solvevia.linkhayapp.model.dto.ResponUploadFile;
import vn.solvevia.linkhayapp.model.dto.linkinfo.BitmapObj;
import vn.solvevia.linkhayapp.model.dto.linkinfo.ListBitmap;
import vn.solvevia.linkhayapp.service.BaseService;
import vn.solvevia.linkhayapp.ultility.AlertUtil;
import vn.solvevia.linkhayapp.ultility.CommonUtil;
import vn.solvevia.linkhayapp.ultility.DTO.CategoryShareDTO;
import vn.solvevia.linkhayapp.ultility.DTO.LinkInfoDTO;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.NetworkUtil;
import vn.solvevia.linkhayapp.ultility.Ultility;
import vn.solvevia.linkhayapp.view.activity.BaseActivity;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.adapter.CategorySpinnerAdapter;
import vn.solvevia.linkhayapp.view.adapter.ListImgBitmapAdapter;
import vn.solvevia.linkhayapp.view.adapter.ListImgGallaryAdapter;
import vn.solvevia.linkhayapp.view.dialog.ChooseCategoryDialog;
import vn.solvevia.linkhayapp.view.pickmultiImg.ItemGallery;
import vn.solvevia.linkhayapp.view.pickmultiImg.UploadMultiBitmap;
import vn.solvevia.linkhayapp.view.pickmultiImg.UploadMultiImage;

public class PostImageFragment extends MyParentFragment implements View.OnClickListener,
        ChooseCategoryDialog.IChooseCategoryDialog, IRequestCallback {
    /**
     * Read only when the category list arrives: if non-null then, its title is copied into the
     * main title field.
     */
    private LinkInfoDTO linkInfo;
    /**
     * Channel entries appended by each GET_CAT_LIST_FOR_POST response; the same list object is
     * given to the spinner adapter and the category dialog, and onChooseItem indexes it by the
     * dialog's group position.
     */
    private ArrayList<CategoryShareDTO> listCategorys;
    private CategorySpinnerAdapter categoryAdapter;
    private ProgressDialog loading;
    private FragmentPostImageBinding binding;
    private AppController appController;
    /**
     * Single image URI from the arguments; initListChoseImg turns it into a one-item bitmapList.
     */
    private String imageUri;
    /**
     * When non-null, submit, drag and remove all work on imageShareAdapter and uploadMultiBitmap;
     * removing the last shared image sets it back to null, which switches them to the gallery
     * adapter and uploader.
     */
    private ListBitmap bitmapList;
    private ListImgGallaryAdapter imageChoseAdapter;
    private ListImgBitmapAdapter imageShareAdapter;

    private UploadMultiImage uploadMultiImage;
    private UploadMultiBitmap uploadMultiBitmap;
    /**
     * titleMain and desOpt are captured at submit and read later by the upload success callbacks;
     * pk is copied from whichever uploader succeeded and sent with the post.
     */
    private String urlFileUploaded = "", titleMain = "", desOpt = "", pk;
    /**
     * Stays -1 until a channel is chosen; submit rejects any value of zero or below.
     */
    private int catIDSel = -1;
    /**
     * Double-submit guard: set before an upload starts and cleared on every upload error, request
     * failure and non-OK post result.
     */
    private boolean isUploadingImg = false;

    /**
     * Set only by an OK UPLOAD_IMAGE response; while it and isUploadingImg are both true, submit
     * just closes the fragment. onResume and the tick button clear it.
     */
    private boolean currentImageUpadte = false;

    /**
     * Keyed by list position 0..n-1. A new choice overwrites keys but never drops higher ones, so
     * choosing 3 images and then 2 replaces keys 0 and 1 and leaves key 2, so the size stays 3.
     */
    private HashMap<Integer, ItemGallery> listImgInput = new HashMap<>();
    private List<ItemGallery> listLinkImg = new ArrayList<>();
    private ChooseCategoryDialog dialog;

    private FragmentTransactionHelper fragmentTransactionHelper;

    private boolean confirmPost = false;
    /**
     * Set when the arguments carry a bitmap list; it makes initListChoseImg fill listImgInput from
     * that list.
     */
    private boolean actionShareImage = false;

    /**
     * Hidden by preLoad while a request-library call runs and shown again by complete or by a post
     * response; submit refuses while it is GONE.
     */
    private View layoutContent;

    /**
     * Submit handler. Checks run in order, and each failing check shows a message and stops:
     * network, title, combined length, uppercase rule, channel, second network check, pending
     * request, and already-uploaded state. It then checks that images exist, guards against a
     * repeat tap, shows the overlay and starts one uploader.
     */
    private View.OnClickListener onPostImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the keyboard first so the toasts that follow are not hidden behind it.
            hideSoftInput();

            if (!CommonUtil.isNetworkAvb(getActivity())) {
                Toast.makeText(context, "Mất kết nối mạng !", Toast.LENGTH_SHORT).show();
                return;
            }

            titleMain = binding.txtShareContentMain.getText().toString().trim();
            if (TextUtils.isEmpty(titleMain)) {
                Toast.makeText(getActivity(), "Tiêu đề chia sẻ không được để trống!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The trimmed main title needs at least 4 characters, so "abc" is rejected and "abcd"
            // passes.
            if (titleMain.length() < 4) {
                Toast.makeText(getActivity(), "Tiêu đề chia sẻ cần dài hơn!", Toast.LENGTH_SHORT).show();
                return;
            }

            desOpt = binding.txtShareContentOption.getText().toString().trim();
            // The counter text is built by the text watchers from the combined length; only the
            // part before '/' is parsed back. Integer.parseInt throws NumberFormatException if
            // that part is not digits.
            String[] counts = binding.txtShareContentOptionCount.getText().toString().trim().split("/");
            int countChar = Integer.parseInt(counts[0].trim());
            // The combined count comes from the untrimmed field lengths and must be 5 to 199. For
            // example, main "abcd" with an empty secondary title gives 4 and is rejected. A
            // non-empty trimmed secondary title also needs at least 5 characters.
            if (countChar <= 4 || countChar >= 200 || (desOpt.length() > 0 && desOpt.length() < 5)) {
                Toast.makeText(getActivity(), "Tiêu đề chính và phụ phải nhiều hơn 4 ký tự và nhỏ hơn 200 ký tự!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Rejected when Ultility.countStrUper reports true for a non-empty secondary title.
            if (desOpt.length() > 0 && Ultility.countStrUper(desOpt)) {
                Toast.makeText(getActivity(), "Tiêu đề phụ có số ký tự viết hoa không quá 30%!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (catIDSel <= 0) {
                Toast.makeText(getActivity(), "Bạn chưa chọn kênh!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Returns silently when this check fails; any message is left to NetworkUtil.
            if (!NetworkUtil.hasConnection(getActivity(), true))
                return;

            // GONE means preLoad ran for a request whose complete has not arrived yet.
            if (layoutContent.getVisibility() == View.GONE) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.error_post), Toast.LENGTH_SHORT).show();
                return;
            }

            // After an OK single-image upload, a repeated submit closes the fragment instead of
            // uploading again.
            if (currentImageUpadte && isUploadingImg) {
                fragmentTransactionHelper.popTopFragment();
                return;
            }

            if (listImgInput.size() == 0) {
                Toast.makeText(getActivity(), "Bạn chưa chọn File ảnh!", Toast.LENGTH_SHORT).show();
                return;
            }

            // A tap during an upload in progress does nothing.
            if (isUploadingImg)
                return;

            // Set before the upload starts so that any repeat tap returns at the guard above.
            isUploadingImg = true;

            // Shows the overlay with its progress bar; the uploader's ProgressUpload callbacks
            // then fill it in.
            uploadingmultiImage(true, true);

            /**
             * Start push image
             */

            if (bitmapList == null) {
                // Gallery mode: the adapter's current path list, in its dragged order, is what
                // gets uploaded.
                if (imageChoseAdapter.getImages() == null || imageChoseAdapter.getImages().size() == 0) {
                    Toast.makeText(getActivity(), "Bạn chưa chọn File ảnh!", Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadMultiImage.setListImg(imageChoseAdapter.getImages());
                // Uploading starts from the first image; the result comes back through the
                // setUpadloadProcess callbacks registered in initListChoseImg.
                uploadMultiImage.startUpload(0);
            } else {
                if (imageShareAdapter.getImages() == null || imageShareAdapter.getImages().size() == 0) {
                    Toast.makeText(getActivity(), "Bạn chưa chọn File ảnh!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Bitmap mode: the share adapter's bitmap list replaces the one set by
                // initShareImage, so drags made since then are taken into account.
                uploadMultiBitmap.setListImg(imageShareAdapter.getImages());
                uploadMultiBitmap.startUpload(0);
            }
        }
    };

    /**
     * The catch-all swallows the NullPointerException thrown when no view has focus or the
     * fragment has no activity.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_image;

    }

    /**
     * Reads "imageUri" and the parcelled "ListImage", then clears the bundle, so a later read of
     * the same bundle finds neither key.
     */
    @Override
    protected void initArgument(Bundle bundle) {
        if (bundle == null)
            return;

        imageUri = bundle.getString("imageUri");

        bitmapList = bundle.getParcelable("ListImage");


        if (bitmapList != null)
            actionShareImage = true;


        bundle.clear();

    }

    /**
     * Order matters: binding must exist before initElementUI uses it, and appController must exist
     * before initListChoseImg builds the uploaders with it. The category request's result arrives
     * later through complete; an encoding exception only gets logged.
     */
    @Override
    protected void init(View rootView) {


        binding = DataBindingUtil.bind(rootView.getRootView());

        initElementUI(rootView);

        appController = new AppController(context);

        fragmentTransactionHelper = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_main);

        String linkhayId = ((BaseActivity) getActivity()).getUserLinkhayID();

        try {
            appController.getCatListForPost(this, null, linkhayId, ((MainActivity) getActivity()).getLinkhayToken());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        initListChoseImg();
    }

    /**
     * Resets the uploaded-image state on each return, so a submit after resuming uploads again
     * rather than closing the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.currentImageUpadte = false;
        confirmPost = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Wires clicks and text watchers, creates the category list and adapter, and finds
     * layoutContent; it reads binding, so it must run after the bind.
     */
    private void initElementUI(View view) {
        LogUtils.d("-------------initElementUI-----------");

        view.findViewById(R.id.imgButtonPanelBack).setOnClickListener(this);
        binding.panelChooseImage.setOnClickListener(this);

        binding.spinnerListChannel.setOnClickListener(this);

        binding.txtShareContentMain.setOnClickListener(this);
        binding.txtShareContentOption.setOnClickListener(this);


        binding.imgButtonEraseText.setVisibility(View.GONE);
        binding.imgButtonEraseText.setOnClickListener(this);
        binding.imgButtonEraseTextOption.setVisibility(View.GONE);
        binding.imgButtonEraseTextOption.setOnClickListener(this);

        binding.txtShareContentMain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers compute the same main-plus-secondary length, so the counter always
                // shows the combined total that submit parses back. For example, 10 and 6
                // characters show 16.
                int totalCount = binding.txtShareContentMain.getText().length() + binding.txtShareContentOption.getText().length();
                binding.txtShareContentOptionCount.setText(String.format(getResources().getString(R.string.option_text_watcher), "" + totalCount));
                binding.imgButtonEraseText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.txtShareContentOption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int totalCount = binding.txtShareContentOption.getText().length() + binding.txtShareContentMain.getText().length();
                binding.txtShareContentOptionCount.setText(String.format(getResources().getString(R.string.option_text_watcher), "" + totalCount));
                binding.imgButtonEraseTextOption.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        listCategorys = new ArrayList<>();
        categoryAdapter = new CategorySpinnerAdapter(getActivity(), listCategorys);
        binding.spinnerListChannel.setOnClickListener(this);

        // The share button uses the separate submit listener, not this fragment's onClick.
        binding.buttonSharePost.setOnClickListener(onPostImageClickListener);

        layoutContent = view.findViewById(R.id.layoutContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pops this fragment and then stops both uploaders, so no progress or success callback
            // runs against a closed screen.
            case R.id.imgButtonPanelBack:
                hideSoftInput();
                fragmentTransactionHelper.popTopFragment();
                uploadMultiImage.stopAll();
                uploadMultiBitmap.stopAll();
                break;
            case R.id.imgButtonEraseText:
                binding.txtShareContentMain.setText("");
                binding.imgButtonEraseText.setVisibility(View.GONE);
                break;
            case R.id.imgButtonEraseTextOption:
                binding.txtShareContentOption.setText("");
                binding.imgButtonEraseTextOption.setVisibility(View.GONE);
                break;
            case R.id.spinnerListChannel:
                String linkhayId = ((BaseActivity) getActivity()).getUserLinkhayID();
                // With fewer than 2 channels loaded, the list is requested again; the new entries
                // are appended to the same list the dialog holds.
                if (listCategorys.size() < 2) {
                    try {
                        appController.getCatListForPost(PostImageFragment.this, null, linkhayId, ((MainActivity) getActivity()).getLinkhayToken());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is created once and reused, keeping the list reference and the
                // listener from its first creation.
                if (dialog == null) {
                    dialog = new ChooseCategoryDialog();
                    dialog.setListdatas(listCategorys);
                    dialog.setListener(PostImageFragment.this);
                }
                dialog.show(getActivity().getSupportFragmentManager(), "category_dialog");
                break;

            case R.id.imageTick:
                // Resets the upload state and shows the image picker panel again in place of the
                // list.
                currentImageUpadte = false;
                this.isUploadingImg = false;
                urlFileUploaded = "";
                binding.panelChooseImage.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                break;
            case R.id.panelChooseImage:
                hideSoftInput();
                // Picking is delegated through an EventBus MessageEvent that carries this action
                // string and a null payload.
                EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_IMAGE_INPUT", null));
                break;

            case R.id.txtShareContentOptionCount:
                // Focuses the secondary title field and asks the keyboard to show for it.
                binding.txtShareContentOption.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(binding.txtShareContentOption, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }

    /**
     * Builds both uploaders and the horizontal drag-to-reorder list, wires the remove and upload
     * callbacks, and then seeds the images from imageUri or from the argument bitmap list. It
     * relies on initArgument having set those fields first.
     */
    private void initListChoseImg() {
        uploadMultiImage = new UploadMultiImage(appController, (MainActivity) getActivity());
        uploadMultiBitmap = new UploadMultiBitmap(appController, (MainActivity) getActivity());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerView.setHasFixedSize(true);

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // dragFrom holds the position where the current step began; -1 means no step is open.
            int dragFrom = -1;
            int dragTo = -1;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                LogUtils.e("------onMove------");
                if (viewHolder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }

                final int fromPos = viewHolder.getAdapterPosition();
                final int toPos = target.getAdapterPosition();
                // The first onMove of a step records its origin. Once the target differs,
                // reallyMoved runs and both positions reset, so a long drag reorders one step at a
                // time. For example, dragging item 0 across 1 and then 2 gives moves (0,1) and
                // then (1,2).
                if (dragFrom == -1) {
                    dragFrom = fromPos;
                }
                dragTo = toPos;

                if (dragFrom != -1
                        && toPos != -1
                        && dragFrom != toPos) {
                    // The item has really moved (the move is completed), we can notify our listener now
                    reallyMoved(dragFrom, toPos);
                    dragFrom = dragTo = -1;
                }
                // Both adapters are notified whichever one is attached, so the visible list
                // animates in either mode.
                imageChoseAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                imageShareAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            // Ignores a move to index listImgInput.size(), one past the last image, and any no-op
            // move; otherwise it reorders the data of the adapter that matches the current mode.
            private void reallyMoved(int from, int to) {
                LogUtils.e("------reallyMoved------" + from + "-----" + to);
                if (to == listImgInput.size())
                    return;
                if (from == to)
                    return;
                if (bitmapList != null)
                    imageShareAdapter.dragitem(from, to);
                else
                    imageChoseAdapter.dragitem(from, to);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Items can only be dragged sideways, and swiping is disabled, so onSwiped is
                // never reached.
                final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

        };

        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);

        imageChoseAdapter = new ListImgGallaryAdapter(getActivity());

        imageChoseAdapter.setRemoveImage(new ListImgGallaryAdapter.RemoveImage() {
            @Override
            public void remove(int i) {

                // Indexes at or past the map size are ignored.
                if (i >= listImgInput.size())
                    return;

                // The map is scanned with an iterator so that entries can be removed while
                // iterating; every entry whose getLinkImg equals the removed path goes, including
                // duplicates.
                Iterator<Map.Entry<Integer, ItemGallery>> iter = listImgInput.entrySet().iterator();

                while (iter.hasNext()) {
                    ItemGallery item = iter.next().getValue();
                    if (item.getLinkImg().equals(imageChoseAdapter.getImages().get(i)))
                        iter.remove();
                }

                LogUtils.e("------------------setRemoveImage: --2-- :" + i + "---" + listImgInput.size());
                // When no images remain, the picker panel comes back and any running gallery
                // upload stops.
                if (listImgInput.size() == 0) {
                    binding.panelChooseImage.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                    uploadMultiImage.stopAll();
                }

            }
        });

        imageShareAdapter = new ListImgBitmapAdapter(getActivity());

        imageShareAdapter.setRemoveImage(new ListImgBitmapAdapter.RemoveImage() {
            @Override
            public void remove(int i) {

                if (i >= listImgInput.size())
                    return;

                Iterator<Map.Entry<Integer, ItemGallery>> iter = listImgInput.entrySet().iterator();

                while (iter.hasNext()) {
                    ItemGallery item = iter.next().getValue();
                    // Bitmap mode matches by the BitmapObj name, which is the same name given to
                    // the listImgInput entry when the bitmap was added.
                    if (item.getLinkImg().equals(imageShareAdapter.getImages().get(i).getName()))
                        iter.remove();
                }

                LogUtils.e("------------------setRemoveImage: --2-- :" + i + "---" + listImgInput.size());
                if (listImgInput.size() == 0) {
                    // Clearing bitmapList sends the next submit, drag and remove through the
                    // gallery adapter and uploader.
                    bitmapList = null;
                    binding.panelChooseImage.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                    uploadMultiBitmap.stopAll();
                }

            }
        });

        uploadMultiImage.setUpadloadProcess(new UploadMultiImage.UpadloadProcess() {

            @Override
            public void ProgressUpload(int currentLength, int totalLength) {
                // Percent is the current length over the total length times 100, truncated: 3 of 8
                // gives 37.5 and shows 37. With a total of 0, the float division gives NaN (cast
                // to 0) or Infinity (cast to Integer.MAX_VALUE).
                float percent = ((float) currentLength / (float) totalLength) * 100;
                binding.progressPopup.setProgress((int) percent);
                binding.uploadTitle.setText(String.format(getResources().getString(R.string.title_upload), (int) percent + "%"));
            }

            @Override
            public void ErrorUpload() {
                // Upload state and the overlay are reset before the activity check, so they are
                // cleared even when the fragment is detached; the message then depends on
                // connectivity.
                isUploadingImg = false;
                uploadingmultiImage(false, false);

                if (getActivity() == null)
                    return;

                String msg = "Đã có lỗi xảy ra, xin vui lòng thử lại!";
                if (!CommonUtil.isNetworkAvb(getActivity()))
                    msg = "Xin vui lòng kiểm tra lại kết nối internet!";
                AlertUtil.show(getActivity(), msg);
            }

            @Override
            public void SuccessUpload(List<ItemGallery> listImage) {
                LogUtils.e("------------------SuccessUpload: ");
                // The key the uploader holds is sent with the post, together with the titles
                // captured at submit.
                pk = uploadMultiImage.getPkKey();
                postMultiImage(titleMain, desOpt, listImage);
            }


        });

        uploadMultiBitmap.setUpadloadProcess(new UploadMultiBitmap.UpadloadBitmapProcess() {
            @Override
            public void ProgressUpload(int currentLength, int totalOfLength) {
                float percent = ((float) currentLength / (float) totalOfLength) * 100;
                binding.progressPopup.setProgress((int) percent);
                binding.uploadTitle.setText(String.format(getResources().getString(R.string.title_upload), (int) percent + "%"));
            }

            @Override
            public void SuccessUpload(List<ItemGallery> listImage) {
                LogUtils.e("------------------SuccessUpload: ");
                pk = uploadMultiBitmap.getPkKey();
                postMultiImage(titleMain, desOpt, listImage);
            }

            @Override
            public void ErrorUpload() {
                // The bitmap uploader's error only resets the flag and hides the overlay; no alert
                // is shown.
                isUploadingImg = false;
                uploadingmultiImage(false, false);
            }
        });

        if (!TextUtils.isEmpty(imageUri)) {
            LogUtils.e("------------------imageUri: " + imageUri);
            String path = "";
            // URIs containing either substring are opened as a stream and decoded straight to a
            // bitmap. The return afterwards skips both the path lookup below and the
            // actionShareImage block. A FileNotFoundException is only logged, which leaves no
            // image.
            if (imageUri.contains("google") || imageUri.contains("telegram")) {
                try {
                    LogUtils.e("------------------ InputStream OK: " + Uri.parse(imageUri).getPath());

                    path = Uri.parse(imageUri).getPath();

                    InputStream inputStream = getActivity().getContentResolver().openInputStream(Uri.parse(imageUri));

                    if (inputStream != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // The time-based name goes into both the key-0 map entry and the
                        // BitmapObj, so the remove callback can match them later.
                        String fileName = "LH" + System.currentTimeMillis();
                        listImgInput.put(0, new ItemGallery("", fileName));
                        bitmapList = new ListBitmap();
                        List<BitmapObj> list = new ArrayList<>();
                        BitmapObj item = new BitmapObj(bitmap, fileName);
                        list.add(item);

                        bitmapList.setBmObj(list);
                        initShareImage();
                    }


                } catch (FileNotFoundException e) {
                    LogUtils.e("------------------ InputStream link: " + e.getMessage());
                    e.printStackTrace();
                }

                return;

            } else {
                if (imageUri.startsWith("content://org.telegram.messenger.provider"))
                    path = imageUri;
                else {
                    Uri uri = Uri.parse(imageUri);
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // The MediaStore DATA column is queried synchronously through
                    // loadInBackground. An exception closes the cursor and returns with no image,
                    // no cursor falls back to the URI's path, and an empty cursor leaves the path
                    // as "".
                    CursorLoader cursorLoader = new CursorLoader(
                            getActivity(),
                            uri, projection, null, null, null);
                    Cursor cursor = cursorLoader.loadInBackground();

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                path = cursor.getString(column_index);
                            }
                            cursor.close();
                        } catch (Exception e) {
                            cursor.close();
                            return;
                        }
                    } else {
                        path = uri.getPath();
                    }

                }

            }

            LogUtils.e("------------------ intent imageUri: " + imageUri);

            // Whatever path was found is decoded here and becomes a one-item bitmapList.
            Bitmap bitmap = Ultility.convertPathToImage(path);
            String fileName = "LH" + System.currentTimeMillis();
            listImgInput.put(0, new ItemGallery("", fileName));
            bitmapList = new ListBitmap();
            List<BitmapObj> list = new ArrayList<>();
            BitmapObj item = new BitmapObj(bitmap, fileName);
            list.add(item);

            bitmapList.setBmObj(list);
            initShareImage();

        }

        // One map entry per argument bitmap, keyed 0..n-1 by its name, so the emptiness checks and
        // removal match the shown list.
        if (actionShareImage) {
            for (int i = 0; i < bitmapList.getBmObj().size(); i++) {
                listImgInput.put(i, new ItemGallery("", bitmapList.getBmObj().get(i).getName()));
            }

            initShareImage();
        }
    }

    /**
     * Switches the list to the bitmap adapter, loads the bitmaps into it and pre-loads the bitmap
     * uploader, which submit loads again from the adapter.
     */
    private void initShareImage() {
        binding.panelChooseImage.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.recyclerView.setAdapter(imageShareAdapter);
        imageShareAdapter.setImages(bitmapList.getBmObj());
        LogUtils.e("------initShareImage---" + imageShareAdapter.getImages().size());
        uploadMultiBitmap.setListImg(bitmapList.getBmObj());
    }

    /**
     * An empty upload result shows a toast and sends nothing. Otherwise a PostImage is built from
     * the titles, the uploaded items, the channel id as a string, the activity's token and pk, and
     * sent asynchronously through Retrofit.
     */
    void postMultiImage(String title, String des, List<ItemGallery> listImage) {
        if (listImage.size() == 0) {
            Toast.makeText(getActivity(), "File ảnh không tồn tại, chọn file ảnh khác!", Toast.LENGTH_SHORT).show();
            return;
        }
        PostImage postMultiImage = new PostImage(title, listImage, des, String.valueOf(catIDSel), ((MainActivity) getActivity()).getLinkhayToken(), pk);
        Call<ResponUploadFile> request = BaseService.getServiceAddHeader(getActivity(), 1).postMultiImage(postMultiImage);
        request.enqueue(new Callback<ResponUploadFile>() {
            @Override
            public void onResponse(Call<ResponUploadFile> call, Response<ResponUploadFile> response) {
                // Responses that arrive after the fragment lost its activity are dropped.
                if (getActivity() == null)
                    return;
                // An answer without a body (an HTTP error) or without a result fails as a lost
                // connection does.
                if (response == null || response.body() == null) {
                    onFailure(call, new IOException("HTTP " + (response == null ? "" : response.code())));
                    return;
                }
                // Content is shown again before the result is judged.
                layoutContent.setVisibility(View.VISIBLE);
                ResponUploadFile result = response.body();
                // A missing result and the literal string "null" both go through the failure path.
                if (result.getResult() == null || result.getResult().equals("null")) {
                    onFailure(call, new IOException("no result"));
                    return;
                }
                // OK with a non-empty URL shows a toast, pops this fragment and adds a detail
                // fragment tagged "Detail" with the URL as its "url" argument. OK with an empty
                // URL clears the flag so the user can retry.
                if ("OK".equals(result.getResult())) {
                    String relUrl = result.getDataFile().getUrl();
                    LogUtils.e("TEST -------------------&%&*%$^#$%^#-------------------Post anh: " + relUrl);
                    if (relUrl != null && relUrl.length() > 0) {
                        Toast.makeText(getActivity(), "Chia sẻ ảnh thành công!", Toast.LENGTH_SHORT).show();
                        ContentPopupFragment detailFragment = new ContentPopupFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", relUrl);

                        detailFragment.setArguments(bundle);
                        fragmentTransactionHelper.popTopFragment();
                        fragmentTransactionHelper.addFragmentToView(detailFragment, true, "Detail");
                    } else {
                        Toast.makeText(getActivity(), "Đã có lỗi xảy ra, xin vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                        isUploadingImg = false;
                    }
                } else {
                    // Any other result shows the server's message and allows another submit.
                    hideDialog();
                    isUploadingImg = false;
                    AlertUtil.showDialog(getActivity(), result.getMessage(), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                // Hides the overlay and the loading dialog on every path that reaches here.
                hideDialog();
            }

            @Override
            public void onFailure(Call<ResponUploadFile> call, Throwable t) {
                LogUtils.d("----onFailure--------" + t.getMessage());
                hideDialog();
                uploadingmultiImage(false, false);
                isUploadingImg = false;
                AlertUtil.showDialog(getActivity(), "Đã có lỗi xảy ra, xin vui lòng thử lại!", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
    }

    /**
     * Overlay states: (true, true) shows it with the progress bar; (false, true) shows it without
     * the bar and with the waiting text; any call with show false hides it.
     */
    public void uploadingmultiImage(boolean isUploading, boolean show) {
        if (show) {
            if (isUploading) {
                binding.uploading.setVisibility(View.VISIBLE);
                binding.progressPopup.setVisibility(View.VISIBLE);
            } else {
                binding.progressPopup.setVisibility(View.INVISIBLE);
                binding.uploading.setVisibility(View.VISIBLE);
                binding.uploadTitle.setText(getActivity().getString(R.string.wait_for_upload));
            }
        } else {
            binding.uploading.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the list to the gallery adapter and fills map keys 0..n-1 with the chosen paths.
     * reUpload is called on the uploader before it gets the new list, and the title starts at 0%.
     */
    @Override
    public void pushMultiImageFromChooseIntent(ArrayList<String> mPaths) {
        super.pushMultiImageFromChooseIntent(mPaths);

        binding.recyclerView.setAdapter(imageChoseAdapter);

        LogUtils.e("------pushMultiImageFromChooseIntent---" + mPaths.size());

        binding.panelChooseImage.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);
        for (int i = 0; i < mPaths.size(); i++) {
            listImgInput.put(i, new ItemGallery("", mPaths.get(i)));
        }

        uploadMultiImage.reUpload();
        imageChoseAdapter.setImages(mPaths);

        uploadMultiImage.setListImg(mPaths);
        binding.uploadTitle.setText(String.format(getResources().getString(R.string.title_upload), "0%"));
    }

    @Override
    public void onChooseItem(int groupPos, int itemPos, String name) {
        // The id comes from the entry at the dialog's group position; itemPos is not used.
        catIDSel = listCategorys.get(groupPos).getId();
        binding.spinnerListChannel.setText(name);
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void complete(RequestData data) {
        // Null data and types other than LHRequestData are ignored; any AppController.Data result
        // shows the content again.
        if (data == null) return;
        if (data instanceof LHRequestData) {
            LHRequestData requestData = (LHRequestData) data;
            if (requestData.type instanceof AppController.Data) {
                layoutContent.setVisibility(View.VISIBLE);
                switch ((AppController.Data) requestData.type) {
                    case UPLOAD_IMAGE:
                        // The overlay switches to its waiting state; an OK answer stores the file
                        // URL and sets the flag that makes the next submit close the fragment.
                        uploadingmultiImage(false, true);
                        try {
                            JSONObject object = new JSONObject(requestData.object.toString());
                            Logger.e("STATUS", requestData.object.toString());
                            if ("OK".equals(object.getString("result"))) {
                                urlFileUploaded = object.getJSONObject("data").getString("file_url");
                                currentImageUpadte = true;
                                Logger.e("URL IMAGE", urlFileUploaded);
                            } else {
                                currentImageUpadte = false;
                                hideDialog();
                                AlertUtil.showDialog(getActivity(), object.getString("message"), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            hideDialog();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case POST_IMAGE:
                    // Both post types share this handling. An empty URL returns before the
                    // trailing hideDialog, so the overlay stays as it was.
                    case POST_MULTI_IMAGE:
                        LogUtils.e("TEST -------------------&%&*%$^#$%^#-------------------Post anh: " + requestData.object.toString());
                        try {
                            JSONObject result = new JSONObject(requestData.object.toString());
                            if ("OK".equals(result.getString("result"))) {
                                String relUrl = result.getJSONObject("data").getString("url");
                                LogUtils.e("TEST -------------------&%&*%$^#$%^#-------------------Post anh: " + relUrl.length());
                                if (relUrl != null && relUrl.length() > 0) {
                                    Toast.makeText(getActivity(), "Chia sẻ ảnh thành công!", Toast.LENGTH_SHORT).show();
                                    ContentPopupFragment detailFragment = new ContentPopupFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", relUrl);

                                    detailFragment.setArguments(bundle);
                                    fragmentTransactionHelper.popTopFragment();
                                    fragmentTransactionHelper.addFragmentToView(detailFragment, true);
                                } else {
                                    Toast.makeText(getActivity(), "Đã có lỗi xảy ra, xin vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                hideDialog();
                                isUploadingImg = false;
                                AlertUtil.showDialog(getActivity(), result.getString("message"), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                            hideDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case GET_CAT_LIST_FOR_POST:
                        try {
                            JSONObject object = new JSONObject(requestData.object.toString());
                            // For a non-OK answer with code 404, a not-logged-in toast is shown
                            // and the fragment closes; any other non-OK answer is ignored.
                            if (!object.getString("result").equals("OK")) {
                                if (object.optInt("code") == 404) {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                                    fragmentTransactionHelper.popTopFragment();
                                }
                                return;
                            }
                            JSONArray arrCategoties = object.getJSONArray("data");
                            // Entries are appended, never replaced, so a one-entry list fetched
                            // twice holds that entry twice.
                            for (int i = 0; i < arrCategoties.length(); i++) {
                                JSONObject jSon = arrCategoties.getJSONObject(i);
                                listCategorys.add(new CategoryShareDTO(jSon.optInt("id"), jSon.optString("name"), jSon.optString("desc")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Refreshes the spinner adapter and copies the title only when linkInfo is
                        // set.
                        if (linkInfo != null && listCategorys != null) {
                            binding.txtShareContentMain.setText(linkInfo.getTitle());
                            categoryAdapter.notifyDataSetChanged();
                        }
                        break;
                }

            }
        }
    }

    /**
     * Casts data to LHRequestData directly. When offline, an upload in progress gets an alert that
     * closes the fragment once dismissed, while an idle screen gets a toast. When online, only an
     * upload in progress gets the alert.
     */
    @Override
    public void error(RequestData data) {
        LogUtils.d("-----error---RequestData------" + ((LHRequestData) data).messenger);
        hideDialog();
        uploadingmultiImage(false, false);

        if (!CommonUtil.isNetworkAvb(getActivity())) {
            if (isUploadingImg) {
                isUploadingImg = false;
                AlertUtil.show(getActivity(), getActivity().getString(R.string.error_post), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fragmentTransactionHelper.popTopFragment();
                    }
                });
            } else {
                Toast.makeText(context, "Mất kết nối mạng !", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (isUploadingImg) {
            isUploadingImg = false;
            AlertUtil.show(getActivity(), getActivity().getString(R.string.error_post), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fragmentTransactionHelper.popTopFragment();
                }
            });
        }
    }

    @Override
    public void preLoad(RequestData data) {
        // Hides the form while a request-library call runs; submit checks this visibility to
        // refuse posting in the meantime.
        layoutContent.setVisibility(View.GONE);
    }

    /**
     * Hides the upload overlay and dismisses the loading dialog if it is showing.
     */
    private void hideDialog() {
        uploadingmultiImage(false, false);
        if (loading != null && loading.isShowing())
            loading.dismiss();
    }
}
