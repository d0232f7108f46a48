/*
 * Shows a bottom-sheet share dialog for one link. It offers a copy button, a row of chat apps and
 * a fixed row of share targets. When the NAME_PACKAGE_LOTUS package is installed it also shows a
 * forwarding section, which gets the user's groups over the network. onCreateView reads the url
 * and login flag, builds the chat and fixed rows through addListPackage, then calls addListLotus;
 * its session response feeds callPageLotus, whose group list displayGroup appends. Every row item
 * is a LotusGroup whose type picks a branch in clickApp, which dismisses the sheet and launches
 * the matching intent; chat-row order is saved in preferences and updated after each chat pick.
 */
package vn.solvevia.linkhayapp.view.customview.popupshare;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.databinding.DialogActionSendBinding;
import vn.solvevia.linkhayapp.databinding.ItemListActionSendBinding;
import vn.solvevia.linkhayapp.model.dto.ResponBase;
import vn.solvevia.linkhayapp.model.dto.lotus.SessionIDResponse;
import vn.solvevia.linkhayapp.service.BaseService;
import vn.solvevia.linkhayapp.ultility.AlertUtil;
import vn.solvevia.linkhayapp.ultility.CheckAppInstall;
import vn.solvevia.linkhayapp.ultility.GsonUtil;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.MySharePreference;
import vn.solvevia.linkhayapp.ultility.Ultility;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.adapter.AbstractSinglAdapter;

/**
 * One instance is kept in a static field, so repeated share requests reuse the same sheet and its
 * list fields until onDestroy clears that field.
 */
public class DialogActionSend extends BottomSheetDialogFragment {

    /**
     * Shared by newInstance and checkShow; only the instance it points to clears it, in onDestroy.
     */
    public static DialogActionSend fragmentDialog;
    /**
     * Intent extra keys sent with shares to the NAME_PACKAGE_LOTUS component in clickApp; the user
     * id extra holds the Base64 form of mUserId.
     */
    private String GROUP_ID_PEGA = "group_id_pega";
    private String URL_SHARE_PEGA = "url_share_pega";
    private String USER_ID_SHARE_PEGA = "user_id_pega";
    private String TYPE_SHARE_PEGA = "type_share_pega";

    /**
     * Package and activity class for the explicit intents of types 0, 1 and 2 and for the entries
     * built in addListLotus; this package's presence also gates the whole forwarding section.
     */
    private String NAME_PACKAGE_LOTUS = "com.vivavietnam.lotus";
    private String CLASS_NAME_LOTUS = "com.vivavietnam.lotus.view.activity.IntentForwardingActivity";

    /**
     * Must match the key newInstance stores the url under.
     */
    private String URL = "url_share";

    private DialogActionSendBinding binding;
    private SharedPreferences prefs;
    /**
     * Forwarding row: the fixed entries from addListLotus, followed by the type 2 group entries
     * that displayGroup appends.
     */
    private List<LotusGroup> activityListLotus = new ArrayList<>();
    private GroupModel mGroupResponse;
    private AbstractSinglAdapter adapterLotus;
    /**
     * Pending network calls, kept so onDismiss can cancel them.
     */
    private Call<GroupModel> callgroup;
    private Call<ResponBase<SessionIDResponse>> callLotus;
    private String url;
    private List<LotusGroup> listBottom;
    private DialogInterface dimissCallback;
    /**
     * Set from the session response; clicks made before that response send the encoding of this
     * default.
     */
    private String mUserId = "";
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private PackageManager pm;
    private boolean isLogin;
    /**
     * Type given to package-targeted share entries, handled by case 4 of clickApp.
     */
    private int fixType = 4;
    /**
     * Maps each chat entry's label to its row position, saved as JSON; addListAppChat reads it and
     * saveSelectChat rewrites it.
     */
    private HashMap<String, Integer> mapChatSort;
    /**
     * Chat-row entries sorted by sort; clickApp checks membership here to decide whether to record
     * the pick.
     */
    List<LotusGroup> groupAppChat = new ArrayList<>();


