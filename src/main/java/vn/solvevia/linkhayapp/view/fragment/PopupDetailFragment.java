/*
 * Shows a web page inside a popup WebView, under a header with close, back, forward, more-menu,
 * vote and comment controls. The page URL and a root URL arrive as arguments. init wires the
 * WebView clients, swipe handling and a JavaScript bridge. Vote and comment counts are fetched by
 * pulling a numeric id out of a URL (getVote) and calling the service (requestNumberLike). Page
 * callbacks, bridge messages and EventBus messages all feed the shared fields idNews,
 * idCheckRequest, isCanVote and numbVote, which decide whether a count request is sent and whether
 * a vote click is accepted. The fragment registers with EventBus in init and unregisters in
 * onDestroy, and uploads the page asks for come back through onActivityResult.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.solvevia.mdclib.customviews.CustomTextviewFonts;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.databinding.PopupDetailBinding;
import vn.solvevia.linkhayapp.model.dto.GetVotePost;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.model.dto.ResponBase;
import vn.solvevia.linkhayapp.model.dto.VoteSuccess;
import vn.solvevia.linkhayapp.service.BaseService;
import vn.solvevia.linkhayapp.ultility.AlertUtil;
import vn.solvevia.linkhayapp.ultility.GsonUtil;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.MySharePreference;
import vn.solvevia.linkhayapp.ultility.Ultility;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.customview.popupshare.DialogActionSend;
import vn.solvevia.linkhayapp.view.customview.webview.LinkHayWebViewClient;
import vn.solvevia.linkhayapp.view.customview.webview.MessagerJsHandle;
import vn.solvevia.linkhayapp.view.customview.webview.ObservableScrollViewCallbacks;
import vn.solvevia.linkhayapp.view.customview.webview.ScrollState;
import vn.solvevia.linkhayapp.view.customview.webview.VideoEnabledWebChromeClient;

public class PopupDetailFragment extends MyParentFragment {

    /**
     * Bound in init from the root view, so the UI code below can only run after init.
     */
    PopupDetailBinding binding;
    public static PopupDetailFragment fragment = null;
    /**
     * urldetail is the page to load and urlroot the page that opened it, both read from the
     * arguments; urlShare is set to the last finished page.
     */
    private String urldetail = "", urlroot = "", urlShare = "";
    /**
     * Both request codes hold 1, so onActivityResult tells the two chooser paths apart by which
     * pending callback is set, and it tests mUploadMessage first.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it once and then clears
     * it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    /**
     * touchStartY is the y of the last ACTION_DOWN and is the reference for swipe distances;
     * scrollYUp keeps the y of the last release and is reset to 0 when a load reaches 100 percent.
     */
    private float touchStartY = 0, scrollYUp = 0;
    private boolean allowUpdateChromeApp = false;
    private int heightWebv = 0;
    /**
     * Gate for animationPopup: it turns true when a header toggle starts and is reset on release,
     * on cancel, or on a drag longer than 120 pixels, so repeated move events do not restart the
     * toggle until then.
     */
    private boolean checkScrollWv = false;
    private int mCurrentWebViewScrollY = 0;
    private boolean clearHistory = false;
    /**
     * Set only when the server reports that the user may vote and a token exists; cleared once a
     * vote count is applied. The like button ignores clicks while it is false.
     */
    private boolean isCanVote = false;
    /**
     * Vote count shown in the header; votePost raises it before the request is sent and voteErr
     * lowers it again on failure.
     */
    private int numbVote = 0, numbCm = 0;
    private String typePopup;
    private String urlPopup = "";
    /**
     * idNews is the numeric id taken from a URL by getVote; idCheckRequest is the id whose counts
     * were last loaded. Setting idCheckRequest back to "0" makes requestNumberLike fetch again.
     */
    private String idNews = "";
    private boolean checkReLike = false;
    private boolean isPopupDetail = true;
    private String idCheckRequest = "0";
    private Uri mCapturedImageURI = null;
    private AlertDialog alertDialogRequestError;
    /**
     * Set by a token reload event so onPageFinished reloads the page one more time and then clears
     * it.
     */
    private boolean checkTokenLogin = false;
    /**
     * Blocks a second vote request while one is in flight; every response path clears it again.
     */
    private boolean checkClickVote = false;
    private ValueCallback<Uri> mUploadMessage;
    private String urlPopupComment = "";
    /**
     * Turns true when a load first reaches 100 percent; after that, web link clicks inside the
     * page switch the header to the variant without vote and comment.
     */
    private boolean isFirstOpen = false;
    /**
     * Limits the retry after a failed count request to one for the life of the fragment.
     */
    private boolean checkrequestVC = false;


    @Override
    protected int getLayoutId() {
        return R.layout.popup_detail;
    }

    /**
     * Packs the page URL and the root URL under the keys that initArgument reads back;
     * initArgument falls back to empty strings when a key is missing.
     */
    public static PopupDetailFragment newInstance(String url, String domain){
        Bundle args = new Bundle();
        args.putString("popupdetailfragment", url);
        args.putString("popupdetailfragment_root_url", domain);
        PopupDetailFragment fragment = new PopupDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArgument(Bundle argument) {
        urldetail = argument.getString("popupdetailfragment","");
        urlroot =  argument.getString("popupdetailfragment_root_url","");
    }

    /**
     * Runs the setup in order: register for events, bind the views, start the load, decide the
     * header mode from the URL, then attach listeners, clients and the bridge.
     */
    @Override
    protected void init(View view) {
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.bind(view.getRootView());
        binding.wvPopup.loadUrl(urldetail);


        // Read once here; the full-screen handler uses it as one of the gates for the browser
        // update prompt.
        allowUpdateChromeApp = MySharePreference.isAllowUpdateChrome(getActivity());
        typePopup = getTypePopup(urldetail);

        // For these opener pages the popup URL itself becomes the root, so later getVote calls
        // read the id from the page being shown rather than from the opener.
        if (urlroot.contains("walls") || urlroot.contains("channels.php") || urlroot.contains("ticker")){
            urlroot = urldetail;
        }

        checkUrlShowPopup();
        // Every branch of checkUrlShowPopup leaves isPopupDetail true, so the header is visible at
        // this point.
        binding.headerNew.rootView.setVisibility(isPopupDetail?View.VISIBLE:View.GONE);

        binding.headerNew.btnClose.setOnClickListener(view1 -> popbackstack());

        binding.headerNew.btnNext.setOnClickListener(v -> {
            nextPreePopup();
        });
        binding.headerNew.btnPrevious.setOnClickListener(v -> {
            backPreePopup();
        });

        binding.headerNew.btnMore.setOnClickListener(v -> {
            initiatePopupWindow(binding.headerNew.btnMore);
        });

        // Opens MainActivity's comment popup with urlPopupComment, which stays empty until a count
        // response supplies a link.
        binding.headerNew.txtCommentNumb.setOnClickListener(v -> {
            ((MainActivity) getActivity()).showPopupcomment(urlPopupComment, "");
        });

        // A vote is sent only when the server allowed voting and the activity holds a non-empty
        // token; otherwise the click does nothing.
        binding.headerNew.viewLike.setOnClickListener(v -> {
            if(!isCanVote) return;
            if(!(((MainActivity) getActivity()).getLinkhayToken().length()>0)){
                return;
            }

            votePost();
        });

        final VideoEnabledWebChromeClient client = new VideoEnabledWebChromeClient(binding.progressPopup, binding.videoLayout, null, binding.wvPopup){
            // Below 100 the progress bar stays visible. At 100 the bar hides, the first-load flag
            // is set, and the back and forward buttons are recoloured from the WebView history.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                binding.progressPopup.setProgress(newProgress);
                if (newProgress < 100) {
                    binding.progressPopup.setVisibility(View.VISIBLE);
                } else {
                    isFirstOpen = true;
                    scrollYUp = 0;
                    binding.progressPopup.setVisibility(View.GONE);
                    checkGoBackWWebview();
                }
                LogUtils.d("-----------onProgressChanged-------------------" + newProgress + "---");
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                    takePictureIntent = null;
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                return true;
            }

            // Path for the older callback that takes a single Uri. A timestamped jpg path under
            // the public pictures directory is kept in mCapturedImageURI and handed to the camera
            // as its output, so a camera result without data can be mapped back to that file in
            // onActivityResult. Example: a clock value of 42 gives IMG_42.jpg.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String t) {

                mUploadMessage = uploadMsg;
                File imageStorageDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                        , "AndroidExampleFolder");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File file = new File(
                        imageStorageDir + File.separator + "IMG_"
                                + String.valueOf(System.currentTimeMillis())
                                + ".jpg");
                mCapturedImageURI = Uri.fromFile(file); // save to the private variable

                final Intent captureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

            }

            // Both overloads forward to the two-argument form and drop the extra strings.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String t, String s) {
                openFileChooser(uploadMsg, t);
            }


        };

        // Entering full screen may show an update prompt first. valueTime is a stored time
        // compared with the current time in milliseconds, and while it lies in the future the
        // prompt is suppressed, so a value one hour ahead of now gives isShow false. The prompt
        // also needs checkVersion to pass for the browser package and the stored preference to
        // allow it. Declining or dismissing stores a new value through setUpdateChrome with 5.
        client.setOnToggledFullscreen(fullscreen -> {
            if (fullscreen) {
                boolean isShow = false;
                long valueTime = MySharePreference.checkUpdateChrome(getActivity());
                Long currentTime = Calendar.getInstance().getTimeInMillis();
                if (valueTime > 0 && (valueTime > currentTime )) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                if (client.checkVersion("com.android.chrome") && allowUpdateChromeApp && isShow) {
                    AlertUtil.show(getActivity(), getString(R.string.update_chrome_app), (dialog, which) -> {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome"));
                        startActivity(i);
                    }, (dialog, which) -> {
                        MySharePreference.setUpdateChrome(getActivity(), 5);
                    }, dialog -> MySharePreference.setUpdateChrome(getActivity(), 5));
                }

                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Leaving full screen drops the flag and takes focus off the WebView.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                binding.wvPopup.clearFocus();
            }
        });
        binding.wvPopup.setWebChromeClient(client);
        binding.wvPopup.setWebViewClient(new LHClientPopup());
        // Only the scroll position is kept; the down and up callbacks are left empty.
        binding.wvPopup.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                mCurrentWebViewScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        // Records the WebView height after every layout pass; the other values are only logged.
        binding.wvPopup.addOnLayoutChangeListener((view1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = binding.wvPopup.getWidth();
            int height = binding.wvPopup.getHeight();
            heightWebv = binding.wvPopup.getHeight();
            LogUtils.e("-------onLayoutChange---------:" + width + "-------:" + height + "------:" + top + "---:" + oldTop);
        });

        binding.wvPopup.setFocusable(true);
        // Detects swipes against the ACTION_DOWN y. A move more than 50 pixels below it shows the
        // header, and a move more than 50 above it hides the header. Example: down at 400, a move
        // at 460 passes 450 and shows it, and a move at 340 falls below 350 and hides it. Nothing
        // happens while the progress bar is visible, and returning false lets the WebView still
        // scroll.
        binding.wvPopup.setOnTouchListener((View v, MotionEvent event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
            }

            if (action == MotionEvent.ACTION_MOVE) {
                LogUtils.e("-------setOnTouchListener---------" + event.getY() + "-------" + touchStartY);
                if (binding.progressPopup.getVisibility() == View.VISIBLE) return false;
                if (event.getY() > touchStartY + 50) {
                    animationPopup(true);
                } else if (event.getY() < touchStartY - 50) {
                    animationPopup(false);
                }

                // A drag longer than 120 pixels reopens the gate, so the header may toggle again
                // within the same gesture.
                if (Math.abs(event.getY() - touchStartY) > 120) {
                    checkScrollWv = false;
                }
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                checkScrollWv = false;
                scrollYUp = event.getY();
            }
            return false;
        });

        // Messages from the page are parsed from JSON. Like and comment messages update the header
        // only when their linkId matches idNews, and the UI work is posted with runOnUiThread. The
        // comment path also broadcasts a detail-screen reload.
        binding.wvPopup.setLinkhayJavascripInterface(json -> {
            if(!isPopupDetail) return;
            final MessagerJsHandle handle = GsonUtil.asT(MessagerJsHandle.class, json);

            if(handle.action!=null&&handle.action.equals(AppConstants.ACTION_LIKE_WEBVIEW)){
                if(String.valueOf(handle.linkId).equals(idNews)){
                    updateUiBtnLike(String.valueOf(handle.count));
                }
            }else if(handle.action!=null&&handle.action.equals(AppConstants.ACTION_COMMENT_WEBVIEW)){
                if(String.valueOf(handle.linkId).equals(idNews)){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() == null) return;
                            binding.headerNew.txtCommentNumb.setText(String.valueOf(handle.count));
                            EventBus.getDefault().post(new MessageEvent(AppConstants.ACTION_RELOAD_DETAIL_SCREEN,null));
                        }
                    });

                }
            }
        });

    }

    /**
     * Shows or hides the comment count and the four vote views. With isAdmob only the visibility
     * changes. Otherwise, when either control is shown, the URL label is set and counts are
     * requested. The id is read from urldetail when the root is a link page, from the root when it
     * is another touch-site page, and from urldetail in every other case.
     */
    private void visibleVoteComment(boolean isVote, boolean isComment, boolean isAdmob){
        binding.headerNew.txtCommentNumb.setVisibility(isComment?View.VISIBLE:View.GONE);
        binding.headerNew.viewLike.setVisibility(isVote?View.VISIBLE:View.GONE);
        binding.headerNew.numbLike.setVisibility(isVote?View.VISIBLE:View.GONE);
        binding.headerNew.icLike.setVisibility(isVote?View.VISIBLE:View.GONE);
        binding.headerNew.txtHay.setVisibility(isVote?View.VISIBLE:View.GONE);
        if(isAdmob) return;
        if(isVote||isComment) {
            isPopupDetail = true;
            binding.headerNew.linkpopup.setText(urldetail);
            getVote(urlroot.contains("https://touch.linkhay.com/link")?urldetail:(urlroot.contains("https://touch.linkhay.com/")?urlroot:urldetail));
        }else{
            isPopupDetail = true;
        }
    }

    /**
     * Chooses the header variant from typePopup: comment only, vote only, neither (the isAdmob
     * form), or both when no suffix matches. typePopup holds the TARGET value from getTypePopup,
     * and it is tested here against the CONSTANTS suffixes.
     */
    private void checkUrlShowPopup(){
        if (typePopup.endsWith(AppConstants.CONSTANTS_POPUP_Comm)){
            visibleVoteComment(false,true,false);
        }else if (typePopup.endsWith(AppConstants.CONSTANTS_POPUP_Vote)){
            visibleVoteComment(true,false,false);
        }else if(typePopup.endsWith(AppConstants.CONSTANTS_POPUP)){
            visibleVoteComment(false,false,true);
        }else{
            visibleVoteComment(true,true,false);
        }
    }
    /**
     * Returns at once when the header is already in the requested state or the gate is closed.
     * Otherwise it toggles the title and header views and slides the WebView back to translation 0
     * when showing. It then runs a 300 ms auto transition over the bottom sheet with the title's
     * vertical bias set to 1.
     */
    public void animationPopup(boolean isUp) {

        if ((!isUp && binding.headerNew.titlePopup.getVisibility() == View.GONE) || (isUp && binding.headerNew.titlePopup.getVisibility() == View.VISIBLE))
            return;
        if (checkScrollWv) return;
        checkScrollWv = true;
        binding.headerNew.titlePopup.setVisibility(isUp?View.VISIBLE:View.GONE);
        binding.header.setVisibility(isUp?View.VISIBLE:View.GONE);
        if(isUp) {
            binding.wvPopup
                    .animate()
                    .translationY(0)
                    .start();
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(binding.bottomSheet);
        set.setVerticalBias(R.id.title_popup, 1);

        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(300);
        autoTransition.setInterpolator(new AccelerateDecelerateInterpolator());

        TransitionManager.beginDelayedTransition(binding.bottomSheet, autoTransition);
        set.applyTo(binding.bottomSheet);
    }

    /**
     * Keeps the header URL label in step with navigation and sends links that are not plain web
     * pages to other apps.
     */
    public class LHClientPopup extends LinkHayWebViewClient {
        private int count = 0;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);
            count++;
            binding.headerNew.linkpopup.setText(url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.e("---- eror load web :" + errorResponse.getStatusCode() + "\n" + "----" + errorResponse.getMimeType() + "\n" + "----" + errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Error codes are read only on API 23 and up; a timeout while the fragment is attached
            // shows the network toast.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (error.getErrorCode() == ERROR_TIMEOUT && getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
                LogUtils.e("---- eror load web getErrorCode:" + error.getErrorCode() + "\n" + "--error--getDescription" + error.getDescription() + "\n" + "----" + request.getMethod());
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("--WebViewClient ----popup--:" + url + "\n" + "  loaded:");
            if (url.startsWith("http") && !url.contains(".pdf")) {
                if(isFirstOpen){ visibleVoteComment(false,false,true); }
                binding.headerNew.linkpopup.setText(url);
                return false;
            } else {
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            view.stopLoading();
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);
                            }
                            return true;
                        }
                    } catch (URISyntaxException e) {
                    }
                    return false;
                } else {
                    // Any other scheme, or a PDF link, goes to an app able to view it, and a PDF
                    // handed off this way also closes the popup. True is returned whether or not
                    // an app was found, so the WebView never loads these itself.
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.setData(Uri.parse(url));
                    if (appIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(appIntent);
                        if (url.contains(".pdf")) {
                            PopupDetailFragment.this.popbackstack();
                        }
                    }
                }
                return true;
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            binding.headerNew.linkpopup.setText(url);
            LogUtils.d("--------historyUrl-----------" + url);
                urlShare = url;
                animationPopup(true);
                if (isPopupDetail && !url.equals("about:blank"))
                    getVote(urlroot.contains("https://touch.linkhay.com/link") ? urldetail : urlroot);

                if (clearHistory) {
                    clearHistory = false;
                    binding.wvPopup.clearCache(true);
                    binding.wvPopup.clearHistory();
                } else {
                    checkGoBackWWebview();
                }
                if (checkTokenLogin) {
                    view.reload();
                    checkTokenLogin = false;
                }

        }

    }

    /**
     * When the previous history entry is about:blank, the history is cleared and the method
     * returns before the buttons are recoloured. Otherwise back and forward are tinted enabled or
     * disabled from canGoBack and canGoForward.
     */
    public void checkGoBackWWebview() {

        if (getActivity() == null) return;
        if (binding.wvPopup.canGoBack()) {
            WebBackForwardList mWebBackForwardList = binding.wvPopup.copyBackForwardList();
            String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
            if (historyUrl.contains("about:blank")) {
                binding.wvPopup.clearHistory();
                return;
            }
        }

        binding.headerNew.btnPrevious.setColorFilter(ContextCompat.getColor(getActivity(),binding.wvPopup.canGoBack()?R.color.color_popup:R.color.color_popup_disable));
        binding.headerNew.btnNext.setColorFilter(ContextCompat.getColor(getActivity(),binding.wvPopup.canGoForward()?R.color.color_popup:R.color.color_popup_disable));
    }

    /**
     * Nothing is sent when there is no id or when its counts are already loaded, so repeated
     * onPageFinished calls for one post cost no request. Example: after a success for idNews
     * "123", idCheckRequest is "123", and further calls return at once until an event resets it to
     * "0".
     */
    private void requestNumberLike() {
        if (idNews.length() == 0 || idCheckRequest.equals(idNews)) return;
        BaseService.getServiceAddHeaderEncode(getActivity(), 1, ((MainActivity) getActivity()).getLinkhayToken())
                .getVotePost(idNews, ((MainActivity) getActivity()).getLinkhayToken())
                .enqueue(new Callback<ResponBase<GetVotePost>>() {
                    @Override
                    public void onResponse(Call<ResponBase<GetVotePost>> call, Response<ResponBase<GetVotePost>> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response != null && response.body() != null && response.body().getDataFile() != null) {

                            LogUtils.e("------devuser:" + GsonUtil.toJson(response.body()));
                            GetVotePost getVotePost = response.body().getDataFile();
                            numbVote = getVotePost.getVotes().getCount();
                            binding.headerNew.numbLike.setText(String.valueOf(numbVote));

                            // The comment link is replaced only when the response supplies one.
                            if(getVotePost.getLinkDetail() != null) {
                                urlPopupComment = getVotePost.getLinkDetail();
                            }
                            numbCm = getVotePost.getComments().getCount();
                            binding.headerNew.txtCommentNumb.setText(String.valueOf(numbCm));
                            idCheckRequest = idNews;
                            // Voting is offered only when the server returns canVote 1 and a token
                            // is present; here the selected like state marks that a vote is still
                            // possible.
                            if (getVotePost.getVotes().getCanVote() == 1 && ((MainActivity) getActivity()).getLinkhayToken().length() > 0) {
                                LogUtils.e("token : -------------" + ((MainActivity) getActivity()).getLinkhayToken().length());
                                choseLike(true);
                                isCanVote = true;
                            } else {
                                choseLike(false);
                            }
                            // With no back history the popup is still on its first page, so the
                            // header variant is chosen again from the URL type.
                            if(!binding.wvPopup.canGoBack()){ checkUrlShowPopup(); }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponBase<GetVotePost>> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A failure hides both controls and retries once. idCheckRequest is left
                        // unchanged on failure, so the id check does not skip the retry.
                        visibleVoteComment(false,false,false);
                        if (checkrequestVC) return;
                        requestNumberLike();
                        checkrequestVC = true;
                    }
                });
    }

    /**
     * Only the site's own touch and desktop URLs outside wall pages are parsed, and only while the
     * fragment is attached. Each REGEX_ID match is scanned for REGEX_NUMBER runs, which are
     * appended to digits. When a run ends exactly at the end of the id match, the accumulated
     * digits become idNews and a count request is made.
     */
    public void getVote(String urlPost) {
        LogUtils.e("---getVote---" + urlPost);
        if ((urlPost.startsWith("https://touch.linkhay.com/") || urlPost.startsWith("https://linkhay.com/")) && getActivity() != null && !urlPost.contains("walls")) {
            Pattern linkPattern = Pattern.compile(AppConstants.REGEX_ID);

            Pattern digitPattern = Pattern.compile(AppConstants.REGEX_NUMBER);
            Matcher linkMatcher = linkPattern.matcher(urlPost);

            String digits = "";
            while (linkMatcher.find()) {
                if (linkMatcher.group() != null && linkMatcher.group().length() > 0) {
                    Matcher digitMatcher = digitPattern.matcher(linkMatcher.group());
                    while (digitMatcher.find()) {
                        digits += digitMatcher.group();
                        if (digitMatcher.end() == linkMatcher.group().length()) {
                            idNews = digits;
                            requestNumberLike();
                        }
                    }
                }
            }
        }
    }

    /**
     * True sets the selected state on the icon and uses the green text colour; false clears it and
     * uses the black text colour.
     */
    public void choseLike(boolean like){
        binding.headerNew.icLike.setSelected(like);
        binding.headerNew.txtHay.setTextColor(like?getResources().getColor(R.color.green_14):getResources().getColor(R.color.text_black_8));
    }

    /**
     * Back and forward do nothing at the ends of the history; the button colours come from
     * checkGoBackWWebview.
     */
    public void backPreePopup() {
        if (binding.wvPopup.canGoBack()) {
            binding.wvPopup.goBack();
        }
    }

    public void nextPreePopup() {
        if (binding.wvPopup.canGoForward()) {
            binding.wvPopup.goForward();
        }
    }

    /**
     * Builds the more menu as a focusable 320 by 410 pixel popup, placed at the button's x and 170
     * pixels below its y. Copy and share read the URL label text, so they follow the page on
     * screen; reload scrolls to the top first. Any exception during the build is printed and
     * swallowed.
     */
    private void initiatePopupWindow(View v) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_windown_more,
                    (ViewGroup) v.findViewById(R.id.popup_element));
            final PopupWindow popupWindow = new PopupWindow(layout, 320, 410, true);
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, (int) v.getX(), (int) v.getY() + 170);
            CustomTextviewFonts copyLink = layout.findViewById(R.id.copy_link);
            CustomTextviewFonts reload = layout.findViewById(R.id.reload);

            copyLink.setOnClickListener(view1 -> {
                urlShare = binding.headerNew.linkpopup.getText().toString();
                if (Ultility.copyToClipboard(getActivity(), urlShare)) {
                    Toast.makeText(getActivity(), getString(R.string.get_link_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.get_link_error), Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            });

            reload.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                binding.wvPopup.scrollTo(0, 0);
                binding.wvPopup.reload();
            });

            layout.findViewById(R.id.share_popup).setOnClickListener(view1 -> {
                popupWindow.dismiss();
                boolean isLogin = ((MainActivity) getActivity()).getLinkhayToken() != null && ((MainActivity) getActivity()).getLinkhayToken().length() > 0;
                DialogActionSend.newInstance(binding.headerNew.linkpopup.getText().toString(), isLogin).checkShow(getActivity().getSupportFragmentManager());
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Votes optimistically: the count rises by one before the request, and checkClickVote blocks
     * further clicks until a response arrives. A result of OK with a positive vote total shows the
     * server's total; every other outcome goes through voteErr.
     */
    private void votePost() {
        if(checkClickVote||getActivity()==null) return;
        checkClickVote = true;
        if (idNews.length() > 0) {
            numbVote++;
            binding.headerNew.numbLike.setText(String.valueOf(numbVote));
            BaseService.getService(getActivity()).sendVote(idNews, ((MainActivity) getActivity()).getLinkhayToken())
                    .enqueue(new Callback<ResponBase<VoteSuccess>>() {
                        @Override
                        public void onResponse(Call<ResponBase<VoteSuccess>> call, Response<ResponBase<VoteSuccess>> response) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (response != null && response.body() != null) {
                                ResponBase<VoteSuccess> item = response.body();
                                if (item.getResult().equals("OK") && item.getDataFile() != null && item.getDataFile().getVotes() > 0) {
                                    updateUiBtnLike(String.valueOf(item.getDataFile().getVotes()));
                                    EventBus.getDefault().post(new MessageEvent(AppConstants.ACTION_RELOAD_DETAIL_SCREEN, null));
                                    checkClickVote = false;
                                } else {
                                    voteErr();
                                    checkClickVote = false;
                                }
                            } else {
                                voteErr();
                                checkClickVote = false;
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponBase<VoteSuccess>> call, Throwable t) {
                            voteErr();
                            checkClickVote = false;
                        }
                    });
        }
    }

    /**
     * Applies a server count on the UI thread, clears the selected state, turns off further
     * voting, and asks the detail screen to reload.
     */
    private void updateUiBtnLike(String likeCount){
        if(getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null) return;
                choseLike(false);
                isCanVote = false;
                binding.headerNew.numbLike.setText(likeCount);
                EventBus.getDefault().post(new MessageEvent(AppConstants.ACTION_RELOAD_DETAIL_SCREEN,null));
            }
        });
    }

    /**
     * Undoes the optimistic increment and shows a warning. The nested votePost returns at once
     * because checkClickVote is still true here; the callers clear it afterwards. Example: a count
     * of 10 shows 11 on click, and a failure brings it back to 10 with the dialog.
     */
    private void voteErr() {
        checkReLike = true;
        if (getActivity() == null) {
            return;
        }
        votePost();
        if (checkReLike) {
            numbVote--;
            binding.headerNew.numbLike.setText(String.valueOf(numbVote));
            // A dialog already on screen is kept rather than stacking a second one.
            if (alertDialogRequestError == null || !alertDialogRequestError.isShowing()) {
                alertDialogRequestError = AlertUtil.show(getActivity(), "Có lỗi xẩy ra, lượt like của bạn vẫn chưa được cật nhật.\n Vui lòng thử lại !");
            }
        }
    }

    /**
     * Delivered on the main thread. A popup reload event reloads the page and forces a new count
     * fetch by resetting idCheckRequest. A token reload event also sets checkTokenLogin, so the
     * next finished page reloads once more, and it refetches counts only in popup detail mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.action.equals(AppConstants.ACTION_RELOAD_POPUP_DETAIL_SCREEN)&&binding.wvPopup!=null) {
            binding.wvPopup.reload();
            idCheckRequest = "0";
            requestNumberLike();
        }else if (event != null && event.action.equals(AppConstants.RELOAD_TOKEN)) {
            checkTokenLogin = true;
            binding.wvPopup.reload();
            if(isPopupDetail) {
                idCheckRequest = "0";
                requestNumberLike();
            }
        }
    }

    /**
     * Pairs with the registration in init, so the bus stops delivering events to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Answers whichever chooser is pending and clears its callback; any other request code goes to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // The older chooser: a picked file, or the photo taken into mCapturedImageURI.
            Uri picked = resultCode != Activity.RESULT_OK ? null : intent == null ? mCapturedImageURI : intent.getData();
            // A canceled chooser delivers null, so the page sees the upload as abandoned.
            mUploadMessage.onReceiveValue(picked);
            mUploadMessage = null;
            return;
        }
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // results stays null on cancel, or when there is neither data nor a camera path, and null
        // is still delivered so the WebView request is closed.
        Uri[] results = null;
        // check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // if there is not data, then we may have taken a photo
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    /**
     * Maps the URL suffix to a TARGET type. It tests comment, vote, vote-and-comment, then plain,
     * in that order, and the first match wins; an unmatched URL yields an empty string.
     */
    private String getTypePopup(String urlPopUp){
        String type ="";
        if(urlPopUp.endsWith(AppConstants.CONSTANTS_POPUP_Comm)){
            type = AppConstants.TARGET_POPUP_Comm;
        }else if(urlPopUp.endsWith(AppConstants.CONSTANTS_POPUP_Vote)){
            type = AppConstants.TARGET_POPUP_Vote;
        }else if(urlPopUp.endsWith(AppConstants.CONSTANTS_POPUP_Vote_Comm)){
            type = AppConstants.TARGET_POPUP_Vote_Comm;
        }else if(urlPopUp.endsWith(AppConstants.CONSTANTS_POPUP)){
            type = AppConstants.TARGET_POPUP;
        }
        return type;
    }
}
