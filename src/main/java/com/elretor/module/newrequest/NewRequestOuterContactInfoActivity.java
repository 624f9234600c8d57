/*
 * Shows the profile of the user behind a contact request and lets the viewer accept or refuse it.
 * Intent extras supply the request type, ids, verify message and prior operation. installViews
 * builds the screen from these and from cached profile, head picture and company data, and
 * requests the company when it is not cached. Results arrive through registry callbacks bound in
 * bindEvents; most of them post handler messages, so MyHandleMsg or a posted runnable updates
 * views. A success reply to accept or refuse closes the page.
 */
package com.elretor.module.newrequest;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.CorpInfoManager;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ToastUtil;
import com.elretor.view.SettingItemView;

/**
 * 外部联系人信息展示类
 */

public class NewRequestOuterContactInfoActivity extends AbsBaseActivity implements View.OnClickListener {
    private Button acceptButton;
    private Button refuseButton;
    private ImageView genderView;
    private ImageView userFaceView;
    private TextView nameView;
    private TextView accountView;
    private TextView verifyMsgView;
    private TextView operateStatusView;
    private SettingItemView companyItem;
    private SettingItemView postItem;
    private SettingItemView sourceItem;
    /**
     * Read from the cid and uid extras. OnUserExtInfoGot accepts a profile only when its version
     * equals contactId and its level equals userId, and loadCompanyName uses contactId as the
     * company id.
     */
    private int contactId;
    private int userId;
    /**
     * The default of 1 holds only when there is no bundle; Bundle.getInt returns 0 for a missing
     * key. Only type 2 creates the company, post and source rows.
     */
    private int type = 1;
    /**
     * Values 1 and 2 mean the request was already handled, so both buttons are hidden; any other
     * value, including the default 0, shows them.
     */
    private int operate = 0;
    private String remark = "";
    private String verifyMsg = "";
    private String sourceText = "";
    private boolean faceRefreshed = false;
    private UserProfileItem userInfo;
    /**
     * Index 1 is used when the profile gender is 1, and index 0 otherwise.
     */
    private final int[] defaultFaceIcons = {
            R.drawable.icon_head_left_small,
            R.drawable.icon_head_left_small_boy};

    @Override
    protected void MyHandleMsg(Message msg) {
        String corpName;
        switch (msg.what) {
            // 刷新公司名称
            case 6:
                // A null company name becomes an empty string; the name comes from
                // CorpInfoManager's current corp info rather than the cached mask item used in
                // loadCompanyName.
                corpName = CorpInfoManager.getInstance().getCorpInfo().
                        getCorpName() != null ?
                        CorpInfoManager.getInstance().getCorpInfo().getCorpName() : "";
                companyItem.setItemContentText(corpName);
                break;

            //刷新用户信息
            case 1:
                // userInfo is stored by installViews or by OnUserExtInfoGot before message 1 is
                // sent; the check skips a message when no profile is stored.
                if (userInfo != null) {
                    showUserInfo(userInfo);
                }
                break;
            case 3:
                ToastUtil.showCustomToastView(mContext, "出错了", "当前网络不佳",
                        0, false);
                break;

            // 同意或拒绝执行成功
            case 20:
            // The message id here is the reply type passed by onResonpseRefuseOrAccept; 20 and 22
            // show a success toast and close the page.
            case 22:
                ToastUtil.showCustomToastView(this, "执行成功", "", 1, true);
                finish();
                break;

            // 同意或拒绝执行失败
            case 21:
            // Failure keeps the page open with its buttons, so the viewer can try again.
            case 23:
                ToastUtil.showCustomToastView(mContext,
                        "出错了", "当前网络不佳", 0, false);
                break;
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.newrequest_contact_details);
        mTitleBar.initTitle("", resources.getString(R.string.detail_info));
        // Posting callbacks below rely on getMyUIHandler, which is set up here.
        super.InitUIHandler();
        nameView = (TextView) findViewById(R.id.name);
        accountView = (TextView) findViewById(R.id.account);
        verifyMsgView = (TextView) findViewById(R.id.vertify_msg);
        genderView = (ImageView) findViewById(R.id.gender);
        userFaceView = (ImageView) findViewById(R.id.user_face);
        acceptButton = (Button) findViewById(R.id.accept);
        refuseButton = (Button) findViewById(R.id.refuse);
        operateStatusView = (TextView) findViewById(R.id.operate_status);
        // Extras must be read before the branches below, which depend on operate, verifyMsg and
        // type; without a bundle the field defaults stay.
        readIntentExtras();
        if (operate == 1) {
            acceptButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            operateStatusView.setVisibility(View.VISIBLE);
            operateStatusView.setText("已经同意该申请");
        } else if (operate == 2) {
            acceptButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            operateStatusView.setVisibility(View.VISIBLE);
            operateStatusView.setText("已经拒绝该申请");
        } else {
            acceptButton.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.VISIBLE);
            operateStatusView.setVisibility(View.GONE);
        }
        // A null or empty message hides its row; Bundle.getString returns null when the key is
        // missing.
        if (!TextUtils.isEmpty(verifyMsg)) {
            verifyMsgView.setVisibility(View.VISIBLE);
            verifyMsgView.setText(verifyMsg);
        } else {
            verifyMsgView.setVisibility(View.GONE);
        }