    /**
     * A single static instance is reused until it is destroyed. Each call replaces its arguments
     * with the new url and login flag.
     */
    public static DialogActionSend newInstance(String url, boolean isShowLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("url_share", url);
        bundle.putBoolean("USER_IS_LOGIN", isShowLogin);
        // Reuses the existing instance, so a caller holding it sees the new url and login flag.
        if (fragmentDialog == null) {
            fragmentDialog = new DialogActionSend();
        }
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    /**
     * Acts on the static instance, not necessarily this one; the visible and added checks keep the
     * same fragment from being shown a second time while it is already added.
     */
    public void checkShow(FragmentManager fm) {
        if (fragmentDialog != null && !fragmentDialog.isVisible() && !fragmentDialog.isAdded()) {
            fragmentDialog.show(fm, "");
        }
    }

    /**
     * Shows or hides the forwarding section's title and its list together.
     */
    public void viewKingTalk(boolean isView) {
        binding.txtTitleKingtalk.setVisibility(isView ? View.VISIBLE : View.GONE);
        binding.recyclerViewGroup.setVisibility(isView ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_action_send, container, false);

        // Changes the host activity's window background, not the sheet's own window.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Preference file that addListLotus later reads the access token from.
        this.prefs = getActivity().getSharedPreferences("linkhay", Context.MODE_PRIVATE);
        this.pm = getActivity().getPackageManager();

        // Needs arguments set by newInstance; without them getArguments returns null and this line
        // throws.
        url = getArguments().getString(URL);
        isLogin = getArguments().getBoolean("USER_IS_LOGIN");
        binding.txtContent.setText(url);
        // Login stays clickable only for a signed-out user.
        binding.tvLogin.setEnabled(!isLogin);
        binding.tvSkip.setOnClickListener(v -> dismiss());

        // Casts the host to MainActivity, so the sheet must be shown from that activity for login
        // to work.
        binding.tvLogin.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openLoginVietID();
            dismiss();
        });

        binding.imageCopy.setOnClickListener(v -> {
            // The sheet closes after the copy attempt whether or not it succeeded.
            if (Ultility.copyToClipboard(getActivity(), url))
                Toast.makeText(getActivity(), getString(R.string.get_link_success), Toast.LENGTH_SHORT).show();
            else Toast.makeText(getActivity(), getString(R.string.get_link_error), Toast.LENGTH_SHORT).show();
            dismiss();
        });

        // Builds the chat row and the fixed row before any network work, so these rows appear even
        // when later requests fail.
        addListPackage();

