/*
 * Lets the user share a local video: a video is picked or handed in, a title, an optional
 * description and a channel are entered, and the fragment uploads the file and then saves a post
 * that points at it. Opening the screen requests the channel list through AppController, and its
 * complete callback fills the list and reveals the content layout; until then every share tap is
 * refused. A share tap checks the input, then chains three async calls: a policy request that
 * names the upload, a multipart upload signed with that policy, and a save request that carries
 * the uploaded URL. The isPosting, currentImageUpadte and requestSavePost fields carry state
 * between those callbacks and decide whether a repeated tap uploads again, calls popTopFragment or
 * skips the save. On a saved post popTopFragment runs and a ContentPopupFragment is added with the
 * post URL.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.loader.content.CursorLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.model.entity.RequestData;

import vn.solvevia.base.utils.helpers.FileUtils;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.controller.service.request.AppController;
import vn.solvevia.linkhayapp.controller.service.request.LHRequestData;
import vn.solvevia.linkhayapp.databinding.FragmentPostVideoBinding;
import vn.solvevia.linkhayapp.model.dto.PostVideo;
import vn.solvevia.linkhayapp.model.dto.ResponPolicy;
import vn.solvevia.linkhayapp.model.dto.ResponUploadFile;
import vn.solvevia.linkhayapp.model.dto.ResponUploadVideo;
import vn.solvevia.linkhayapp.service.BaseService;
import vn.solvevia.linkhayapp.ultility.AlertUtil;
import vn.solvevia.linkhayapp.ultility.CommonUtil;
import vn.solvevia.linkhayapp.ultility.DTO.CategoryShareDTO;
import vn.solvevia.linkhayapp.ultility.DTO.LinkInfoDTO;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.NetworkUtil;
import vn.solvevia.linkhayapp.ultility.ProgressRetrofit;
import vn.solvevia.linkhayapp.ultility.Ultility;
import vn.solvevia.linkhayapp.view.activity.BaseActivity;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.adapter.CategorySpinnerAdapter;
import vn.solvevia.linkhayapp.view.dialog.ChooseCategoryDialog;
import vn.solvevia.linkhayapp.view.pickmultiImg.ItemGallery;

/**
 * Serves as the click listener for the views wired in initElementUI, as the category dialog's
 * listener through onChooseItem, and as the request callback for the channel list through
 * complete. The host activity must be a MainActivity, because init, the channel click and
 * postVideo cast getActivity() to it to get the token.
 */
public class PostVideoFragment extends MyParentFragment implements View.OnClickListener, ChooseCategoryDialog.IChooseCategoryDialog, IRequestCallback {
    /**
     * Bound to the host activity and the container R.id.fragment_root_main; it is used for
     * popTopFragment and for adding the detail fragment after a save.
     */
    private FragmentTransactionHelper fragmentTransactionHelper;

    private View panelChooseImageInput;
    private View panelShowImage;
    private ImageView imgShowImagePreview;
    private ImageView imgButtonCloseImagePreview, imgErase, imgOptionErase;

    private TextView buttonPostImage;
    private EditText txtContentShareMain;
    private EditText txtContentShareOption;
    private TextView txtContentShareOptionCount;

    /**
     * Local file path of the chosen video. Empty means no video is chosen and blocks sharing. Only
     * pushImageFromChooseIntent sets it, and the close-preview button clears it.
     */
    private String pathFileImage = "";
    private String urlFileUploaded = "";
    private LinkInfoDTO linkInfo;
    private TextView ddlCategory;
    private ArrayList<CategoryShareDTO> listCategorys;
    private CategorySpinnerAdapter categoryAdapter;
    private AppController appController;
    /**
     * Title and description are read from the fields at share time and read again later by
     * postVideo, so edits made while the upload runs are not sent.
     */
    private String titleMain = "";
    private String desOpt = "";
    /**
     * Channel id from the dialog. The starting -1, and any value up to 0, stops a share with the
     * missing-channel toast.
     */
    private int catIDSel = -1;

