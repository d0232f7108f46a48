/*
 * Lets a signed-in user post a link, with a title, an optional subtitle, an image and a channel. A
 * link in the link field (from share arguments, the clipboard or typing) starts a link-info
 * request; its response fills the title and the image choices. A separate category request
 * supplies the channel list and a placeholder image. Both responses are merged into one shared
 * LinkInfo. The channel arrives as an EventBus event, and the share button validates the form
 * before posting; a successful post replaces this screen with a detail popup for the returned URL.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.content.ClipData;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.CircularProgressButton;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.model.entity.RequestData;

import vn.solvevia.base.utils.libraries.Logger;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.controller.service.request.AppController;
import vn.solvevia.linkhayapp.controller.service.request.LHRequestData;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.model.dto.linkinfo.Cat;
import vn.solvevia.linkhayapp.model.dto.linkinfo.Data;
import vn.solvevia.linkhayapp.model.dto.linkinfo.Images;
import vn.solvevia.linkhayapp.model.dto.linkinfo.LinkInfo;
import vn.solvevia.linkhayapp.ultility.CommonUtil;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.Ultility;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.adapter.ImageChooseAdapter;

/**
 * Passes itself as the callback to every AppController call it makes, so preLoad, complete and
 * error receive the category, link-info and post requests alike and tell them apart by the request
 * type.
 */
public class PostLinkFragment extends MyParentFragment implements View.OnClickListener, IRequestCallback {

    private CircularProgressButton buttonLinkInput;
    private ExpandableRelativeLayout expandableRelativeLayout;

    private EditText editTextLink, editTextContentPlus, editTextContentMain;
    private TextView tvCategory, tvCountChar;
    private CategoryFragment categoryFragment;
    private FragmentTransactionHelper fragmentTransactionHelper;
    private ImageChooseAdapter imageChoseAdapter;
    private LinearLayoutManager layoutManager;
    private View btnClearLink, btnClearContentMain, btnClearContentPlus;

    private AppController appController;
    /**
     * Set only by the EventBus channel event; checkValidate and postLink refuse to post while it
     * is null.
     */
    private Cat currentCategory;
    /**
     * Shared by the category and link-info responses: whichever arrives first is stored whole, and
     * the other is merged into it, so neither overwrites the other's fields.
     */
    private LinkInfo linkInfo;
    /**
     * The current link text. It stays null when no share link was passed, and that null is what
     * allows the clipboard to fill the link field.
     */
    private String strtext;
    private String htmlContent;
    private boolean isCreateView;
    private List<Images> listImgShare = new ArrayList<>();

