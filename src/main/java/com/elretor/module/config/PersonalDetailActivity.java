/*
 * Shows the signed-in user's own profile card and lets them act on it: name, department position,
 * mobile, telephone, email, signature, position description, work goal and corporation.
 * installViews binds the views, reads cid, uid and userName from the intent, fills the corporation
 * labels from the corp manager and the profile labels from the user manager's cache. bindEvents
 * then registers for profile and corporation callbacks, which post messages 1 and 4 to the UI
 * handler so MyHandleMsg redraws. The fields mobile, tel, email, position, corp and corpAddress
 * are shared state: refreshUserInfo and refreshCorpInfo fill them, and the contact dialog, copy,
 * edit and share actions read them.
 */
package com.elretor.module.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareItemFactory;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.SettingItemView;

import java.io.File;
import java.net.URLEncoder;

/**
 * 个人详细
 */
public class PersonalDetailActivity extends AbsBaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonalDetailActivity";
    /**
     * Bottom dialog built once in initContactDialog and reused for mobile, telephone and email;
     * onClick changes which of its rows are visible before each show.
     */
    Dialog contactDialog;
    private SettingItemView qrItem;
    private ImageView avatar;
    private SettingItemView signItem;
    private TextView nameText;
    private ImageView sexImage;
    private TextView  positionText;
    private TextView cellphoneText;
    private TextView telText;
    private TextView emailText;
    private TextView groupText;
    private TextView groupAddressText;
    private LinearLayout editLayout;
    private LinearLayout copyLayout;
    private LinearLayout cardLayout;
    private LinearLayout posDescLayout;
    private LinearLayout workGoalLayout;
    private LinearLayout telLayout;
    private ImageView storeImage;
    private LinearLayout shareLayout;

    private TextView posDescText; //职位描述
    private TextView workGoalText; //工作目标

    /**
     * Corporation id and user id from the intent extras cid and uid; the avatar, avatar-edit and
     * share paths use these, while profile lookups use NetworkConstants.selfUid and selfCid
     * instead.
     */
    private int corpId2;
    private int userId;
    /**
     * Starts empty and may be replaced by the intent extra, then by the profile name in
     * refreshUserInfo; prepareShareCard shortens it in place, so later copy and add-contact
     * actions see the shortened name.
     */
    private String userName = "";

    /**
     * These values stay empty until a profile for the signed-in user is applied;
     * updateContactClickable attaches tap handlers only to the non-empty contact values.
     */
    private String position = "";
    String mobile = "";
    String tel = "";
    String email = "";
    private String corp = "";
    private String corpAddress = "";
    /**
     * String corporation id filled by refreshCorpInfo through a chain of fallbacks.
     */
    private String corpId = "";
    UserProfileItem userInfo;

    /**
     * 1 for mobile, 2 for telephone, 3 for email, as set in onClick just before the contact dialog
     * is shown.
     */
    int contactType = 1;// 联系方式
    /**
     * Written by prepareShareCard; sharePicPath is only passed on to the share screen when
     * shareBitmap is non-null.
     */
    private String shareTitle;
    private String shareText;
    private String shareUrl;
    private String sharePicPath;
    private Bitmap shareBitmap;

    private TextView cancelText;
    private TextView freeCallText;
    private TextView callText;
    private View callLine;
    private View freeCallLine;
    private TextView addPhonebookText;
    private TextView copyText;
    private TextView pendingText;


    /**
     * Opens this screen with the given extras; loadIntentExtras reads cid, uid and userName from
     * them.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PersonalDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void MyHandleMsg(Message msg) {
        // Message 1 carries a UserProfileItem in obj and redraws the profile. Messages 4 and 17
        // reload the corporation fields.
        switch (msg.what) {
            case 1:
                userInfo = (UserProfileItem) msg.obj;
                refreshUserInfo(userInfo);
                break;
            case 4:
            case 17:
                refreshCorpInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.personal_detail_activity);
        avatar = (ImageView) findViewById(R.id.iv_userface);
        signItem = (SettingItemView) findViewById(R.id.siv_user_worksign);
        signItem.setItemLeftNameTextColor(getResources().getColor(R.color.chat_item_oa_body_title_textColor));
        signItem.setItemRightTextColor(getResources().getColor(R.color.default_text_color_gray_white));
        signItem.setBackground(R.drawable.item_bottom_bg);
        signItem.setItemRightTextMaxLine(2);
        nameText = (TextView) findViewById(R.id.tv_username);
        sexImage = (ImageView) findViewById(R.id.iv_user_sex);
        storeImage = (ImageView) findViewById(R.id.store_img);
        positionText = (TextView)findViewById(R.id.tv_user_position);
        cellphoneText = (TextView) findViewById(R.id.tv_cellphone);
        telText = (TextView) findViewById(R.id.tv_telphone);
        telLayout = (LinearLayout) findViewById(R.id.ll_tel_number);
        emailText = (TextView) findViewById(R.id.tv_email);
        groupText = (TextView) findViewById(R.id.tv_group);
        groupAddressText = (TextView) findViewById(R.id.tv_group_address);
        qrItem = (SettingItemView) findViewById(R.id.siv_my_two_dimension);
        qrItem.setItemLeftNameTextColor(getResources().getColor(R.color.chat_item_oa_body_title_textColor));
        qrItem.showNewImage();
        qrItem.setOnClickListener(new QrCodeClickListener(this));
        posDescLayout = (LinearLayout) findViewById(R.id.ll_pos_desc);
        posDescLayout.setBackgroundResource(R.drawable.item_bottom_bg);
        workGoalLayout = (LinearLayout) findViewById(R.id.ll_work_goal);
        workGoalLayout.setBackgroundResource(R.drawable.item_bottom_bg);
        posDescText = (TextView)findViewById(R.id.tv_pos_desc);
        workGoalText = (TextView)findViewById(R.id.tv_work_goal);

        // Position description, work goal and telephone rows are shown only when the corporation
        // feature is on; buildContactText applies the same condition to the telephone line.
        if (IMOApp.getInstance().getCorpManager().isCorpEnabled()){
            posDescLayout.setVisibility(View.VISIBLE);
            workGoalLayout.setVisibility(View.VISIBLE);
            telLayout.setVisibility(View.VISIBLE);
        }else{
            posDescLayout.setVisibility(View.GONE);
            workGoalLayout.setVisibility(View.GONE);
            telLayout.setVisibility(View.GONE);
        }
        qrItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));


        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        editLayout.setBackgroundResource(R.drawable.item_bottom_bg);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareLayout.setBackgroundResource(R.drawable.item_bottom_bg);
        copyLayout = (LinearLayout) findViewById(R.id.ll_copy);
        copyLayout.setBackgroundResource(R.drawable.item_bottom_bg);

        cardLayout = (LinearLayout) findViewById(R.id.person_detail_card);
        cardLayout.setBackgroundResource(R.drawable.shape_bg);
        // Intent extras are read first because loadAvatar uses userId and userName; the contact
        // fields are still empty at this point, so updateContactClickable leaves all three contact
        // taps detached until a profile is applied.
        loadIntentExtras();
        refreshCorpInfo();
        loadAvatar();
        updateContactClickable();
        // The UI handler is initialised here; OnGetCropInfo and OnUserExtInfoGot post their
        // messages to it through getMyUIHandler.
        super.InitUIHandler();
        // A cached profile, if present, fills the screen at once; otherwise the labels keep their
        // layout defaults until OnUserExtInfoGot delivers one.
        userInfo = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.selfUid, NetworkConstants.selfCid);
        if (userInfo != null) {
            refreshUserInfo(userInfo);
        }

        signItem.setOnClickListener(createSignatureClickListener());

        // The dialog and its row views must exist before any contact field can be tapped, since
        // onClick changes those rows directly.
        initContactDialog();

        // When sharing is off, both the share row and its divider line are removed.
        if (FeatureFlags.isShareDisabled()) {
            shareLayout.setVisibility(View.GONE);
            findViewById(R.id.iv_share_line).setVisibility(View.GONE);
        }

    }

    /**
     * Absent extras leave corpId2 and userId at 0 and userName empty.
     */
    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            corpId2 = bundle.getInt("cid");
            userId = bundle.getInt("uid");
            userName = bundle.getString("userName");
            boolean isFromUserSetting = bundle.getBoolean("isFromUserSettingActivity", false);
        }
    }

    /**
     * Reads the record for the signed-in corporation and fills the name and address labels,
     * showing the not-set text for an empty value. corpId falls back from the record's id to
     * NetworkConstants.defaultValue and, if that is also empty, to the cached profile's
     * corporation id. With no record, both labels show the not-in-corporation text and corp and
     * corpAddress keep their previous values.
     */
    private void refreshCorpInfo() {
        CorpMaskItem vein = IMOApp.getInstance().getCorpManager().getCorpMask(NetworkConstants.selfCid);
        if (vein != null) {
            corp = vein.getCorpName();
            corpAddress = vein.getCorpAddress();
            if (!TextUtils.isEmpty(corp)) {
                groupText.setText(corp);
            } else {
                groupText.setText(getResources().getString(R.string.tv_null_not_set));
            }

            if (!TextUtils.isEmpty(corpAddress)) {
                groupAddressText.setText(corpAddress);
            } else {
                groupAddressText.setText(getResources().getString(R.string.tv_null_not_set));
            }

            corpId = vein.getCorpId();
            if (TextUtils.isEmpty(corpId)){
                corpId = NetworkConstants.defaultValue;
            }
            if (TextUtils.isEmpty(corpId)){
                UserProfileItem userInfo = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.selfUid, NetworkConstants.selfCid);
                if (userInfo != null){
                    corpId = String.valueOf(userInfo.getCorpId());
                }
            }

        } else {
            groupText.setText(getResources().getString(R.string.not_in_corp));
            groupAddressText.setText(getResources().getString(R.string.not_in_corp));
        }
    }

    /**
     * Returns true when no profile is loaded; otherwise false only when the profile's privacy
     * setting equals the private flag. loadAvatar passes the result to the head picture loader.
     */
    public boolean canViewDetail() {
        return userInfo != null ? userInfo.getPrivacySetting() != com.elretor.common.CommonConst.PrivaceFlag.PRIVACY_FLAG_PRIVATE : true;

    }

    /**
     * Sets a bitmap for userId at once, then asks the loader to fill the same view with the
     * signed-in user's head picture.
     */
    private void loadAvatar() {
        //加载头像
        Bitmap bitmap = HeadPicLoader.getInstance().loadBitmap(userId, this, userName, canViewDetail());
        avatar.setImageBitmap(bitmap);
        HeadPicLoader.getInstance().loadHeadPicInto(avatar, NetworkConstants.selfUid, NetworkConstants.selfCid);
    }

    /**
     * Does nothing for null or for a profile of any user other than the signed-in one. Each label
     * shows its value, or the not-set text in gray when empty; filled phone, telephone and email
     * values get the highlight color. The contact values are stored in the shared fields before
     * updateContactClickable runs, so the tap handlers match what is shown.
     */
    private void refreshUserInfo(UserProfileItem userInfo) {
        if (userInfo != null) {
            loadAvatar();
            if (userInfo.getUid() == NetworkConstants.selfUid) {
                AppLog.logError(TAG, "RefreshOnUserExtInfoGot() userExtInfo : " + userInfo);
                userName = userInfo.getName();
                nameText.setText(userName);
                // Position is built from the profile's department names, filtered against the
                // departments the corporation tree reports as hidden and having children.
                position = userInfo.filterDeptNames(IMOApp.getInstance().getCorpTreeManager().getAllHasChildHideDepts());
                positionText.setText(TextUtils.isEmpty(position)?getResources().getString(R.string.tv_null_not_set):position);
                mobile = userInfo.getMobile();
                if (TextUtils.isEmpty(mobile)) {
                    cellphoneText.setTextColor(getResources().getColor(R.color.default_text_color_gray_white));
                    cellphoneText.setText(getResources().getString(R.string.tv_null_not_set));
                } else {
                    cellphoneText.setTextColor(getResources().getColor(R.color.task_residue_date_time));
                    cellphoneText.setText(mobile);
                }

                tel = userInfo.getTel();
                if (TextUtils.isEmpty(tel)) {
                    telText.setTextColor(getResources().getColor(R.color.default_text_color_gray_white));
                    telText.setText(getResources().getString(R.string.tv_null_not_set));
                } else {
                    telText.setTextColor(getResources().getColor(R.color.task_residue_date_time));

                    telText.setText(tel);
                }

                email = userInfo.getEmail();
                if (TextUtils.isEmpty(email)) {
                    emailText.setTextColor(getResources().getColor(R.color.default_text_color_gray_white));
                    emailText.setText(getResources().getString(R.string.tv_null_not_set));
                } else {
                    emailText.setTextColor(getResources().getColor(R.color.task_residue_date_time));
                    emailText.setText(email);
                }
                updateContactClickable();
                if (!TextUtils.isEmpty(userInfo.getSign()))
                    signItem.setItemRightText(userInfo.getSign());
                else
                    signItem.setItemRightText(getResources().getString(R.string.tv_null_not_set) + getResources().getString(R.string.userinfo_signature));

                    // A new wrapped listener replaces the one set in installViews; it reports the
                    // click event and then forwards to SignClickListener.
                    signItem.setOnClickListener(createSignatureClickListener());

                AvatarUtil.setSmallHeadIcon(sexImage, NetworkConstants.selfUid);

                // An empty position description or work goal shows the not-set text joined with
                // that field's label.
                if (!TextUtils.isEmpty(userInfo.getPosDesc()))
                    posDescText.setText(userInfo.getPosDesc());
                else
                    posDescText.setText(getResources().getString(R.string.tv_null_not_set) + getResources().getString(R.string.pos_desc));

                if (!TextUtils.isEmpty(userInfo.getWorkGoal()))
                    workGoalText.setText(userInfo.getWorkGoal());
                else
                    workGoalText.setText(getResources().getString(R.string.tv_null_not_set) + getResources().getString(R.string.work_goal));
            }
        }
    }

    /**
     * Contact fields open the shared dialog: mobile shows call, free call and add to phonebook;
     * telephone hides free call; email hides both call rows and turns the action row into send
     * email. Other ids start the avatar, edit, description or goal screens, or run share or copy.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The avatar edit screen receives the intent's uid and cid, not selfUid.
            case R.id.iv_userface: //修改头像
                Intent intentpic = new Intent(this, UserHeadPic.class);
                intentpic.putExtra("filepath", "filepath");
                intentpic.putExtra("first", "");
                intentpic.putExtra("uid", userId);
                intentpic.putExtra("cid", corpId2);
                startActivity(intentpic);
                break;
            case R.id.tv_cellphone: //点击号码弹出拨号
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.the_information_of_myself_phone_number_click));
                contactType = 1;
                callText.setVisibility(View.VISIBLE);
                callLine.setVisibility(View.VISIBLE);
                freeCallText.setVisibility(View.VISIBLE);
                freeCallLine.setVisibility(View.VISIBLE);
                addPhonebookText.setText(R.string.personal_click_add_phonebook);
                contactDialog.show();
                break;
            case R.id.tv_telphone:
                //点击电话弹出拨号
                contactType = 2;
                callText.setVisibility(View.VISIBLE);
                callLine.setVisibility(View.VISIBLE);
                freeCallText.setVisibility(View.GONE);
                freeCallLine.setVisibility(View.GONE);
                addPhonebookText.setText(R.string.personal_click_add_phonebook);
                contactDialog.show();
                break;
            case R.id.tv_email: //点击弹出发送邮箱
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.the_information_of_myself_phone_number_click));
                callText.setVisibility(View.GONE);
                callLine.setVisibility(View.GONE);
                freeCallText.setVisibility(View.GONE);
                freeCallLine.setVisibility(View.GONE);
                addPhonebookText.setText(R.string.personal_click_send_email);
                contactType = 3;
                contactDialog.show();
                break;
            case R.id.ll_edit: //编辑
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.systab_selfhead));
                // Only the first character of the displayed name is passed; for a shown name of
                // Alice the extra is A, and an empty label gives an empty string.
                Bundle bundle = new Bundle();
                if (nameText.getText().length() > 0)
                    bundle.putString("userName", (String) nameText.getText().toString().subSequence(0, 1));
                else
                    bundle.putString("userName", "");
                bundle.putString("mobile", mobile);
                bundle.putString("tel", tel);
                bundle.putString("email", email);
                bundle.putString("corp", corp);
                bundle.putString("corp_address", corpAddress);
                bundle.putString("position", position);
                bundle.putBoolean("isFromUserSettingActivity", true);
                EditPersonFileActivity.start(this, bundle);
                break;
            case R.id.ll_share: //分享名片
                // prepareShareCard must run first: it fills shareTitle, shareText, shareUrl and,
                // when the avatar loads, sharePicPath.
                prepareShareCard();

                Intent i = new Intent(this, IMOShareActivity.class);
                // An empty path is sent when no avatar bitmap was loaded this time, so a
                // sharePicPath left from an earlier share is not passed on.
                String path = shareBitmap == null ? "" : sharePicPath;
                i.putExtra("datas",
                        ShareItemFactory.createAllPlatformShareList(shareTitle, shareText, shareUrl, path));
                startActivity(i);
                overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.imo_card_self_share));
                break;

            case R.id.ll_copy: //复制
                copyToClipboard(buildContactText());
                break;

            // An absent profile sends an empty description; the work goal case below does the
            // same.
            case R.id.ll_pos_desc:
                Intent posDesc = new Intent(mContext, PosDescActivity.class);
                posDesc.putExtra("uid", NetworkConstants.selfUid);
                posDesc.putExtra("pos_desc", userInfo != null ? userInfo.getPosDesc() : "");
                startActivity(posDesc);
                break;

            case R.id.ll_work_goal:
                Intent workGoal = new Intent(mContext, WorkGoalActivity.class);
                workGoal.putExtra("uid", NetworkConstants.selfUid);
                workGoal.putExtra("work_goal", userInfo != null ? userInfo.getWorkGoal() : "");
                startActivity(workGoal);
                break;
        }
        // Runs after every click because the mobile case makes the free call row visible; when
        // free calls are off or the server has not authorized the user, the row is hidden again.
        if (FeatureFlags.isFreeCallDisabled() || !IMOApp.getInstance().getServerAuthManager().isAuthorized()){
            freeCallText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerEvents() {
        // The store image is hidden when the intent's uid is the signed-in user's own id.
        if (userId == NetworkConstants.selfUid) {
            storeImage.setVisibility(View.GONE);
        }
        mTitleBar.setTitle("", resources.getString(R.string.personal_title));
        mTitleBar.setLeftBtnListener(new PersonalDetailFinishListener(this));
        avatar.setOnClickListener(this);
        posDescLayout.setOnClickListener(this);
        workGoalLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
    }

    /**
     * A contact label reacts to taps only while its value is non-empty; empty values get a null
     * listener, so the dialog cannot open for a missing number or address.
     */
    private void updateContactClickable() {
        if (!TextUtils.isEmpty(mobile)) {
            cellphoneText.setOnClickListener(this);
        } else {
            cellphoneText.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(tel)) {
            telText.setOnClickListener(this);
        } else {
            telText.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(email)) {
            emailText.setOnClickListener(this);
        } else {
            emailText.setOnClickListener(null);
        }
    }


    /**
     * Result 0 posts message 4, which MyHandleMsg turns into refreshCorpInfo; any other result
     * posts message 5.
     */
    public void OnGetCropInfo(Integer result, Integer cid) {
        if (result == 0) {
            getMyUIHandler().obtainMessage(4).sendToTarget();
        } else {
            getMyUIHandler().obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Only the first profile is read, and only when it belongs to the signed-in user; an empty
     * array or another user's profile is ignored. On result 0 the profile goes to LocalCacheHelper
     * and into message 1, so the redraw runs in MyHandleMsg rather than in the caller; any other
     * result shows the update-failed toast.
     */
    public void OnUserExtInfoGot(UserProfileItem[] profiles, Integer result, Integer cid) {
        if (profiles.length > 0 && profiles[0] != null && profiles[0].getUid() == NetworkConstants.selfUid) {
            UserProfileItem userExtInfo = profiles[0];
            if (result == 0 && userExtInfo != null) {
                if (userExtInfo.getUid() == NetworkConstants.selfUid) {
                    LocalCacheHelper.getInstance().setUserInfo(userExtInfo);
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = userExtInfo;
                super.getMyUIHandler().sendMessage(msg);
            } else {
                ToastUtil.showCustomToastDetailRes(PersonalDetailActivity.this, R.string.update_personal_data_failed, Toast.LENGTH_SHORT, false);
            }
        }
    }

    @Override
    public void bindEvents() {
        // Registration is by method name, so these strings must stay equal to the callback method
        // names in this class.
        IMOApp.getInstance().getUserManager().userExtInfoCallback.addListener(this, "OnUserExtInfoGot");
        IMOApp.getInstance().getCorpManager().corpInfoListener.addListener(this, "OnGetCropInfo");
        // The profile asked for in installViews may have come before OnUserExtInfoGot was bound;
        // its answer is then in the cache.
        UserProfileItem cached = userInfo == null ? IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.selfUid, NetworkConstants.selfCid) : null;
        // Passing result 0 takes the success path, which also writes the profile back to
        // LocalCacheHelper before posting message 1.
        if (cached != null)
            OnUserExtInfoGot(new UserProfileItem[] { cached }, 0, -1);
    }

    @Override
    protected void unBindEvents() {
        // Both listeners registered in bindEvents are removed here.
        IMOApp.getInstance().getUserManager().userExtInfoCallback.remove(this);
        IMOApp.getInstance().getCorpManager().corpInfoListener.remove(this);
    }

    @Override
    protected void onResume() {
        // Lack of any network only shows a toast; the cached signature is still applied below.
        if (!checkNetwork()) {
            ToastUtil.showCustomToastDetailRes(PersonalDetailActivity.this, R.string.update_personal_data_failed, Toast.LENGTH_SHORT, false);
        }
        // The signature is refreshed from the cache on every resume, picking up any change to the
        // cached profile since the screen was left; an empty sign shows the not-set text with the
        // label.
        UserProfileItem userInfo = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.selfUid);
        if (userInfo != null) {
            AppLog.logError(TAG, "onResume() -- self " + userInfo);
            if (!TextUtils.isEmpty(userInfo.getSign()))
                signItem.setItemRightText(userInfo.getSign());
            else
                signItem.setItemRightText(getResources().getString(R.string.tv_null_not_set) + getResources().getString(R.string.userinfo_signature));
        }
        super.onResume();
    }

    private View.OnClickListener createSignatureClickListener() {
        // The click event is reported when the item is clicked. Both installViews and
        // refreshUserInfo build one.
        final View.OnClickListener signListener = new SignClickListener(this);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.personal_data_signature_click));
                signListener.onClick(v);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with an OK result refreshes the signature text from the cached profile.
        if (resultCode == RESULT_OK && requestCode == 5) {
            UserProfileItem userInfo = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.selfUid);
            if (userInfo != null)
                signItem.setItemRightText(userInfo.getSign());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the share card from the current shared fields: text lines for company, position and
     * email, a URL carrying corpId2, userId and the URL-encoded name, a title with the user's
     * name, and a 120 by 120 avatar bitmap written to a file.
     */
    private void prepareShareCard() {
        // 准备数据
        StringBuffer text = new StringBuffer();
        text.append("公司：" + (AppUtils.isBlank(corp) ? "" : corp) + "\n");
        text.append("职位：" + (AppUtils.isBlank(position) ? "" : position) + "\n");
        text.append("邮箱：" + (AppUtils.isBlank(email) ? "" : email));
        shareText = text.toString();

        // The name in the URL comes from fetchUserBaseInfo for corpId2 and userId, not from
        // userName.
        UserBaseInfo info = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(corpId2, userId);
        shareUrl = ServerConfig.getMyPictureUrl() + "?appkey=APP_KEY_PLACEHOLDER&cid=" + corpId2 + "&uid=" + userId + "&username=" + URLEncoder.encode(info.getName());

        // Names longer than 12 characters become their first 10 plus an ellipsis: a 15-character
        // name becomes 13 characters. The field itself is changed, not a copy.
        if (userName.length() > 12) {
            userName = userName.substring(0, 10) + "...";
        }
        shareTitle = "分享" + (AppUtils.isBlank(userName) ? "" : userName + "的") + "名片";
        shareBitmap = ImageCompressor.loadScaledBitmap(FileStorage.getHeadPicPath(userId, this), 120.0F, 120.0F);
        // A missing head picture file or a failed load leaves shareBitmap null and skips the file
        // write, and onClick then sends an empty path. A failure while writing is printed and the
        // share still proceeds.
        if (null != shareBitmap) {
            sharePicPath = FileStorage.getImagePath(NetworkConstants.selfUid + 1, false);

            File picFile = new File(sharePicPath);
            try {
                FileStorage.ensureFile(picFile);

                ImageCompressor.compressBitmapToFile(shareBitmap, picFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the text-package clipboard service, which takes plain text, then confirms with a short
     * toast.
     */
    void copyToClipboard(String contactText) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(contactText);

        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    final void dialPhone(String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        startActivity(intent);
    }

    /**
     * Each non-blank field becomes a labelled line, in the order name, position, mobile,
     * telephone, email, company, address; the address line has no trailing newline. With only name
     * Li and mobile 123 set, the result is 姓名：Li, a newline, 手机：123 and a newline.
     */
    private String buildContactText() {
        StringBuffer buffer = new StringBuffer();
        if (!AppUtils.isBlank(userName)) {
            buffer.append("姓名：" + userName + "\n");
        }

        if (!AppUtils.isBlank(position)) {
            buffer.append("职位：" + position + "\n");
        }
        if (!AppUtils.isBlank(mobile)) {
            buffer.append("手机：" + mobile + "\n");
        }
        // Telephone is included only when the corporation feature is on, matching the telephone
        // row hidden in installViews otherwise.
        if (!AppUtils.isBlank(tel) && IMOApp.getInstance().getCorpManager().isCorpEnabled()) {
            buffer.append("电话：" + tel + "\n");
        }
        if (!AppUtils.isBlank(email)) {
            buffer.append("E-mail：" + email + "\n");
        }

        if (!AppUtils.isBlank(corp)) {
            buffer.append("公司：" + corp + "\n");
        }
        if (!AppUtils.isBlank(corpAddress)) {
            buffer.append("地址：" + corpAddress);
        }
        return buffer.toString();
    }
    /**
     * Opens the system insert screen for a contact, adding the name and phone extras only when
     * they are non-empty.
     */
    final void addToContacts(String num) {

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        if (!TextUtils.isEmpty(userName))
            intent.putExtra("name", userName);
        if (!TextUtils.isEmpty(num))
            intent.putExtra("phone", num);
        startActivity(intent);
    }
    /**
     * Opens a mail composer addressed to the current email field.
     */
    final void sendEmail() {
        Uri uri = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intent);
    }

    /**
     * Builds the contact dialog once from personal_click_dialog and wires each row to its listener
     * class; the free call row starts hidden under the same condition onClick checks again after
     * each click.
     */
    private void initContactDialog() {

        contactDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout panel = (LinearLayout) inflater.inflate(com.elretor.R.layout.personal_click_dialog, null);
        // A minimum width far larger than any screen makes the panel take the full width the
        // dialog window allows.
        panel.setMinimumWidth(10000);


        freeCallText = (TextView) panel.findViewById(R.id.item_free_call);
        if (FeatureFlags.isFreeCallDisabled() || !IMOApp.getInstance().getServerAuthManager().isAuthorized()){
            freeCallText.setVisibility(View.GONE);
        }
        freeCallText.setOnClickListener(new FreeCallTipClickListener(this));
        callText = (TextView) panel.findViewById(R.id.item_call);
        callText.setOnClickListener(new ItemCopyClickListener(this));
        callLine = panel.findViewById(R.id.v_dialog_call_line);
        freeCallLine = panel.findViewById(R.id.v_dialog_free_call_line);
        addPhonebookText = (TextView) panel.findViewById(R.id.item_add_to_phonebook_or_email);
        addPhonebookText.setOnClickListener(new ItemActionClickListener(this));
        copyText = (TextView) panel.findViewById(R.id.item_copy);
        copyText.setOnClickListener(new ItemShareClickListener(this));
        cancelText = (TextView) panel.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new CancelClickListener(this));

        freeCallText.setText(R.string.personal_click_public_phone);
        callText.setText(R.string.personal_click_call);
        copyText.setText(R.string.personal_click_copy);
        cancelText.setText(R.string.cancel);

        Window win = contactDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.y = -1000;
        // The window is anchored to the bottom of the screen, and a touch outside the panel closes
        // it.
        params.gravity = Gravity.BOTTOM;
        contactDialog.onWindowAttributesChanged(params);
        contactDialog.setCanceledOnTouchOutside(true);

        contactDialog.setContentView(panel);
    }

    private boolean checkNetwork() {
        return NetworkUtils.isAnyNetworkConnected(this);
    }

    /**
     * Drops view and dialog references after the base class has disposed; the avatar's drawing
     * cache bitmap is recycled first when one exists.
     */
    @Override
    protected void dispose() {
        super.dispose();
        if (avatar != null) {
            if (avatar.getDrawingCache() != null) {
                avatar.getDrawingCache().recycle();
            }
            avatar = null;
        }
        if ( signItem != null) {
            signItem = null;
        }
        if ( positionText != null) {
            positionText = null;
        }
        if ( cellphoneText != null) {
            cellphoneText = null;
        }
        if ( nameText != null) {
            nameText = null;
        }


        if (sexImage != null) {
            sexImage = null;
        }

        if (pendingText != null) {
            pendingText = null;
        }
        if (cancelText != null) {
            cancelText = null;
        }
        if (contactDialog != null) {
            contactDialog = null;
        }
        if (dialog != null) {
            dialog = null;
        }
    }


}