    private FragmentPostVideoBinding binding;
    /**
     * Stays hidden until the channel list request answers. While it is hidden a share tap is
     * refused with the interruption toast, so nothing can be posted before complete() has run.
     */
    private View layoutContent;
    private ChooseCategoryDialog dialog;
    /**
     * Optional string form of a content URI, passed in the arguments under videoUri. When it is
     * present the video is chosen as soon as the screen opens.
     */
    private String videoUri;
    /**
     * Request code for the video picker, matched again in onActivityResult.
     */
    private final int REQUEST_TAKE_GALLERY_VIDEO = 999;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_video;
    }

    @Override
    protected void initArgument(Bundle bundle) {
        // Without arguments videoUri stays null and the screen opens with no video chosen.
        if (bundle == null) {
            return;
        }
        videoUri = bundle.getString("videoUri");
    }




    @Override
    protected void init(View v) {
        // The binding reaches the upload overlay, the progress bar and the counter view that
        // uploadingmultiImage, the progress callback and the share checks use.
        binding = DataBindingUtil.bind(v.getRootView());

        // UI setup has to run before the request below, because complete() uses layoutContent and
        // the category list that are created there.
        initElementUI(v);
        appController = new AppController(context);
        fragmentTransactionHelper = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_main);
        // The user id and token go with the channel list request, and its answer arrives in
        // complete().
        String linkHayUserID = ((BaseActivity) getActivity()).getUserLinkhayID();

        try {
            appController.getCatListForPost(this, null, linkHayUserID, ((MainActivity) getActivity()).getLinkhayToken());
        } catch (UnsupportedEncodingException e) {
            // If encoding fails no request is sent, so layoutContent stays hidden and every share
            // tap is refused with the interruption toast.
            e.printStackTrace();
        }


    }

    /**
     * Looks up and wires the views and installs the two text counters. When a videoUri argument
     * was given, it also resolves that URI to a file path and shows the thumbnail. The erase
     * buttons and the content layout start hidden.
     */
    private void initElementUI(View v) {
        v.findViewById(R.id.imgButtonPanelBack).setOnClickListener(this);
        panelChooseImageInput = v.findViewById(R.id.panelChooseImage);
        panelChooseImageInput.setOnClickListener(this);

        panelShowImage = v.findViewById(R.id.panelShowImage);
        panelShowImage.setOnClickListener(this);
        imgShowImagePreview = v.findViewById(R.id.imgShowImage);
        imgShowImagePreview.setOnClickListener(this);
        imgButtonCloseImagePreview = v.findViewById(R.id.imgButtonCloseShowImage);
        imgButtonCloseImagePreview.setOnClickListener(this);

        buttonPostImage = v.findViewById(R.id.buttonSharePost);
        buttonPostImage.setOnClickListener(this);

        ddlCategory = v.findViewById(R.id.spinnerListChannel);
        ddlCategory.setOnClickListener(this);

        txtContentShareMain = v.findViewById(R.id.txtShareContentMain);
        txtContentShareMain.setOnClickListener(this);

        txtContentShareOption = v.findViewById(R.id.txtShareContentOption);
        txtContentShareOption.setOnClickListener(this);
        txtContentShareOptionCount = v.findViewById(R.id.txtShareContentOptionCount);
        imgErase = v.findViewById(R.id.imgButtonEraseText);
        imgErase.setVisibility(View.GONE);
        imgErase.setOnClickListener(this);

        imgOptionErase = v.findViewById(R.id.imgButtonEraseTextOption);
        imgOptionErase.setVisibility(View.GONE);
        imgOptionErase.setOnClickListener(this);

        //  Watcher
        TextWatcher watcherMainTitle = new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Both watchers write the same counter: the sum of the untrimmed lengths of both
            // fields. For example, a title of "Hello " (6) and a description of "ab" (2) show 8
            // through the option_text_watcher format. Each watcher toggles only its own erase
            // button.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int total = txtContentShareMain.getText().length() + txtContentShareOption.getText().length();

                txtContentShareOptionCount.setText(String.format(getResources().getString(R.string.option_text_watcher), "" + total));
                imgErase.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);


            }
        };

        TextWatcher watcherMainDescription = new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Does the same as the title watcher, so typing in either field refreshes the shared
            // total.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int total = txtContentShareOption.getText().length() + txtContentShareMain.getText().length();
                txtContentShareOptionCount.setText(String.format(getResources().getString(R.string.option_text_watcher), "" + total));
                imgOptionErase.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);


            }
        };

        txtContentShareMain.addTextChangedListener(watcherMainTitle);
        txtContentShareOption.addTextChangedListener(watcherMainDescription);


        // The adapter is built on the same list object that complete() appends channels to.
        ddlCategory = v.findViewById(R.id.spinnerListChannel);
        listCategorys = new ArrayList<>();
        categoryAdapter = new CategorySpinnerAdapter(getActivity(), listCategorys);
        ddlCategory.setOnClickListener(this);


        layoutContent = v.findViewById(R.id.layoutContent);
        layoutContent.setVisibility(View.GONE);

        // Resolves the content URI to a file path by reading the media store DATA column.
        // loadInBackground runs synchronously here, on the calling thread. If the resolver returns
        // no cursor, the URI's own path is used; if the cursor has no row, the path stays empty
        // and pushImageFromChooseIntent changes nothing. Any exception thrown while resolving or
        // showing the video is swallowed.
        if (!TextUtils.isEmpty(videoUri)) {
            Uri contentUri = Uri.parse(videoUri);

            String realPath = "";

            String[] proj = {MediaStore.Video.Media.DATA};
            CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);
            Cursor cursorImage = loader.loadInBackground();
            try {
                if (cursorImage != null) {
                    if (cursorImage.moveToFirst()) {
                        int column_index = cursorImage.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        realPath = cursorImage.getString(column_index);
                    }
                    cursorImage.close();

                } else {
                    realPath = contentUri.getPath();

                }
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(realPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                pushImageFromChooseIntent(realPath, thumb);
            } catch (Exception ex) {

            }
        }


    }


    /**
     * Dispatches clicks on the view id. The share case runs a chain of checks in order, and each
     * check stops at its first failure.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonPanelBack: {
                hideSoftInput();
                fragmentTransactionHelper.popTopFragment();
                break;
            }
            case R.id.imgButtonCloseShowImage: {
                // Clearing the chosen video also resets currentImageUpadte, so the next share
                // uploads again instead of calling popTopFragment.
                currentImageUpadte = false;
                pathFileImage = "";
                urlFileUploaded = "";
                panelChooseImageInput.setVisibility(View.VISIBLE);
                panelShowImage.setVisibility(View.GONE);
                imgShowImagePreview.setImageBitmap(null);

                break;
            }
            case R.id.panelChooseImage: {
                hideSoftInput();
                Intent intent = new Intent(Intent.ACTION_PICK);

                intent.setType("video/*");
                getActivity().startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                break;
            }

            case R.id.buttonSharePost: {
                hideSoftInput();

                // Each check below shows a toast and returns on failure, so nothing is uploaded
                // until all of them pass.
                if (!CommonUtil.isNetworkAvb(getActivity())) {
                    Toast.makeText(context, "Mất kết nối mạng !", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(pathFileImage)) {
                    Toast.makeText(getActivity(), "Không có file video!", Toast.LENGTH_SHORT).show();
                    return;
                }
                File f = new File(pathFileImage);
                // The size check runs before the existence check and uses
                // FileUtils.compareFileSize with 100. When it returns false the share stops and
                // the overlay is hidden.
                if (!FileUtils.compareFileSize(f, 100)) {
                    Toast.makeText(getActivity(), "Vui lòng chọn file có dung lượng nhỏ hơn 100Mb!", Toast.LENGTH_SHORT).show();
                    hideDialog();
                    return;
                }
                if (!f.exists()) {
                    Toast.makeText(getActivity(), "File video không tồn tại, chọn file video khác!", Toast.LENGTH_SHORT).show();
                    return;

                }

                titleMain = txtContentShareMain.getText().toString().trim();
                if (TextUtils.isEmpty(titleMain)) {
                    Toast.makeText(getActivity(), "Tiêu đề chia sẻ không được để trống!", Toast.LENGTH_SHORT).show();
                    return;
                }

                int countLength = titleMain.length();
                if(countLength < 4) {
                    Toast.makeText(getActivity(), "Tiêu đề chia sẻ cần dài hơn!", Toast.LENGTH_SHORT).show();
                    return;
                }

                desOpt = txtContentShareOption.getText().toString().trim();
                String txtcountOptText = binding.txtShareContentOptionCount.getText().toString().trim();
                // The counter text reads "count/max"; take the count part
                String strTitleCount = txtcountOptText.split("/")[0];
                // The counter counts untrimmed text, so surrounding spaces count here but not in
                // the trimmed check above. Example: "abcd" passes the length-4 check but gives a
                // counter of 4 and is refused below, while "abcd " gives 5 and passes.
                int titleCount = Integer.parseInt(strTitleCount.trim());


                // The combined count must be between 5 and 199. A description, when one is given,
                // needs at least 5 trimmed characters. Example: a total of 200 is refused, and so
                // is a description of "abc".
                if (titleCount <= 4 || titleCount >= 200 || (desOpt.length() > 0 && desOpt.length() < 5)) {
                    Toast.makeText(getActivity(), "Tiêu đề chính và phải nhiều hơn 4 ký tự và nhỏ hơn 200 ký tự!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Ultility.countStrUper decides the capital-letter rule. A true result stops the
                // share, and an empty description skips the check.
                if (desOpt.length() > 0 && Ultility.countStrUper(desOpt)) {
                    Toast.makeText(getActivity(), "Tiêu đề phụ có số ký tự viết hoa không quá 30%!", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (catIDSel <= 0) {
                    Toast.makeText(getActivity(), "Bạn chưa chọn kênh!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second connectivity check, through NetworkUtil with its flag set to true. On
                // false this returns without showing a toast here.
                if (!NetworkUtil.hasConnection(getActivity(), true)) {
                    return;
                }

                if (layoutContent.getVisibility() == View.GONE) {
                    Toast.makeText(getActivity(), "Quá trình đăng tin bị gián đoạn. Hãy kiểm tra lại mục Tin mới của bạn. ", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Once one upload has succeeded (currentImageUpadte) and another is in flight
                // (isPosting), a further tap only calls popTopFragment.
                if (currentImageUpadte && isPosting) {
                    fragmentTransactionHelper.popTopFragment();
                    return;
                }

                // The overlay is shown before the isPosting test, so a repeated tap during an
                // upload only shows it again and starts nothing new.
                uploadingmultiImage(true);

                if (isPosting)
                    return;

                // isPosting is set before the async chain starts. errorRequest or the upload
                // answer clears it.
                isPosting = true;
                uploadImage(pathFileImage);
                break;
            }

            case R.id.imgButtonEraseText: {
                txtContentShareMain.setText("");
                imgErase.setVisibility(View.GONE);
                break;
            }
            case R.id.imgButtonEraseTextOption: {
                txtContentShareOption.setText("");
                imgOptionErase.setVisibility(View.GONE);
                break;
            }
            case R.id.txtShareContentOptionCount: {
                txtContentShareOption.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(txtContentShareOption, InputMethodManager.SHOW_IMPLICIT);

                break;
            }
            case R.id.spinnerListChannel: {
                String linkHayUserID = ((BaseActivity) getActivity()).getUserLinkhayID();
                // With fewer than two channels loaded the list is requested again. The dialog
                // still opens at once, before that answer arrives, and complete() appends to the
                // list.
                if (listCategorys.size() < 2)
                    try {
                        appController.getCatListForPost(this, null, linkHayUserID, ((MainActivity) getActivity()).getLinkhayToken());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                // The dialog is built once and reused, and it receives listCategorys only when it
                // is first created.
                if (dialog == null) {
                    dialog = new ChooseCategoryDialog();
                    dialog.setListdatas(listCategorys);
                    dialog.setListener(this);
                }
                dialog.show(getActivity().getSupportFragmentManager(), "category_dialog");

                break;
            }
        }
    }

    /**
     * Shows the upload overlay with the waiting title, or hides it. hideDialog is the hiding path
     * that the callbacks use.
     */
    public void uploadingmultiImage(boolean isUploading) {
        if (isUploading) {
            binding.uploading.setVisibility(View.VISIBLE);
            binding.uploadTitle.setText(getActivity().getString(R.string.wait_for_upload));

        } else {
            binding.uploading.setVisibility(View.GONE);
        }
    }

    /**
     * First step of the upload chain: builds a fresh name and asks for an upload policy for it.
     * The name is the current time in milliseconds, then the text linkhay_android, then the
     * original extension with its dot, so clip.mp4 at 12345 ms becomes 12345linkhay_android.mp4.
     * The file name needs a dot; without one, lastIndexOf returns -1 and substring(-1) throws. A
     * status of 1 passes the policy and the same File to uploadVideo, and anything else ends in
     * errorRequest.
     */
    private void uploadImage(String uri) {
        File f = new File(uri);
        String fName = f.getName();
        fName = fName.substring(fName.lastIndexOf("."));
        String name = Calendar.getInstance().getTimeInMillis() + "linkhay_android" + fName;
        // getPolicy is enqueued, so its callbacks run later, after this method has returned and
        // the share click has finished.
        BaseService.getService(getActivity(), 0, "https://upload.videoshare.example/video/").getPolicy(name).enqueue(new Callback<ResponPolicy>() {

            @Override
            public void onResponse(Call<ResponPolicy> call, Response<ResponPolicy> response) {
                // If the fragment is detached, this returns silently. An answer without a body (an
                // HTTP error) fails below like a refused policy.
                if (getActivity() == null || response == null) {
                    return;
                }
                ResponPolicy resUpload = response.body();
                if (resUpload != null && resUpload.getStatus() == 1) {
                    uploadVideo(resUpload, f);
                } else {
                    errorRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponPolicy> call, Throwable t) {
                errorRequest();
            }
        });
    }

    /**
     * URL-encodes the name as UTF-8 for the multipart filename; for example, "my clip.mp4" becomes
     * "my+clip.mp4". If the charset is unsupported, the name is returned unchanged.
     */
    private String converNameFile(String name) {

        try {
            name = URLEncoder.encode(name, "utf-8") ;
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Second step: sends the file as the multipart part filedata, together with the policy and
     * signature form fields taken from the policy answer. ProgressRetrofit's callback receives a
     * percentage that drives the progress bar and the title; for example, 42 shows as 42% in
     * title_upload_video. The content type is guessed from the file name and is null for an
     * extension the platform does not know. On status OK the save step runs with the policy's URL.
     */
    private void uploadVideo(final ResponPolicy policy, File f) {
        LogUtils.e("-----MediaType-----------" + URLConnection.guessContentTypeFromName(f.getName()));

        ProgressRetrofit fileVideo = new ProgressRetrofit(f, URLConnection.guessContentTypeFromName(f.getName()), new ProgressRetrofit.ImageUploadCallback() {
            @Override
            public void onProgressUpdate(int percentage) {
                binding.progressPopup.setProgress(percentage);
                binding.uploadTitle.setText(String.format(getResources().getString(R.string.title_upload_video), percentage + "%"));

            }

            // Error and success reports from ProgressRetrofit are not acted on. The outcome is
            // read from the upload call's own callbacks below.
            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onSuccess(String successMessage) {
            }
        });

        LogUtils.d("------------name file " + converNameFile(f.getName()));
        // The multipart filename is the encoded original name, not the timestamped name that was
        // sent to getPolicy.
        MultipartBody.Part part = MultipartBody.Part.createFormData("filedata", converNameFile(f.getName()), fileVideo);
        String policyfile = policy.getPolicy().getPolicy();
        String signature = policy.getPolicy().getSignature();
        RequestBody policyreQ = RequestBody.create(MultipartBody.FORM, policyfile);
        RequestBody signatureReq = RequestBody.create(MultipartBody.FORM, signature);

        Map<String, RequestBody> stringRequestMap = new HashMap<>();
        stringRequestMap.put("policy", policyreQ);
        stringRequestMap.put("signature", signatureReq);

        BaseService.getUploadVideo(getActivity(), 2, 30).uploadVideo2(stringRequestMap, part).enqueue(new Callback<ResponUploadVideo>() {
            @Override
            public void onResponse(Call<ResponUploadVideo> call, Response<ResponUploadVideo> response) {
                if (getActivity() == null || response == null) {
                    return;
                }
                ResponUploadVideo responUploadVideo = response.body();
                // isPosting is cleared as soon as any answer arrives, before the status is checked.
                // So a new share tap can start another upload while the save request is pending.
                isPosting = false;

                // A missing body or status counts as a failure, and any earlier save call is
                // cancelled. A status other than OK fails too.
                if (responUploadVideo == null || responUploadVideo.getStatus() == null) {
                    errorRequest();
                    if (requestSavePost != null) {
                        requestSavePost.cancel();
                    }


                } else if (responUploadVideo.getStatus() != null && responUploadVideo.getStatus().equals("OK")) {

                    // Marks the upload as done, so a tap during a later upload calls
                    // popTopFragment. postVideo only enqueues the save, and the overlay is shown
                    // again after it returns, until the save answer hides it.
                    currentImageUpadte = true;
                    postVideo(policy.getUrl());

                    uploadingmultiImage(true);

                    LogUtils.e("---------responUploadVideo-------------" + responUploadVideo.getStatus() + "\n " + policy.getUrl());

                } else {
                    errorRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponUploadVideo> call, Throwable t) {
                LogUtils.e("----------------------" + t.getMessage());
                errorRequest();

            }
        });

    }

    /**
     * Shared failure path for every step: hides the overlay, allows a new share tap and, if the
     * fragment is still attached, shows the retry alert.
     */
    private void errorRequest() {
        hideDialog();
        isPosting = false;
        if(getActivity()!= null) {
            AlertUtil.show(getActivity(), getActivity().getString(R.string.error_and_retry));
        }
    }

    /**
     * True from a share tap until the upload answers or errorRequest runs. While it is true a
     * second upload cannot start.
     */
    private boolean isPosting = false;

    /**
     * Holds the save call between postVideo and its callbacks. Its executed state is what
     * postVideo tests before saving.
     */
    private Call<ResponUploadFile> requestSavePost;

    /**
     * Third step: saves the post with the title and description captured at share time, the
     * channel id as a string, the host's token, and a one-item gallery that holds the uploaded
     * URL. On a result of OK with a URL it hides the overlay, shows a toast, calls popTopFragment
     * and adds a ContentPopupFragment with the post URL under "url".
     */
    private void postVideo(String url) {

        // Once the stored save call has executed, later calls only hide the overlay and send
        // nothing. A failed save forgets its call, so a retried share saves again.
        if (requestSavePost != null && requestSavePost.isExecuted()) {
            LogUtils.e("---------requestSavePost-------------" + requestSavePost.isExecuted());
            uploadingmultiImage(false);
            return;
        } else {

            ItemGallery igMain = new ItemGallery(url);
            List<ItemGallery> itemForUploads = new ArrayList<>();
            itemForUploads.add(igMain);

            PostVideo videoData = new PostVideo(titleMain, itemForUploads, desOpt, String.valueOf(catIDSel), ((MainActivity) getActivity()).getLinkhayToken());
            requestSavePost = BaseService.getServiceAddHeader(getActivity(), 1).postVideo(videoData);
            requestSavePost.enqueue(new Callback<ResponUploadFile>() {
                @Override
                public void onResponse(Call<ResponUploadFile> call, Response<ResponUploadFile> response) {
                    if (getActivity() == null || response == null) {
                        return;
                    }
                    ResponUploadFile responUploadFile = response.body();

                    if (responUploadFile != null && responUploadFile.getResult() != null && responUploadFile.getResult().equals("OK")) {

                        hideDialog();
                        // An OK answer without a URL shows an alert but keeps requestSavePost, so
                        // any later postVideo call from this screen skips the save and only hides
                        // the overlay.
                        if (responUploadFile.getDataFile() == null || responUploadFile.getDataFile().getUrl() == null) {
                            if(getActivity() != null) {
                                AlertUtil.show(getActivity(), getActivity().getString(R.string.error_and_retry));
                            }
                            return;
                        }
                        String postUrlVideo = responUploadFile.getDataFile().getUrl();
                        LogUtils.e("---------requestSavePost-------------" + postUrlVideo);
                        Toast.makeText(getActivity(), "Chia sẻ video thành công!", Toast.LENGTH_SHORT).show();
                        ContentPopupFragment detail = new ContentPopupFragment();
                        Bundle args = new Bundle();
                        args.putString("url", responUploadFile.getDataFile().getUrl());
                        detail.setArguments(args);
                        fragmentTransactionHelper.popTopFragment();
                        fragmentTransactionHelper.addFragmentToView(detail, true, "Detail");


                    } else {
                        requestSavePost.cancel();
                        requestSavePost = null;
                        errorRequest();
                    }
                }

                @Override
                public void onFailure(Call<ResponUploadFile> call, Throwable t) {
                    requestSavePost = null;
                    errorRequest();
                }
            });

        }


    }

    /**
     * Set when an upload succeeds and cleared by the close-preview button. Together with isPosting
     * it decides whether a share tap calls popTopFragment.
     */
    private boolean currentImageUpadte = false;

    /**
     * Records the chosen video and swaps the picker panel for the preview. It shows the thumbnail,
     * or the ic_video drawable when no thumbnail could be made. An empty path changes nothing, and
     * the File built first is used only for the size log line.
     */
    @Override
    public void pushImageFromChooseIntent(String pathImage, Bitmap thumbnail) {
        File f = new File(pathImage);
        LogUtils.e("----pushImageFromChooseIntent------" + pathImage + "\n" + !FileUtils.compareFileSize(f, 100));

        if (TextUtils.isEmpty(pathImage))
            return;

        pathFileImage = pathImage;

        panelShowImage.setVisibility(View.VISIBLE);
        panelChooseImageInput.setVisibility(View.GONE);


        if (thumbnail != null) {
            imgShowImagePreview.setImageBitmap(thumbnail);

        } else {
            imgShowImagePreview.setImageResource(R.drawable.ic_video);
        }

    }



    /**
     * Takes the id from listCategorys at pos rather than from the catID argument, and shows
     * catName on the channel view. pos must be a valid index into that list.
     */
    @Override
    public void onChooseItem(int pos, int catID, String catName) {
        catIDSel = listCategorys.get(pos).getId();
        ddlCategory.setText(catName);

        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Any exception, such as getCurrentFocus returning null, is swallowed, so hiding the keyboard
     * never stops the caller.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignore) {

        }
    }


    @Override
    public void preLoad(RequestData data) {

    }

    /**
     * Handles the channel list answer. Any answer tagged with an AppController.Data type first
     * reveals the content layout, even one whose result is not OK, and that is what lets sharing
     * go ahead. For GET_CAT_LIST_FOR_POST, a non-OK result with code 404 shows not_login and calls
     * popTopFragment, and other non-OK results just return. On OK, each item in data becomes a
     * CategoryShareDTO; missing fields fall back to the optInt and optString defaults.
     */
    @Override
    public void complete(RequestData data) {
        if (data == null)
            return;
        if (data instanceof LHRequestData) {
            LHRequestData realData = (LHRequestData) data;

            if (realData.type instanceof AppController.Data) {
                layoutContent.setVisibility(View.VISIBLE);

                switch ((AppController.Data) realData.type) {

                    case GET_CAT_LIST_FOR_POST: {
                        try {

                            JSONObject obj = new JSONObject(realData.object.toString());
                            if (!obj.getString("result").equals("OK")) {
                                if (obj.optInt("code") == 404) {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                                    fragmentTransactionHelper.popTopFragment();
                                }
                                return;
                            }
                            JSONArray array = obj.getJSONArray("data");
                            // Entries are appended without clearing, so each answered request adds
                            // its items after the ones the list already holds.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);

                                CategoryShareDTO general = new CategoryShareDTO(item.optInt("id"), item.optString("name"), item.optString("desc"));

                                listCategorys.add(general);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        if (linkInfo != null && listCategorys != null) {
                            txtContentShareMain.setText(linkInfo.getTitle());
                            categoryAdapter.notifyDataSetChanged();
                        }


                        break;
                    }
                }

            }
        }
    }

    /**
     * Hides the upload overlay; both the error path and the successful save use it.
     */
    private void hideDialog() {

        uploadingmultiImage(false);


    }

    @Override
    public void error(RequestData data) {

    }




    /**
     * Handles the picker result: resolves the returned URI to a media store DATA path the same way
     * initElementUI does, makes a full-screen thumbnail and passes both to
     * pushImageFromChooseIntent. Cancelled results and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {

                Uri selectedImageUri = data.getData();
                LogUtils.d("---------------path---" + selectedImageUri.getPath());
                String realPath = "";
                String[] proj = {MediaStore.Video.Media.DATA};
                CursorLoader loader = new CursorLoader(getActivity(), selectedImageUri, proj, null, null, null);
                Cursor cursorImage = loader.loadInBackground();

                if (cursorImage != null) {
                    if (cursorImage.moveToFirst()) {
                        int column_index = cursorImage.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        realPath = cursorImage.getString(column_index);
                    }
                    cursorImage.close();
                } else {
                    realPath = selectedImageUri.getPath();
                }

                // The file passed on is the one the media store names for the picked URI.
                File f = new File(realPath);
                LogUtils.d("---------------path---" + f.getPath() + "------" + realPath);
                String videoPath = f.getPath();
                Bitmap thumb=null;
                // Only thumbnail creation and the hand-off are guarded here. A failure in them is
                // logged and nothing more happens.
                try{
                    thumb = ThumbnailUtils.createVideoThumbnail(videoPath,MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                    pushImageFromChooseIntent(videoPath,thumb);
                }catch (Exception ex){
                    LogUtils.e("------Exception------"+ex.getMessage());
                }

            }

        }
    }
    /**
     * Resolves a document URI from the images collection to its DATA path. The document id is
     * split on ':' and its second part is used as the row id, so "image:42" queries _ID = 42 in
     * the external images table. The loop only logs each matched row's content URI. The first
     * row's DATA value is returned, or an empty string when no row matches, and an id without ':'
     * makes the split index throw.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        String selection = MediaStore.Images.Media._ID + "=?";


        String id = wholeID.split(":")[1];

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, /*CONTENT_URI:  what database(URI) to query. content:// style URI for the "primary" external storage volume.*/
                projection, /*: list of columns to return.*/
                selection, /*: selection criteria*/
                new String[]{id},
                /*: selection criteria value */
                null);
        int columnIndex = cursor.getColumnIndex(projection[0]);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            Long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
            LogUtils.d("------------imageUri---path---" + imageUri.getPath());
        }

// transform query result to String
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Reads the images DATA column of the first row through a synchronous CursorLoader call, and
     * returns null when the resolver gives no cursor.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }

    /**
     * Does the same lookup through ContentResolver.query directly, and expects a cursor that has
     * at least one row.
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


}