        // The forwarding section and login prompt are changed only when NAME_PACKAGE_LOTUS is
        // installed; otherwise they keep the state the layout gives them.
        if (CheckAppInstall.appInstalledOrNot(getActivity(), NAME_PACKAGE_LOTUS)) {
            // Shown at once for a signed-in user; addListLotus and its callbacks may hide it again
            // or show it after groups load.
            viewKingTalk(isLogin);
            binding.layoutLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
            addListLotus();
        }
        // Back presses and outside touches no longer close the sheet; only skip, login, copy and
        // item clicks dismiss it.
        setCancelable(false);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only if it still points here, so a newer instance is not
        // dropped.
        if (fragmentDialog == this) fragmentDialog = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops in-flight requests so their callbacks do not update a closed sheet; Retrofit
        // reports a cancelled call through onFailure, which here only logs or does nothing.
        if (callLotus != null) {
            callLotus.cancel();
        }
        if (callgroup != null) {
            callgroup.cancel();
        }
    }

    /**
     * Builds the fixed row, in this order: the app's own share (type 6), four entries shared by
     * package through case 4, and a last entry that opens the system chooser (type 5).
     */
    private void addListBottom() {
        listBottom = new ArrayList<>();

        listBottom.add(new LotusGroup(getActivity().getString(R.string.app_name), getActivity().getResources().getDrawable(R.drawable.ic_share_linkhay),
                "", appInstall(""), "", "", 6));
        LotusGroup facebook = new LotusGroup("Facebook", getActivity().getResources().getDrawable(R.drawable.ic_facebook),
                "com.facebook.katana", "", "", "", fixType);
        listBottom.add(facebook);

        listBottom.add(new LotusGroup("Mail", getActivity().getResources().getDrawable(R.drawable.ic_mail),
                "com.google.android.gm", appInstall("com.google.android.gm"), "", "", fixType));
        LotusGroup lotus = new LotusGroup("Lotus", getActivity().getResources().getDrawable(R.drawable.ic_lotus_round), NAME_PACKAGE_LOTUS,
                CLASS_NAME_LOTUS, "", "", fixType);
        if (!CheckAppInstall.appInstalledOrNot(getActivity(), NAME_PACKAGE_LOTUS))
            lotus.type = 4;
        listBottom.add(lotus);
        LotusGroup twitter = new LotusGroup("Twitter", getActivity().getResources().getDrawable(R.drawable.ic_twitter),
                "com.twitter.android", "", "", "", fixType);
        listBottom.add(twitter);
        // Type 5 leads to the system chooser in clickApp.
        listBottom.add(new LotusGroup("Khác", getActivity().getResources().getDrawable(R.drawable.ic_more_circle_gray), "", "", "", "", 5));

        AbstractSinglAdapter<LotusGroup, ItemListActionSendBinding> adapter = new AbstractSinglAdapter<LotusGroup, ItemListActionSendBinding>(getActivity(), R.layout.item_list_action_send) {
            @Override
            protected void onSimpleBindItem(ItemListActionSendBinding binding, LotusGroup item, RecyclerView.ViewHolder holder) {

                // Caches the transformed image on disk; the signature ties the cache key to this
                // Drawable object, and circleCrop rounds the icon.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .signature(new ObjectKey(item.groupImage))
                        .circleCrop();
                Glide.with(binding.getRoot().getContext())
                        .load(item.groupImage)
                        .fitCenter()
                        .apply(options)
                        .into(binding.imageApp);
                binding.txtTitle.setText(item.nameGroup);
                // Reads the position at click time rather than bind time; getAdapterPosition gives
                // -1 if the holder is no longer bound.
                binding.getRoot().setOnClickListener(view -> {
                    clickApp(item, holder.getAdapterPosition());
                });
            }
        };
        adapter.setDataList(listBottom);
        // Horizontal row starting at the first entry.
        binding.recycerSendsDefault.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.recycerSendsDefault.setAdapter(adapter);
    }

    /**
     * Sets up the chat-row adapter, fills the row from addListAppChat, then builds the fixed row
     * and scrolls both rows back to their start.
     */
    private void addListPackage() {
        AbstractSinglAdapter<LotusGroup, ItemListActionSendBinding> adapter = new AbstractSinglAdapter<LotusGroup, ItemListActionSendBinding>(getActivity(), R.layout.item_list_action_send) {
            @Override
            protected void onSimpleBindItem(ItemListActionSendBinding binding, LotusGroup item, RecyclerView.ViewHolder holder) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .signature(new ObjectKey(item.groupImage))
                        .circleCrop();
                Glide.with(binding.getRoot().getContext())
                        .load(item.groupImage)
                        .fitCenter()
                        .apply(options)
                        .into(binding.imageApp);
                binding.txtTitle.setText(item.nameGroup);

                binding.getRoot().setOnClickListener(view -> {
                    clickApp(item, holder.getAdapterPosition());
                });
            }
        };
        binding.recycerSends.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.recycerSends.setAdapter(adapter);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
        Collections.sort(resInfos, new ResolveInfo.DisplayNameComparator(pm));


        // Must run before setDataList so that groupAppChat is already filled and sorted when the
        // adapter gets it.
        addListAppChat();
        adapter.setDataList(groupAppChat);

        // The fixed row is built last and keeps its own adapter.
        addListBottom();
        // Both rows start at their first item, which for the chat row is the most recently picked
        // app.
        binding.recycerSends.smoothScrollToPosition(0);
        binding.recycerSendsDefault.smoothScrollToPosition(0);
    }

    private String appInstall(String packageName) {
        if (!CheckAppInstall.appInstalledOrNot(getActivity(), packageName))
            return "";
        return "";
    }

    /**
     * Builds the fixed forwarding entries. If a token is stored, it requests a session; the
     * session response sets mUserId, attaches the row and calls callPageLotus to load groups.
     */
    private void addListLotus() {

        // Cleared first because the static instance is reused and onCreateView can run again on
        // it; without this the entries would pile up.
        activityListLotus.clear();
        // The send-to-others entry (type 7) appears only when this preference flag equals 1, and
        // it then comes first.
        if (MySharePreference.getEnableButtonShareLUseLotus(getActivity()) == 1)
            activityListLotus.add(new LotusGroup("Gửi tới người khác", getActivity().getResources().getDrawable(R.drawable.ic_share_use_lotus), NAME_PACKAGE_LOTUS,
                    CLASS_NAME_LOTUS, "", "", 7));
        activityListLotus.add(new LotusGroup("Nhóm trên Lotus", getActivity().getResources().getDrawable(R.drawable.ic_share_group_lotus), NAME_PACKAGE_LOTUS,
                CLASS_NAME_LOTUS, "", "", 0));
        activityListLotus.add(new LotusGroup("Thư mục Lotus", getActivity().getResources().getDrawable(R.drawable.ic_share_thu_muc), NAME_PACKAGE_LOTUS,
                CLASS_NAME_LOTUS, "", "", 1));
        activityListLotus.add(new LotusGroup("Đăng lên Lotus", getActivity().getResources().getDrawable(R.drawable.ic_lotus_round), NAME_PACKAGE_LOTUS,
                CLASS_NAME_LOTUS, "", "", 3));

        adapterLotus = new AbstractSinglAdapter<LotusGroup, ItemListActionSendBinding>(getActivity(), R.layout.item_list_action_send) {
            @Override
            protected void onSimpleBindItem(ItemListActionSendBinding binding, LotusGroup item, RecyclerView.ViewHolder holder) {
                binding.txtTitle.setText(item.nameGroup);
                // Group entries carry an avatar URL, which Glide loads; fixed entries have an
                // empty avatar and show their bundled drawable.
                if (item.groupAvatar.isEmpty()) {
                    binding.imageApp.setImageDrawable(item.groupImage);
                } else {
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(false)
                            .signature(new ObjectKey(item.groupAvatar))
                            .circleCrop();

                    Glide.with(binding.getRoot().getContext()).load(item.groupAvatar).fitCenter()
                            .into(binding.imageApp);
                }


                // Type 5 replaces the icon with the more layout.
                if (item.type == 5) {
                    binding.imageApp.setVisibility(View.GONE);
                    binding.lnMore.setVisibility(View.VISIBLE);
                } else {
                    binding.imageApp.setVisibility(View.VISIBLE);
                    binding.lnMore.setVisibility(View.GONE);
                }
                binding.getRoot().setOnClickListener(view -> {
                    clickApp(item, holder.getAdapterPosition());
                });
            }
        };
        // Without a stored token there is no session to ask for, so the section is hidden and no
        // request is made.
        String accessToken = prefs.getString(AppConstants.SPR_ACCESS_TOKEN, "");
        LogUtils.e("----addListLotus  accessToken length :" + accessToken.length());
        if (accessToken.length() == 0) {
            viewKingTalk(false);
            return;
        }

        // Session request; Retrofit on Android delivers its callback on the main thread, so the
        // handlers can update views directly.
        callLotus = BaseService.getService(getActivity(), 0, "https://a-api.lotus.vn/api/v3/").getSessionID(accessToken, "", "", "",
                "", "Android", "", "", "1");


        callLotus.enqueue(new Callback<ResponBase<SessionIDResponse>>() {
            @Override
            public void onResponse(Call<ResponBase<SessionIDResponse>> call, Response<ResponBase<SessionIDResponse>> response) {
                // The sheet may have been detached while the request was running.
                if (getActivity() == null) return;
                if (response != null && response.body() != null) {
                    ResponBase<SessionIDResponse> respon = response.body();
                    LogUtils.e("----addListLotus  success " + respon.getStatus());
                    if (respon != null && respon.getDataFile() != null) {
                        // A status of 0 counts as no session and hides the section.
                        if (respon.getStatus() == 0) {
                            viewKingTalk(false);
                            return;
                        }
                        String session = respon.getDataFile().sessionId;
                        mUserId = respon.getDataFile().userID;
                        // Attaches the fixed entries now, so they stay clickable even if the group
                        // request later fails.
                        binding.recyclerViewGroup.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        binding.recyclerViewGroup.setAdapter(adapterLotus);
                        adapterLotus.setDataList(activityListLotus);
                        // The group request needs the session id from this response, so it starts
                        // only here.
                        callPageLotus(session);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponBase<SessionIDResponse>> call, Throwable t) {
                // A failure is only logged; the section keeps the visibility set in onCreateView.
                LogUtils.e("----addListLotus  fail" + t.getMessage());

            }
        });
    }

    /**
     * Dispatches on item.type. Types 0 and 1 send to the NAME_PACKAGE_LOTUS activity with the type
     * and the encoded user id, and 2 sends a group id instead of the type. Types 3 and 7 target
     * namePackageInstaller with extras that depend on the version, 4 shares by package, 5 opens
     * the chooser and 6 hands off to MainActivity. Types 3, 4 and 7 first check that the package
     * is installed and open its store listing when it is missing.
     */
    private void clickApp(LotusGroup item, int pos) {
        Intent pegaProxyIntent;
        LogUtils.e("------------lotusGroup---setOnClickListener------" + item.type);

        // LotusGroup does not override equals, so this is an identity check: only items from the
        // chat row record the pick, and pos is then their chat-row position.
        if (groupAppChat.contains(item)) saveSelectChat(pos);
        // The sheet is dismissed before any branch runs; the launches then go through
        // getActivity().
        dismiss();
        switch (item.type) {
            // Types 0 and 1 skip the install check, since these entries are built only after
            // onCreateView found the package.
            case 0:
            case 1:
                pegaProxyIntent = new Intent(Intent.ACTION_SEND);
                pegaProxyIntent.setClassName(NAME_PACKAGE_LOTUS, CLASS_NAME_LOTUS);
                pegaProxyIntent.setType("text/plain");
                pegaProxyIntent.putExtra(URL_SHARE_PEGA, url);
                pegaProxyIntent.putExtra(TYPE_SHARE_PEGA, String.valueOf(item.type));
                // The user id travels Base64-encoded; the DEFAULT flag wraps long output and ends
                // it with a newline.
                String encodeUser = Base64.encodeToString(mUserId.getBytes(), Base64.DEFAULT);
                pegaProxyIntent.putExtra(USER_ID_SHARE_PEGA, encodeUser);
                getActivity().startActivity(pegaProxyIntent);

                break;

            // Type 2 is a group entry from displayGroup; GROUP_ID_PEGA carries its group id in
            // place of a type.
            case 2:

                pegaProxyIntent = new Intent(Intent.ACTION_SEND);
                pegaProxyIntent.setClassName(NAME_PACKAGE_LOTUS, CLASS_NAME_LOTUS);
                pegaProxyIntent.setType("text/plain");
                pegaProxyIntent.putExtra(URL_SHARE_PEGA, url);
                pegaProxyIntent.putExtra(GROUP_ID_PEGA, item.groupId);
                encodeUser = Base64.encodeToString(mUserId.getBytes(), Base64.DEFAULT);
                pegaProxyIntent.putExtra(USER_ID_SHARE_PEGA, encodeUser);
                getActivity().startActivity(pegaProxyIntent);
                break;

            // Type 3 is the post entry from addListLotus.
            case 3:
                if (!CheckAppInstall.appInstalledOrNot(getActivity(), item.namePackage)) {
                    // When the package is missing, this opens its market: listing and falls back
                    // to the http store page if no app handles that scheme.
                    Uri uri = Uri.parse("market://details?id=" + item.namePackage);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        getActivity().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + item.namePackage)));
                    }
                    return;
                } else {
                    try {
                        // getPackageInfo throws if the package cannot be found; the catch below
                        // then shows the update message.
                        int versionCode = getActivity().getPackageManager().getPackageInfo(item.namePackage, 0).versionCode;
                        pegaProxyIntent = new Intent(Intent.ACTION_SEND);
                        pegaProxyIntent.setClassName(item.namePackage, item.namePackageInstaller);
                        pegaProxyIntent.setType("text/plain");
                        pegaProxyIntent.putExtra(URL_SHARE_PEGA, url);
                        pegaProxyIntent.putExtra(Intent.EXTRA_TEXT, url);
                        // Installed builds with a version code above 125 also get the user id and
                        // type, for example 126 gets both and 125 gets neither; the url goes in
                        // both URL_SHARE_PEGA and EXTRA_TEXT either way.
                        if (versionCode > 125) {
                            encodeUser = Base64.encodeToString(mUserId.getBytes(), Base64.DEFAULT);
                            pegaProxyIntent.putExtra(USER_ID_SHARE_PEGA, encodeUser);
                            pegaProxyIntent.putExtra(TYPE_SHARE_PEGA, String.valueOf(item.type));
                        }
                        getActivity().startActivity(pegaProxyIntent);
                    } catch (Exception exception) {

                        // Guards the alert in case the fragment has been detached.
                        if (getActivity() == null) return;
                        AlertUtil.show(getActivity(), String.format(getResources().getString(R.string.update_app_intent), item.nameGroup));
                    }
                }
                break;

            // Type 4 is the generic share used by fixType entries: an ACTION_SEND limited to the
            // package, with the url as EXTRA_TEXT.
            case 4:
                if (!CheckAppInstall.appInstalledOrNot(getActivity(), item.namePackage)) {
                    Uri uri = Uri.parse("market://details?id=" + item.namePackage);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        getActivity().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + item.namePackage)));
                    }
                    return;
                } else {
                    try {
                        pegaProxyIntent = new Intent(Intent.ACTION_SEND);
                        // setPackage lets the system choose the matching activity inside that
                        // package; if there is none, startActivity throws and the alert is shown.
                        pegaProxyIntent.setPackage(item.namePackage);
                        pegaProxyIntent.setType("text/plain");
                        pegaProxyIntent.putExtra(Intent.EXTRA_TEXT, url);
                        getActivity().startActivity(pegaProxyIntent);
                    } catch (Exception exception) {
                        if (getActivity() == null) return;
                        AlertUtil.show(getActivity(), String.format(getResources().getString(R.string.update_app_intent), item.nameGroup));
                    }
                }
                break;
            case 5:
                pegaProxyIntent = new Intent(Intent.ACTION_SEND);
                pegaProxyIntent.setType("text/plain");
                pegaProxyIntent.putExtra(Intent.EXTRA_TEXT, url);
                // System chooser with an empty title, listing every app that accepts plain text.
                getActivity().startActivity(Intent.createChooser(pegaProxyIntent, ""));
                break;
            // Type 6 is the app's own entry; the host must be MainActivity for this cast to work.
            case 6:
                ((MainActivity) getActivity()).shareLink(url);
                break;
            case 7:
                // Type 7 is the send-to-others entry from addListLotus.
                if (!CheckAppInstall.appInstalledOrNot(getActivity(), item.namePackage)) {

                    Uri uri = Uri.parse("market://details?id=" + item.namePackage);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + item.namePackage)));
                    }
                } else {
                    // Set just before startActivity. A failure before that point, such as the
                    // package lookup, shows the generic retry message; a failure while launching
                    // the activity shows the update message.
                    boolean isUpdateApp = false;
                    try {
                        pegaProxyIntent = new Intent(Intent.ACTION_SEND);
                        pegaProxyIntent.setClassName(item.namePackage, item.namePackageInstaller);
                        pegaProxyIntent.setType("text/plain");
                        pegaProxyIntent.putExtra(URL_SHARE_PEGA, url);
                        encodeUser = Base64.encodeToString(mUserId.getBytes(), Base64.DEFAULT);
                        pegaProxyIntent.putExtra(USER_ID_SHARE_PEGA, encodeUser);
                        int versionCode = getActivity().getPackageManager().getPackageInfo(item.namePackage, 0).versionCode;
                        // Builds above version code 123 also receive the type; the url and user id
                        // are sent in every case.
                        if (versionCode > 123) {
                            pegaProxyIntent.putExtra(TYPE_SHARE_PEGA, String.valueOf(item.type));
                        }
                        isUpdateApp = true;
                        getActivity().startActivity(pegaProxyIntent);
                    } catch (Exception exception) {

                        if (getActivity() == null) return;
                        if (isUpdateApp) {
                            AlertUtil.show(getActivity(), String.format(getResources().getString(R.string.update_app_intent), item.nameGroup));
                        } else {
                            AlertUtil.show(getActivity(), getResources().getString(R.string.error_and_retry));
                        }
                    }
                }

                break;
        }
    }

    /**
     * Requests the user's groups with the session id and mUserId. On a non-zero status it attaches
     * the forwarding adapter again, shows the section and appends the groups.
     */
    private void callPageLotus(String sessionId) {

        callgroup = BaseService.getService(getActivity(), 0, "https://a-api.lotus.vn/api/v3/").getGroupLotus(sessionId, mUserId);
        callgroup.enqueue(new Callback<GroupModel>() {
            @Override
            public void onResponse(Call<GroupModel> call, Response<GroupModel> response) {
                if (getActivity() == null) return;
                // A missing body leaves the section as the session callback left it.
                if (response == null || response.body() == null) {
                    return;
                }
                GroupModel respon = response.body();
                // A status of 0 leaves the row with only its fixed entries.
                if (respon.status == 0) return;

                binding.recyclerViewGroup.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                binding.recyclerViewGroup.setAdapter(adapterLotus);
                adapterLotus.setDataList(activityListLotus);
                // Shows the section once groups arrive, even if an earlier step had hidden it.
                viewKingTalk(true);

                displayGroup(respon);
            }

            // A failure is ignored; the fixed entries stay attached from the session callback.
            @Override
            public void onFailure(Call<GroupModel> call, Throwable t) {

            }
        });
    }


    /**
     * Adds one type 2 entry per group after the fixed entries, carrying the group id and avatar
     * URL, then refreshes the adapter.
     */
    private void displayGroup(GroupModel groupModel) {
        mGroupResponse = groupModel;
        if (mGroupResponse != null) {
            for (Group group : mGroupResponse.data.groups) {
                activityListLotus.add(new LotusGroup(group.name, getActivity().getResources().getDrawable(R.drawable.ic_friend_sel), "", "", group.id, group.avatar, 2));

            }
        }
        adapterLotus.notifyDataSetChanged();
    }

    private void saveAppShare(String value) {
        if (getActivity() == null) return;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(AppConstants.KEY_APP_SHARE, value);
        edit.commit();
    }

    private String getAppShare() {
        if (getActivity() == null) return "";
        return prefs.getString(AppConstants.KEY_APP_SHARE, "");
    }

    /**
     * Loads the saved chat order, or seeds and saves a default one, then builds one type 4 entry
     * per chat app with its saved position as sort. It adds an SMS entry when a default SMS app
     * resolves, and sorts the list by sort.
     */
    private void addListAppChat() {
        // The stored JSON maps entry labels to positions; its keys must match the labels used
        // below, because each entry's position is looked up by its label.
        if (MySharePreference.getPosApp(getActivity()).length() > 0) {
            Type mapType = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            mapChatSort = GsonUtil.newInstance().fromJson(MySharePreference.getPosApp(getActivity()), mapType);
        } else {
            // First run: positions 0 to 5 in the order the entries are added, saved at once so
            // that later picks update a stored map.
            mapChatSort = new HashMap<>();
            mapChatSort.put("Telegram", 0);
            mapChatSort.put("Messeger", 1);
            mapChatSort.put("Viber", 2);
            mapChatSort.put("Wechat", 3);
            mapChatSort.put("Zalo", 4);
            mapChatSort.put("SMS", 5);
            MySharePreference.setPosApp(getActivity(), GsonUtil.toJson(mapChatSort));
        }

        // Cleared because this list is a field on a reused instance.
        groupAppChat.clear();
        groupAppChat.add(new LotusGroup("Telegram", getActivity().getResources().getDrawable(R.drawable.ic_telegram),
                "org.telegram.messenger", appInstall("org.telegram.messenger"), "", "", fixType, mapChatSort.get("Telegram")));
        groupAppChat.add(new LotusGroup("Messeger", getActivity().getResources().getDrawable(R.drawable.ic_message),
                "com.facebook.orca", appInstall("com.facebook.orca"), "", "", fixType, mapChatSort.get("Messeger")));
        groupAppChat.add(new LotusGroup("Viber", getActivity().getResources().getDrawable(R.drawable.ic_viber),
                "com.viber.voip", appInstall("com.viber.voip"), "", "", fixType, mapChatSort.get("Viber")));
        groupAppChat.add(new LotusGroup("Wechat", getActivity().getResources().getDrawable(R.drawable.ic_wechat),
                "com.tencent.mm", appInstall("com.tencent.mm"), "", "", fixType, mapChatSort.get("Wechat")));
        groupAppChat.add(new LotusGroup("Zalo", getActivity().getResources().getDrawable(R.drawable.ic_zalo),
                "com.zing.zalo", appInstall("com.zing.zalo"), "", "", fixType, mapChatSort.get("Zalo")));


        // Secure setting holding the default SMS package name; it may be null.
        String defaultSmsPkg = Settings.Secure.getString(getActivity().getContentResolver(),
                "sms_default_application");
        PackageManager pmDefault = getActivity().getApplicationContext().getPackageManager();
        // The icon is taken from the activity that the default SMS app's launch intent resolves
        // to. Without a default SMS app that can be launched, the row has no SMS entry.
        Intent smsLaunch = defaultSmsPkg == null ? null : pmDefault.getLaunchIntentForPackage(defaultSmsPkg);
        ResolveInfo resolveApp = smsLaunch == null ? null : pmDefault.resolveActivity(smsLaunch, 0);


        if (resolveApp != null) {
            // Uses the resolved package name, so the entry targets whichever app is currently the
            // default.
            LotusGroup sms = new LotusGroup("SMS", resolveApp.loadIcon(pmDefault), resolveApp.activityInfo.packageName, "", "", "", fixType, mapChatSort.get("SMS"));

            groupAppChat.add(sms);
        }

        // Ascending by sort; with the default map the order is the five fixed apps as added, then
        // SMS.
        Collections.sort(groupAppChat, new PositionComparator());
    }

    // Moves the chosen position to the front and shifts the entries before it back by one.
    private void saveSelectChat(int position) {

        // Example with the default map and position 4: the entry at 4 becomes 0, entries at 0 to 3
        // become 1 to 4, and the entry at 5 stays 5, so the positions still run 0 to 5. Only
        // values change while iterating, so the entry set is never structurally modified.
        for (Map.Entry<String, Integer> entry : mapChatSort.entrySet()) {
            if (entry.getValue() == position) {
                mapChatSort.put(entry.getKey(), 0);
            } else if (entry.getValue() < position) {
                mapChatSort.put(entry.getKey(), entry.getValue() + 1);
            }
        }

        // Saved at once; the new order takes effect the next time addListAppChat runs.
        MySharePreference.setPosApp(getActivity(), GsonUtil.toJson(mapChatSort));
    }

    /**
     * Orders ascending by sort; plain subtraction is enough for small row positions.
     */
    class PositionComparator implements Comparator<LotusGroup> {
        public int compare(LotusGroup a, LotusGroup b) {
            return a.sort - b.sort;
        }
    }

    /**
     * One entry in any of the share rows. type selects the branch in clickApp, and sort is used
     * only by PositionComparator, defaulting to 0. For Lotus targets namePackageInstaller is the
     * activity class name, while groupId and groupAvatar are filled only for type 2 group entries.
     */
    public class LotusGroup {

        public String nameGroup;
        public Drawable groupImage;
        /**
         * Package used for install checks, store links and setPackage.
         */
        public String namePackage;
        /**
         * Activity class for the explicit intents of types 3 and 7.
         */
        public String namePackageInstaller;
        public String groupId;
        public String groupAvatar;
        public int type;
        /**
         * Stays 0 for entries made with the seven-argument constructor.
         */
        public int sort = 0;

        public LotusGroup(String nameGroup, Drawable groupImage, String namePackage, String namePackageInstaller, String groupId, String groupAvatar, int type) {
            this.nameGroup = nameGroup;
            this.groupImage = groupImage;
            this.namePackage = namePackage;
            this.namePackageInstaller = namePackageInstaller;
            this.groupId = groupId;
            this.groupAvatar = groupAvatar;
            this.type = type;
        }

        /**
         * Used for chat entries so each one carries its saved position.
         */
        public LotusGroup(String nameGroup, Drawable groupImage, String namePackage, String namePackageInstaller, String groupId, String groupAvatar, int type, int sort) {
            this.nameGroup = nameGroup;
            this.groupImage = groupImage;
            this.namePackage = namePackage;
            this.namePackageInstaller = namePackageInstaller;
            this.groupId = groupId;
            this.groupAvatar = groupAvatar;
            this.type = type;
            this.sort = sort;
        }
    }
}