        // Only type 2 looks up these rows, so companyItem, postItem and sourceItem stay null for
        // other types; the null checks on postItem elsewhere depend on this.
        if (type == 2) {
            companyItem = (SettingItemView) findViewById(R.id.company);
            companyItem.setContentPaddingDp(mContext, 40);
            companyItem.setItemContentText("获取中...");

            postItem = (SettingItemView) findViewById(R.id.post);
            postItem.setContentPaddingDp(mContext, 40);
            postItem.setItemContentText("获取中...");

            sourceItem = (SettingItemView) findViewById(R.id.source);
            sourceItem.setItemContentText("通过imo账号");

            // contactId is passed as the company id.
            loadCompanyName(contactId);
        }
        // getUserProfile may return null, in which case the name and account stay unset until
        // OnUserExtInfoGot stores a profile with flag 0.
        HeadPicLoader.getInstance().loadHeadPicInto(userFaceView, userId, contactId);
        userInfo = IMOApp.getInstance().getUserManager().getUserProfile(userId, contactId);
        if (userInfo != null) {
            showUserInfo(userInfo);
        }
    }

    /**
     * Fills the company row from the cached corp mask item when one exists. Otherwise it shows a
     * network toast when offline, or asks CorpInfoManager for the corp info, whose answer comes
     * back through onRefreshCorpName. Any exception is caught and printed, which leaves the
     * placeholder text.
     */
    private void loadCompanyName(int corpId) {
        try {
            CorpMaskItem corpMaskItem = ChatDataManager.getInstance().getCorpMaskItem(corpId);
            if (corpMaskItem != null) {
                String corpName = corpMaskItem.getCnName() != null ? corpMaskItem.getCnName()
                        : "";
                companyItem.setItemContentText(corpName);
            } else {
                if (!ConnectionChangeReceiver.isConnected(mContext)) {
                    Toast.makeText(IMOApp.getInstance(), "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    CorpInfoManager.getInstance().requestCorpInfo(corpId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title bar's left button and both action buttons all route to onClick, which switches on
     * view id.
     */
    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(this);
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // Accept and refuse only send the request; the outcome arrives later through
            // onResonpseRefuseOrAccept.
            case R.id.accept:
                acceptRequest();
                break;
            case R.id.refuse:
                refuseRequest();
                break;
        }
    }

    /**
     * 同意该申请
     */
    private void acceptRequest() {
        IMOApp.getInstance().getNewRecentContactManager().accept(contactId, userId);
    }

    /**
     * 拒绝该申请
     */
    private void refuseRequest() {
        IMOApp.getInstance().getNewRecentContactManager().refuse(contactId, userId);
    }

    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            verifyMsg = bundle.getString("vertifymsg");
            // A bundle without "type" sets type to 0, not 1, so the company rows are skipped.
            type = bundle.getInt("type");
            contactId = bundle.getInt("cid");
            userId = bundle.getInt("uid");
            operate = bundle.getInt("operate");
        }
    }

    /**
     * Fills the gender icon, account as user@corp, name and post from a profile, then passes the
     * cached head bitmap and the first character of the name to AvatarUtil; for example, the name
     * "abc" passes "a".
     */
    private void showUserInfo(UserProfileItem mUserProfile) {
        if (mUserProfile.getGender() == 1) {
            genderView.setImageResource(defaultFaceIcons[1]);
        } else {
            genderView.setImageResource(defaultFaceIcons[0]);
        }
        accountView.setText(mUserProfile.getUserAccount() + "@"
                + mUserProfile.getCorpAccount());
        nameView.setText(mUserProfile.getName());
        if (postItem != null) {
            postItem.setItemContentText(mUserProfile.getPos());
        }
        String lastName = "";
        // A null or empty name leaves lastName empty, so substring(0, 1) never runs on an empty
        // string.
        if (!TextUtils.isEmpty(mUserProfile.getName())) {
            lastName = mUserProfile.getName().substring(0, 1);
        }
        Bitmap userface = getFaceBitmap(this.userId, this.contactId);
        // The same dimension is used for width and height, giving a square avatar.
        float userFaceWidth = IMOApp.getInstance().getResources().
                getDimension(R.dimen.titlebar_face_height);
        AvatarUtil.setAvatarImage(mUserProfile.getGender() == 1,
                lastName, userFaceView, this, userFaceWidth, userFaceWidth, userface,
                CommonConfig.iconRoundCorner);
    }

    //获取缓存的头像
    @SuppressWarnings("unused")
    private Bitmap getFaceBitmap(int uid, int cid) {
        // cid is ignored; the cache lookup uses uid alone.
        return HeadPicLoader.getInstance().getCachedHeadPic(uid);
    }

    /**
     * Each string matches a public method of this class, so renaming one of those methods, such as
     * onResonpseRefuseOrAccept, without its string breaks the link.
     */
    @Override
    protected void bindEvents() {
        CorpInfoManager.getInstance().callback.register(this, "onRefreshCorpName");
        IMOApp.getInstance().getNewRecentContactManager().responseCallback.register(this, "onResonpseRefuseOrAccept");
        CallbackRegistry.getInstance().imageViewBitmapSignature.register(this, "onRefreshHeadIcon");
        IMOApp.getInstance().getUserManager().userExtCallback.register(this, "OnUserExtInfoGot");
    }

    /**
     * All four registries bound in bindEvents are unregistered here; onDestroy unregisters the
     * company and response registries again.
     */
    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        CorpInfoManager.getInstance().callback.unregister(this);
        CallbackRegistry.getInstance().imageViewBitmapSignature.unregister(this);
        IMOApp.getInstance().getNewRecentContactManager().responseCallback.unregister(this);
        IMOApp.getInstance().getUserManager().userExtCallback.unregister(this);
    }

    /**
     * Only the first entry is checked, and only if it carries this page's ids in version and
     * level; an empty array fails the length check and is ignored.
     */
    public void OnUserExtInfoGot(UserProfileItem[] resultList, final Integer flag, Integer transId) {

        if (resultList.length > 0 && resultList[0] != null && resultList[0].getVersion() ==
                this.contactId && resultList[0].getLevel() == this.userId) {

            // Flag 0 stores the profile and posts message 1 so showUserInfo runs on the handler.
            // Other flags refresh name and post from the already stored userInfo, not from
            // resultList, on the handler and only once a profile is stored. The post item exists
            // on type 2 pages only.
            if (flag.intValue() == 0) {

                this.userInfo = resultList[0];
                this.getMyUIHandler().obtainMessage(1).sendToTarget();
            } else if (this.userInfo != null) {
                // The stored profile is captured in a final local so that the posted runnable
                // reads the same object even if userInfo changes before it runs.
                final UserProfileItem stored = this.userInfo;
                this.getMyUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        nameView.setText(stored.getName());
                        if (postItem != null) {
                            // Post text here comes from filterDeptNames with the corp tree's
                            // hidden departments, while showUserInfo uses getPos.
                            postItem.setItemContentText(stored.filterDeptNames(IMOApp.getInstance().
                                    getCorpTreeManager().getAllHasChildHideDepts()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies a matching bitmap to the image view passed with the event, not to userFaceView,
     * after toRoundedBitmap with 12f and -1. Only uid is compared; cid and size are not used.
     */
    public void onRefreshHeadIcon(final Integer uid, Integer cid,
                                  ImageView headFaceImageView,
                                  Bitmap b, Integer size) {
        if (b != null && this.userId == uid.intValue()) {
            Bitmap circle = AvatarUtil.toRoundedBitmap(b, 12f, -1);
            headFaceImageView.setImageBitmap(circle);
            faceRefreshed = true;
        }
    }

    /**
     * The integer becomes the message id, so only 6 updates the company row in MyHandleMsg; other
     * values do nothing unless they match another case.
     */
    public void onRefreshCorpName(Integer r) {
        this.getMyUIHandler().obtainMessage(r).sendToTarget();
    }

    /**
     * 同意或拒绝操作的回执
     *
     * @param type 回执消息类型
     */
    public void onResonpseRefuseOrAccept(Integer type) {
        // The reply type becomes the message id, which MyHandleMsg matches against cases 20 to 23.
        this.getMyUIHandler().obtainMessage(type).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CorpInfoManager.getInstance().callback.unregister(this);
        IMOApp.getInstance().getNewRecentContactManager().responseCallback.unregister(this);
    }

    /**
     * Clears every view field and the stored profile after the base cleanup; each null check only
     * skips a field that is already empty.
     */
    @Override
    protected void dispose() {
        super.dispose();
        if (companyItem != null) {
            companyItem = null;
        }
        if (postItem != null) {
            postItem = null;
        }
        if (sourceItem != null) {
            sourceItem = null;
        }
        if (refuseButton != null) {
            refuseButton = null;
        }
        if (acceptButton != null) {
            acceptButton = null;
        }
        if (nameView != null) {
            nameView = null;
        }
        if (accountView != null) {
            accountView = null;
        }
        if (verifyMsgView != null) {
            verifyMsgView = null;
        }
        if (operateStatusView != null) {
            operateStatusView = null;
        }
        if (genderView != null) {
            genderView = null;
        }
        if (userFaceView != null) {
            userFaceView = null;
        }
        if (userInfo != null) {
            userInfo = null;
        }
    }
}