    /**
     * Placeholder image value copied from the category response; it starts empty until that
     * response arrives.
     */
    private String linkNothumb = "";
    /**
     * True from the moment a post request is sent until its POST_LINK response or an error
     * arrives; it blocks a second post in the meantime.
     */
    private boolean isPosting = false;
    @Override
    protected int getLayoutId() {return R.layout.fragment_post_link;}

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from start to stop, so a channel chosen while the fragment is
        // stopped is not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected  void initArgument(Bundle bundle){
        // A missing bundle leaves strtext null. A bundle without the key also gives null, but an
        // empty "shareLink" value gives "", which blocks the clipboard fill.
        if(bundle == null)return;
        strtext = bundle.getString("shareLink");
    }

    @Override
    protected void init(View mainView) {
        appController = new AppController(context);
        mainView.findViewById(R.id.btnBack).setOnClickListener(this);
        fragmentTransactionHelper = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_main);

        expandableRelativeLayout = mainView.findViewById(R.id.llPostLink);
        // The form stays collapsed until complete or error expands it.
        expandableRelativeLayout.setExpanded(false);
        buttonLinkInput = mainView.findViewById(R.id.buttonLinkInput);
        // Indeterminate mode makes the progress value set in preLoad show a spinning loading state
        // instead of a percentage.
        buttonLinkInput.setIndeterminateProgressMode(true);
        btnClearLink = mainView.findViewById(R.id.imgButtonEraseTextInput);
        btnClearContentMain = mainView.findViewById(R.id.imgButtonEraseText);
        btnClearContentPlus = mainView.findViewById(R.id.imgButtonEraseTextOption);
        btnClearLink.setOnClickListener(this);
        btnClearContentMain.setOnClickListener(this);
        btnClearContentPlus.setOnClickListener(this);

        editTextContentPlus = mainView.findViewById(R.id.txtShareContentOption);
        editTextLink = mainView.findViewById(R.id.txtLinkInput);
        // Requested at once so the channel list and placeholder are ready before the user asks for
        // them.
        getCate();
        //if paste link or share
        if(!TextUtils.isEmpty(strtext)){
            editTextLink.setText(strtext);
            getInfoLink(strtext);
        }

        editTextLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClearLink.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the link sends a new link-info request, and each response is
                // merged into linkInfo. An empty field instead clears the title, subtitle and
                // images.
                if(s.length() == 0){
                    resetAllView();
                    strtext = "";
                } else if(s.length() > 0){
                    strtext = s.toString();
                    getInfoLink(s.toString());
                }
            }
        });

        editTextContentMain = mainView.findViewById(R.id.txtShareContentMain);

        editTextContentMain.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the untrimmed length of both text fields together. For
                // example, a title of "abc" and a subtitle of "de" display 5.
                int countChar = editTextContentMain.getText().length() + editTextContentPlus.getText().length();
                tvCountChar.setText(String.format(getActivity().getString(R.string.option_text_watcher), countChar + ""));
                btnClearContentMain.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        editTextContentPlus.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int countChar = editTextContentPlus.getText().length() + editTextContentMain.getText().length();
                tvCountChar.setText(String.format(getResources().getString(R.string.option_text_watcher), countChar + ""));
                btnClearContentPlus.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Looked up after the content watchers are attached; those watchers use it only on later
        // edits, by which time it is set.
        tvCountChar = mainView.findViewById(R.id.txtShareContentOptionCount);
        tvCountChar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the counter moves focus to the subtitle field and asks for the soft
                // keyboard.
                editTextContentPlus.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(editTextContentPlus, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        tvCategory = mainView.findViewById(R.id.spinnerListChannel);
        tvCategory.setOnClickListener(this);

        mainView.findViewById(R.id.buttonSharePost).setOnClickListener(this);
        mainView.findViewById(R.id.btnNext).setOnClickListener(this);
        mainView.findViewById(R.id.btnPrevious).setOnClickListener(this);

        // Runs after the link watcher is attached, so this setText fires afterTextChanged and thus
        // a link-info request. It only happens when no share link was given and the clipboard
        // holds a valid URL.
        if(Ultility.validateUrl(Ultility.getClipboard(getActivity())) && strtext == null){
            editTextLink.setText(Ultility.getClipboard(getActivity()));
        }
        RecyclerView rc = mainView.findViewById(R.id.imgsThumbNews);

        // The manager is kept in a field because the next and previous buttons scroll through it.
        rc.setLayoutManager(layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        rc.setAdapter(imageChoseAdapter = new ImageChooseAdapter(context));
        isCreateView = true;
    }

    private void getInfoLink(String text) {
        // The offline check applies only to non-empty text. Empty text returns without a toast or
        // a request.
        if(!CommonUtil.isNetworkAvb(getActivity()) && !text.isEmpty()){
            Toast.makeText(context, "Mất kết nối mạng !", Toast.LENGTH_SHORT).show();
            buttonLinkInput.setErrorText("Mất kết nối mạng !");
            return;
        }
        // getLinkInfo reads the link field, not text. Callers set the field to the same text
        // first.
        if(!text.isEmpty()) getLinkInfo();
    }

    /**
     * linkInfo and currentCategory are left as they are, so a channel already chosen and the
     * category data survive a cleared link.
     */
    private void resetAllView() {
        strtext = "";
        editTextContentMain.setText("");
        editTextContentPlus.setText("");
        imageChoseAdapter.clear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // getCurrentFocus can be null when nothing is focused; the exception that follows
                // is swallowed, so the back navigation still runs.
                try{
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){}
                fragmentTransactionHelper.popTopFragment();
                break;
            case R.id.spinnerListChannel:
                // One dialog instance is created and reused for every tap.
                if(categoryFragment == null) categoryFragment = new CategoryFragment();
                        if(linkInfo != null && linkInfo.getData() !=null){
                            categoryFragment.setCategories(linkInfo.getData().getCats());
                            categoryFragment.show(getActivity().getFragmentManager(), "categoryFragment" );
                        } else {
                            // With no category data yet, the tap only requests it again and shows
                            // nothing; the user must tap again after the response arrives.
                            getCate();
                            return;
                        }
                break;
            case R.id.buttonSharePost:
                try{
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){}
                // The offline toast also shows as error text on the progress button, matching
                // getInfoLink.
                if(!CommonUtil.isNetworkAvb(getActivity())){
                    Toast.makeText(context, "Mất kết nối mạng !", Toast.LENGTH_SHORT).show();
                    buttonLinkInput.setErrorText("Mất kết nối mạng !");
                    return;
                }
                // checkValidate covers the URL, title length and channel; postLink then checks the
                // subtitle and the rest.
                if(!checkValidate()) return;
                // Ignores taps while an earlier post is still waiting for its response.
                if(!isPosting){
                    postLink();
                }
                break;
            case R.id.imgButtonEraseTextInput:
                // Setting an empty text also fires the link watcher's empty branch, which resets
                // the same fields.
                editTextLink.setText("");
                resetAllView();
                break;
            case R.id.imgButtonEraseText:
                editTextContentMain.setText("");
                break;
            case R.id.imgButtonEraseTextOption:
                editTextContentPlus.setText("");

                break;
            case R.id.btnNext:
                // Moves the image strip one item on from the first visible image, so it snaps an
                // item to the left edge.
                layoutManager.scrollToPositionWithOffset(layoutManager.findFirstVisibleItemPosition() + 1, 0);
                break;
            case R.id.btnPrevious:
                layoutManager.scrollToPositionWithOffset(layoutManager.findFirstVisibleItemPosition() - 1, 0);
                break;
        }
    }

    @Override
    public void complete(RequestData requestData) {
        // Anything that is not an LHRequestData carrying an AppController.Data type is ignored,
        // and the loading state is left unchanged.
        if (requestData == null) {
            return;
        }
        if (!(requestData instanceof LHRequestData)) {
            return;
        }
        LHRequestData lhRequestData = (LHRequestData) requestData;
        if (!(lhRequestData.type instanceof AppController.Data)) {
            return;
        }

        // Every accepted response ends the loading state that preLoad started, whatever its type.
        expandableRelativeLayout.setExpanded(true);
        buttonLinkInput.setVisibility(View.GONE);


        switch ((AppController.Data)lhRequestData.type) {
            case GET_LINK_INFO: {
                // The first response is kept whole. Later ones copy their result and only the page
                // fields into the existing Data, so categories and noThumb from the category
                // request survive.
                if(this.linkInfo == null ){
                    this.linkInfo = (LinkInfo) lhRequestData.object;
                } else {
                    LinkInfo kept = this.linkInfo;
                    LinkInfo latest = (LinkInfo) lhRequestData.object;
                    if(kept.getData() == null) kept.setData(new Data());
                    if(latest.getData() == null) latest.setData(new Data());
                    kept.setResult(latest.getResult());

                    kept.getData().setUrl(latest.getData().getUrl());
                    kept.getData().setDomain(latest.getData().getDomain());
                    kept.getData().setEmbed(latest.getData().getEmbed());
                    kept.getData().setFbTags(latest.getData().getFbTags());
                    kept.getData().setTitle(latest.getData().getTitle());
                    kept.getData().setImages(latest.getData().getImages());
                }
                // Only the exact result "ERROR" clears the form. Any other value, including one
                // other than "OK", updates the title and images.
                if(!linkInfo.getResult().equals("ERROR")){
                    updateUI();
                } else{
                    resetAllView();
                    return;
                }
                break;
            }
            case POST_LINK:
                hideSoftKeyboard();
                try {
                    Logger.e("complete: " + lhRequestData.object.toString());
                    // The response object is turned back into a string and parsed as JSON; a parse
                    // failure clears isPosting and shows the retry toast.
                    JSONObject jsonObject = new JSONObject(lhRequestData.object.toString());
                    if(jsonObject.optString("result").equals("OK")){
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String url = dataObject.optString("url");
                        // This form is popped before the detail popup is added, so going back from
                        // the detail does not return to it.
                        fragmentTransactionHelper.popTopFragment();

                        ContentPopupFragment detail = new ContentPopupFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        detail.setArguments(bundle);
                        fragmentTransactionHelper.addFragmentToView(detail, true, "Detail");
                        isPosting = false;
                    } else {
                        isPosting = false;
                        String desError = jsonObject.optString("message");
                        Toast.makeText(getActivity(), desError, Toast.LENGTH_SHORT).show();
                        // A rejected post keeps the form, and the image list is redrawn so the
                        // user can try again.
                        if(imageChoseAdapter != null) imageChoseAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    isPosting = false;
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_and_retry), Toast.LENGTH_SHORT).show();
                }
                break;
            case REGIST_TOKEN_CATEGORY:
                // Stored whole when it arrives first. Otherwise only the categories are copied
                // into the existing data, leaving the link fields alone.
                if(linkInfo == null){
                    linkInfo = (LinkInfo) lhRequestData.object;
                } else {
                    linkInfo.getData().setCats(((LinkInfo) lhRequestData.object).getData().getCats());
                }
                // Saves the placeholder from the merged data, whichever response created it.
                linkNothumb = linkInfo.getData().getNoThumb();
                LogUtils.e("------------111------------------" + lhRequestData.object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(lhRequestData.object.toString());
                    if(jsonObject.optString("result").equals("OK")){
                        // The placeholder is shown only while no images are loaded, so it never
                        // replaces images that came back first.
                        if(imageChoseAdapter.getImages().size() == 0)
                            imageChoseAdapter.setNoThumb(linkInfo.getData().getNoThumb());
                    } else if(jsonObject.optInt("code") == 404){
                        Toast.makeText(getActivity(), getActivity().getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                        fragmentTransactionHelper.popTopFragment();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void error(RequestData data) {
        // Cleared first so a failed post can be retried. The offline message appears only when the
        // network is down; other errors show the retry message.
        isPosting = false;
        LHRequestData lhRequestData = (LHRequestData) data;
        LogUtils.d("-----error---RequestData------" + lhRequestData.messenger);
        if(!CommonUtil.isNetworkAvb(getActivity())){
            Toast.makeText(context, "Mất kết nối mạng !", Toast.LENGTH_SHORT).show();
            buttonLinkInput.setErrorText("Mất kết nối mạng !");
            buttonLinkInput.setVisibility(View.GONE);
            return;
        }
        LogUtils.e("--RequestData-error----" + lhRequestData.messenger);
        // The loading ends here too, so the form can be used again.
        expandableRelativeLayout.setExpanded(true);
        buttonLinkInput.setVisibility(View.GONE);
        Toast.makeText(context, context.getString(R.string.error_and_retry), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void preLoad(RequestData data) {
        // Every request the fragment sends collapses the form and shows the spinning button until
        // complete or error hides it again.
        expandableRelativeLayout.setExpanded(false);
        buttonLinkInput.setVisibility(View.VISIBLE);
        buttonLinkInput.setProgress(1);
    }

    /**
     * The title needs more than five characters after trimming. "Hello" is rejected and "Hello!"
     * passes.
     */
    private boolean checkValidate(){
        if(!Ultility.validateUrl(editTextLink.getText().toString().trim())){
            Toast.makeText(context, "Link không hợp lệ!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(editTextContentMain.getText().toString().trim().length() <= 5){
            Toast.makeText(context, "Tiêu đề phải dài hơn 5 ký tự!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(currentCategory == null){
            Toast.makeText(context, "Bạn chưa chọn kênh!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void getCate(){
        try {
            // Any exception, including a failed cast to MainActivity, is printed and swallowed; no
            // request is made, so no callback follows.
            appController.getCategory(this, LinkInfo.class, ((MainActivity)getActivity()).getLinkhayToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLinkInfo(){
        try {
            LogUtils.d("--- Request getLinkInfo: "+ ((MainActivity)getActivity()).getUserLinkhayID() + "---\n-" +
                    editTextLink.getText().toString().trim());
            // Sends the user id, the trimmed link field and the token; the response comes back
            // through complete as GET_LINK_INFO.
            appController.getLinkInfo(this, LinkInfo.class, ((MainActivity)getActivity()).getUserLinkhayID(),
                    editTextLink.getText().toString().trim(),
                    ((MainActivity)getActivity()).getLinkhayToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void postLink(){
        // A visible progress button means a request is still loading, and posting then would use
        // incomplete link data, so it returns silently.
        if(buttonLinkInput.getVisibility() == View.VISIBLE) return;
        try {
             JSONObject dataSend = new JSONObject();

            String uid = ((MainActivity)getActivity()).getUserLinkhayID();
            // Title and subtitle are URL-encoded as UTF-8 before sending; for example, "a b"
            // becomes "a+b".
            String title = URLEncoder.encode(editTextContentMain.getText().toString().trim(), "UTF-8");
            String subTitle = URLEncoder.encode(editTextContentPlus.getText().toString().trim(), "UTF-8");
            // Prefers the URL returned by the link-info response over the typed text.
            String link = (linkInfo.getData().getUrl() != null) ? linkInfo.getData().getUrl() : editTextLink.getText().toString().trim();
            // Without a chosen image, the post is sent with an empty image value.
            String image = (imageChoseAdapter.getChoosenImage() != null) ? imageChoseAdapter.getChoosenImage().getUrl() : "";
            int catId = currentCategory.getId();
            // validate sub title
            String plainSubtitle = editTextContentPlus.getText().toString().trim();
            // An empty subtitle is allowed. Otherwise its trimmed length must be 5 to 199: "abcd"
            // is rejected and "abcde" passes. A true result from countStrUper also blocks the
            // post.
            if(plainSubtitle.length() > 0) {
                if (plainSubtitle.length() > 4 && plainSubtitle.length() < 200) {
                    if (Ultility.countStrUper(plainSubtitle)) {
                        Toast.makeText(getActivity(), "Tiêu đề phụ có số ký tự viết hoa không quá 30%!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), "Tiêu đề phụ phải nhiều hơn 4 ký tự và nhỏ hơn 200 ký tự!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A collapsed form means no response has completed since the last request, so the post
            // is abandoned and the screen is closed with a toast.
            if(!expandableRelativeLayout.isExpanded()){
                Toast.makeText(getActivity(), "Quá trình đăng tin bị gián đoạn. " +
                        "Hãy kiểm tra lại mục Tin mới của bạn. ", Toast.LENGTH_SHORT).show();
                fragmentTransactionHelper.popTopFragment();
                return;
            }

            if(catId <= 0){
                Toast.makeText(getActivity(), "bạn chưa chọn kênh!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set only once every check has passed, so a rejected attempt leaves posting possible.
            isPosting = true;

            // Its callbacks arrive as preLoad, then complete with POST_LINK or error, and those
            // clear isPosting.
            appController.postLink(this, null,
                    uid,
                    title,
                    subTitle,
                    link,
                    image,
                    catId,
                    ((MainActivity)getActivity()).getLinkhayToken());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the title fires the title watcher, which refreshes the character counter.
     */
    private void updateUI() {
        if(linkInfo.getData() !=null){
            editTextContentMain.setText(linkInfo.getData().getTitle());
            // The placeholder is set only while the adapter is still empty.
            if(imageChoseAdapter.getImages().size() == 0 && linkInfo.getData().getNoThumb() != null)
                    imageChoseAdapter.setNoThumb(linkInfo.getData().getNoThumb());
            // A non-empty Facebook tag image URL makes it a candidate along with the page images;
            // otherwise only the page images are listed.
            if(linkInfo.getData().getFbTags() != null && linkInfo.getData().getFbTags().getImage() != null && linkInfo.getData().getFbTags().getImage().getUrl().length() > 0)
                imageChoseAdapter.setFbTagImages(linkInfo.getData().getFbTags().getImage(), linkInfo.getData().getImages());
            else {
                    imageChoseAdapter.setImages(linkInfo.getData().getImages());
            }
        }
    }

    /**
     * Despite the action name, the event carries the chosen channel as a Cat. Its name is rendered
     * as HTML into the channel label.
     */
    @Subscribe
    public void choosendImage(MessageEvent event) {
        if(event.action.equals("vn.solvevia.linkhayapp.action.CHOOSEN_IMAGE") ){
            currentCategory = (Cat)event.object;
            tvCategory.setText(Html.fromHtml(currentCategory.getName()));
        }
    }

    private void setupParent(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }

            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);

                setupParent(innerView);
            }
        }
    }


    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    private void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void setClipboard(Context context, String text) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(
                    "Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    private void getHtml(final String url){

        if(url == null || url.isEmpty()) {
            imageChoseAdapter.clear();
            return;
        }

        if(!Ultility.validateUrl(editTextLink.getText().toString().trim())){
            Toast.makeText(context, "Link không hợp lệ!", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!linkNothumb.isEmpty()) imageChoseAdapter.setNoThumb(linkNothumb);
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... voids) {
                String title = "";
                try {

                    Document doc = Jsoup.connect(url).get();
                    title = doc.title();
                    if(!doc.outerHtml().isEmpty()) htmlContent = doc.outerHtml();
                }catch (IOException e) {
                    e.printStackTrace();
                }
                return title;
            }

            @Override
            protected void onPostExecute(String s) {
                expandableRelativeLayout.setExpanded(true);
                buttonLinkInput.setVisibility(View.GONE);
                editTextContentMain.setText(s);

                Pattern urlPattern = Pattern.compile("<meta.*property='?\"?(.*)'?\"?>");
                Matcher metaMatcher = urlPattern.matcher(htmlContent);
                List<String> urlMetaListTemp = new ArrayList<>();
                while (metaMatcher.find()) {// Tìm mọi khớp cũng mẫu
                    urlMetaListTemp.add(metaMatcher.group());
                    LogUtils.e("----------------urlMetaListTemp---"+metaMatcher.group());
                }
                Pattern pattern = Pattern.compile("(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpeg|jpg)");
               for(int i= 0; i <urlMetaListTemp.size(); i++){
                   Matcher imageMatcher = pattern.matcher(urlMetaListTemp.get(i));
                   if(imageMatcher.find()){
                       Images image = new Images();
                       image.setUrl(imageMatcher.group());
                       listImgShare.add(image);
                   }
               }
                imageChoseAdapter.setImages((ArrayList<Images>) listImgShare);
            }
        }.execute();
    }


}
