/*
 * Shows the signed-in user's settings screen: a profile header, a corporate line, and entries for
 * the points mall, system settings, feedback, about and logout. installViews builds the views and
 * registerEvents wires their listeners. Each onResume reloads corporate info, avatar, signature
 * and profile from the app managers, asks the server about new versions and binds the shake event,
 * which onPause unbinds. Network results come back through methods bound by name in bindEvents,
 * and these move their view work onto the UI thread through MyHandleMsg, post or runOnUiThread.
 * Logout goes through a bottom confirm dialog, a logout request, and then onExitAck, which
 * switches to the login flow.
 */
package com.elretor.module.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CEventContainer;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.profile.FeedbackAccountListener;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.NetworkProTask;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.qrcode.CreditActivity;
import com.elretor.module.transaction.IMOShareActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;
import com.elretor.view.SettingItemView;
import com.elretor.view.WaitingDialog;

import java.net.URLDecoder;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements SettingItemClickListener so the items registered with "this" in registerEvents are
 * routed to onSettingItemClick by view id.
 */
public class UserSettingActivity extends AbsBaseActivity implements SettingItemView.SettingItemClickListener {

    private String TAG = "UserSettingActivity";

    // 更新界面控件
    private SettingItemView siv_score_mall, siv_company_config, siv_system_config, siv_sumbit_suggestion, siv_about_app, siv_exit_login;
    private RelativeLayout rl_rl_employeeDetail_head, rl_recommend_imo;
    private ImageView iv_userFace, iv_user_sex;
    private TextView tv_userName, tv_userPosition, tv_worksign;
    private TextView tv_title, tv_cancel, tv_sure;
    private Dialog dlg;
    /**
     * Task id returned by the group-score request; onLoginStore only opens the credit page for
     * results carrying this id.
     */
    private int myTaskId;
    private String work_sign = "";  // 个人签名
    private GifImageView gif_iv;
    private Bundle bundle;    // 传递数据
    private WaitingDialog dialog;
    private UserProfileItem profileItem;
    private String corpName;
    private String corpId;
    /**
     * Kept so dispose can tell whether the static CreditActivity listener is still the one this
     * screen installed.
     */
    private CreditActivity.CreditsListener mCreditsListener;

    /* 刷新界面*/
    private final int REFRESH_DATA = 0;

    /* 更新新版本提示*/
    private final int UPDATE_VERSION = 1;

    @Override
    protected void MyHandleMsg(Message msg) {
        // Runs on the UI handler; callbacks on other threads send REFRESH_DATA or UPDATE_VERSION
        // here instead of touching views directly.
        switch (msg.what) {
            case REFRESH_DATA:
                refreshData();
                break;
            case UPDATE_VERSION:
                // The global flag is read when the message is handled, not when it was sent, so
                // the latest value decides the badge.
                if (Globe.hasNewApp) {
                    siv_about_app.setItemLeftToRightImageViewVisible();
                } else {
                    siv_about_app.setItemLeftToRightImageViewGone();
                }
                break;
            default:
                assert false;
                break;
        }
    }

    /**
     * 提供一个静态的方法，用于启动此Activity
     *
     * @param c 启动该Acitivity的环境
     */
    public static void launch(Context c) {
        Intent intent = new Intent(c, UserSettingActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void installViews() {
        // The UI handler is set up before any view exists, so getMyUIHandler has a handler for the
        // callbacks that post to it later.
        super.InitUIHandler();
        setContentView(R.layout.usersetting_activity);

        // 获取控件
        rl_rl_employeeDetail_head = (RelativeLayout) findViewById(R.id.rl_employeeDetail);
        iv_userFace = (ImageView) findViewById(R.id.iv_user_face);
        iv_user_sex = (ImageView) findViewById(R.id.iv_user_sex);
        tv_userName = (TextView) findViewById(R.id.tv_user_name);
        tv_userPosition = (TextView) findViewById(R.id.tv_user_position);
        tv_worksign = (TextView) findViewById(R.id.tv_worksign_content);

        /****************** 标题栏 ************************/
        mTitleBar.initDefaultTitleBar("", resources.getString(R.string.setting));


        /****************** 设置列表 ************************/
        siv_exit_login = (SettingItemView) findViewById(R.id.siv_exit_login);
        siv_system_config = (SettingItemView) findViewById(R.id.siv_system_config);
        siv_sumbit_suggestion = (SettingItemView) findViewById(R.id.siv_sumbit_suggestion);
        siv_about_app = (SettingItemView) findViewById(R.id.siv_about_app);
        /* 积分商城设置颜色*/
        siv_score_mall = (SettingItemView) findViewById(R.id.siv_score_mall);
        siv_score_mall.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
        siv_score_mall.setItemRightTextColor(Color.rgb(166, 169, 170));
        /* 企业信息设置颜色*/
        siv_company_config = (SettingItemView) findViewById(R.id.siv_company_config);
        siv_company_config.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
        siv_company_config.setItemRightTextColor(Color.rgb(166, 169, 170));
        // The label and arrow depend on corporate membership when the view is built; onResume
        // refreshes only the right-side text.
        if (!isUserInCorp()) {
            siv_company_config.setItemLeftText(getResources().getString(R.string.group_joined));
            siv_company_config.setItemRightImageVisible(View.INVISIBLE);
        } else {
            siv_company_config.setItemLeftText(getResources().getString(R.string.company_name));
            siv_company_config.setItemRightImageVisible(View.VISIBLE);

        }
        siv_system_config.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
        siv_sumbit_suggestion.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
        siv_about_app.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
        siv_exit_login.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));

        rl_recommend_imo = (RelativeLayout) findViewById(R.id.rl_recommend_imo);

        // 设置是否显示最新版本小图标
        if (Globe.hasNewApp) {
            siv_about_app.setItemLeftToRightImageViewVisible();
        } else {
            siv_about_app.setItemLeftToRightImageViewGone();
        }
        // The logout confirmation dialog is built once and reused: siv_exit_login shows it, and
        // tv_sure and tv_cancel, wired in registerEvents, close it.
        dlg = new Dialog(mContext, R.style.NewRequestDialogStyle);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.exit_request_dialog, null);
        // An oversized minimum width makes the content stretch to the full width the dialog window
        // allows.
        layout.setMinimumWidth(10000);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_sure = (TextView) layout.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        tv_title.setText(getResources().getString(R.string.setting_exit));
        tv_sure.setText(getResources().getString(R.string.setting_exit_ok));
        tv_cancel.setText(getResources().getString(R.string.setting_exit_cancle));
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // Bottom gravity plus a large negative y offset keeps the dialog against the bottom edge
        // of the screen.
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Touching outside the dialog dismisses it, with the same effect as the cancel button.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);

        SettingItemView itemView = (SettingItemView) findViewById(R.id.feedback);
        itemView.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
        itemView.setOnClickListener(new SettingItemView.SettingItemClickListener() {
            @Override
            public void onSettingItemClick(View v) {
                // The waiting dialog stays up until one of the three callbacks below hides it.
                ShowWaitingDialog("正在连接客服请稍后...");
                // These callbacks may run off the UI thread, so each one posts its view work and
                // startActivity to the activity's handler.
                IMOApp.getApp().getUserManager().getFeedAccount(new FeedbackAccountListener() {
                    @Override
                    public void onGetFeedAccount(final int cid, final int uid) {
                        getMyUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                HideWaitingDialog();
                                Bundle data = new Bundle();
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                // Opens a chat with the feedback account that was returned; cid
                                // and uid come straight from the callback and chatType 1 is passed
                                // unchanged.
                                data.putInt("cid", cid);
                                data.putInt("uid", uid);
                                data.putInt("chatType", 1);
                                intent.putExtras(data);
                                startActivity(intent);

                            }
                        });
                    }

                    @Override
                    public void onFail(int ret, String errMsg) {
                        HideWaitingDialog();
                        getMyUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.designToast(getApplicationContext(), "", "获取失败", 0, false);
                            }
                        });
                    }

                    @Override
                    public void onTimeOut() {
                        HideWaitingDialog();
                        getMyUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.designToast(getApplicationContext(), 0, R.string.err, 0, false);
                            }
                        });
                    }
                });
            }
        });


        gif_iv = (GifImageView) findViewById(R.id.gif_bus_iv);

        rl_recommend_imo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_workchat_to_friends_click));

                Intent intent = new Intent(UserSettingActivity.this, IMOShareActivity.class);
                // The action string tells IMOShareActivity which caller started it; handleOperate
                // uses the action "CreditActivity" for shares from the credit page.
                intent.setAction("MainActivityGroup");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
            }
        });
    }


    //初始化企业信息
    private void initCropInfo() {
        // The account falls back in three steps: the cached corp record, then
        // EngineConst.corpAccount, then the user's extended profile. If all three are empty,
        // corpId may stay empty and is still passed to the corporate activity.
        CorpMaskItem corpMaskItem = IMOApp.getApp().getCorpManager().getCropInfo(EngineConst.cId);
        if (corpMaskItem != null) {
            corpName = corpMaskItem.getCn_name();
            corpId = corpMaskItem.getCorp_account();
            if (TextUtils.isEmpty(corpId)) {
                corpId = EngineConst.corpAccount;
            }
            if (TextUtils.isEmpty(corpId)) {
                UserProfileItem employeeProfileItem = IMOApp.getApp().getUserManager().getUserExtInfo(EngineConst.uId, EngineConst.cId);
                if (employeeProfileItem != null) {
                    corpId = employeeProfileItem.getCorp_account();
                }
            }
            // The corporate name is shown only when the user is in a corporation and the app is
            // not in personal-chat mode; otherwise the not-in-corp text is shown.
            if (isUserInCorp() && !VersionHelper.isPersonChat()) {
                siv_company_config.setItemRightText(corpName);
            } else {
                siv_company_config.setItemRightText(getResources().getString(R.string.not_in_corp));
            }
        } else {
            // With no cached record, corpName and corpId keep whatever values they held before;
            // only the displayed text changes.
            siv_company_config.setItemRightText(getResources().getString(R.string.not_in_corp));
        }
    }

    /**
     * Everything is reloaded each time the screen returns, so changes made in screens opened from
     * here show up on return. The shake binding pairs with the unbind in onPause.
     */
    protected void onResume() {
        super.onResume();
        initCropInfo();
        updateFace();
        updateSignature();
        // This only sends the request; the answer comes back through onUpdateVersion.
        doRequestAppVersion();
        refreshTitleBar();
        refreshData();
        IMOApp.getApp().evt_onShake.Bind(this, "onShake");
    }

    private void refreshTitleBar() {
        if (VersionHelper.isPersonChat()) {
            // In personal-chat mode the back button on the title bar is hidden.
            mTitleBar.setLeftBtnVisible(false);

        } else {
            mTitleBar.setLeftBtnVisible(true);
        }
    }

    /**
     * 向服务器发送当前版本，用于检测是否有新版本
     */
    protected void doRequestAppVersion() {
        IMOApp.getApp().getImoUpdateManager().sendAppVersioin();
    }

    private void updateFace() {
        // A bitmap built from uid, name and gender is set at once, and then the same view is
        // handed to loadImage with uid and cid.
        ImageUtil.setHeadSexByUid(iv_user_sex, EngineConst.uId);
        String name = "";
        UserBaseInfo user = IMOApp.getApp().getUserManager().getUserBaseInfo(EngineConst.uId);
        if (user != null) {
            name = user.getName();
        }
        Bitmap bitmap = IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(EngineConst.uId, this, name, IMOApp.getApp().isBoy(EngineConst.uId));
        iv_userFace.setImageBitmap(bitmap);
        IMOLoadUserHeadPic.getInstance().loadImage(iv_userFace, EngineConst.uId, EngineConst.cId);
    }

    // 更新个人签名
    public void updateSignature() {
        // Reads the locally cached self profile. refreshData, which onResume calls after this,
        // overwrites the text when the extended profile is available.
        UserProfileItem self = LocalCacheHelper.getLocalCacheInstance().getSelf();
        work_sign = self == null ? "" : self.getSign();
        if (this.tv_worksign != null) {
            this.tv_worksign.setText(work_sign);
        }
    }


    /**
     * Applies the same badge rule as the UPDATE_VERSION message, but on the caller's thread.
     */
    public void updateNewApp(Message msg) {
        if (Globe.hasNewApp) {
            siv_about_app.setItemLeftToRightImageViewVisible();
        } else {
            siv_about_app.setItemLeftToRightImageViewGone();
        }
        LogFactory.d("updateNewApp", "hasNewApp = " + Globe.hasNewApp);
    }

    @Override
    protected void registerEvents() {

        // 点击积分商城
        siv_score_mall.setOnClickListener(this);

        // 点击企业信息
        siv_company_config.setOnClickListener(this);

        // 点击系统设置
        siv_system_config.setOnClickListener(this);

        // 点击提交建议
        siv_sumbit_suggestion.setOnClickListener(this);

        // 点击了关于软件选项
        siv_about_app.setOnClickListener(this);

        // 点击确定退出登录
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sequence: clear the stored login address info, send the logout request, record
                // logout as the quit reason, close the dialog, and show the waiting dialog until
                // onExitAck finishes the flow.
                EngineConst.resetLonginIpInfo();
                requestLogOut(false); // 退出登录
                EngineConst.QuitReason = CommonConst.eQuitReason.eLogOut;
                dlg.cancel();
                ShowWaitingDialog(getResources().getString(R.string.exiting));
            }
        });

        // 点击取消退出登录
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        // 伸出菜单，点击退出软件按钮
        siv_exit_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.show();
            }
        });

        // 点击个人头像
        rl_rl_employeeDetail_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.systab_selfhead));

                // Only the first character of the shown name is passed. For example, a shown name
                // of "Alice" sends "A", and an empty view sends "". While loading, the first
                // character of the loading text is sent.
                bundle = new Bundle();

                bundle.putInt("cid", EngineConst.cId);
                bundle.putInt("uid", EngineConst.uId);
                CharSequence sName = tv_userName.getText();
                if (sName.length() > 0) {
                    bundle.putString("userName", tv_userName.getText().toString().subSequence(0, 1).toString());
                } else {
                    bundle.putString("userName", "");
                }
                bundle.putBoolean("isFromUserSettingActivity", true);
                PersonalDetailActivity.start(UserSettingActivity.this, bundle);
            }
        });

        // 单击顶部返回按钮
        mTitleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the extended profile held by the user manager; until it exists, all three text views
     * show the loading text.
     */
    private void refreshData() {
        profileItem = IMOApp.getApp().getUserManager().getUserExtInfo(EngineConst.uId, EngineConst.cId);
        if (profileItem != null) {
            // 为头像以及用户名赋值
            String userName = "";
            if (null != profileItem.getName()) {
                userName = profileItem.getName();
            }
            // Names longer than 12 characters are cut to 10 plus an ellipsis, so a 15-character
            // name is shown as 13 characters.
            if (userName.length() > 12) {
                userName = userName.substring(0, 10) + "...";
            }
            tv_userName.setText(userName);
            // The position text is worked out from the list of departments that the corp tree
            // manager reports as having hidden children.
            String pos = profileItem.getShowPosDetail(IMOApp.getApp().getCorpTreeManager().getAllHasChildHideDepts());
            tv_userPosition.setText(pos == null ? "" : pos);
            work_sign = null != profileItem.getSign() ? profileItem.getSign() : "";
            tv_worksign.setText(work_sign);
            // 刷新缓存数据的个人签名
            UserProfileItem self = LocalCacheHelper.getLocalCacheInstance().getSelf();
            if (self != null) {
                self.setSign(work_sign);
            }
            updateFace();
        } else {
            // profileItem没初始化好
            tv_userName.setText(R.string.loading);
            tv_userPosition.setText(R.string.loading);
            tv_worksign.setText(R.string.loading);

        }
        updateFace();
    }

    /**
     * 重写返回键监听器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, key presses are consumed so they cannot act on it
        // again.
        if (isFinishing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onSettingItemClick(View v) {
        // Feedback and recommend rows have their own listeners. Ids here without a case, such as
        // siv_sumbit_suggestion, fall through with no action.
        switch (v.getId()) {
            case R.id.siv_score_mall:  // 我的积分
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.personal_integral_click)); // 友盟

                // Starts the points-mall login; the result returns through onLoginStore, which
                // matches it by this task id and hides the waiting dialog.
                myTaskId = IMOApp.getApp().getGroupScoreBizManager().requestGroupScore(EngineConst.uId);
                ShowWaitingDialog("");
                break;
            case R.id.siv_company_config:  // 企业信息
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.setting_page_company_line_click));
                Intent intent = new Intent(this, UserSettingCorpActivity.class);
                // The corporate name and account last set by initCropInfo are handed on as extras.
                intent.putExtra("corp_name", corpName);
                intent.putExtra("corp_id", corpId);
                startActivity(intent);
                break;

            case R.id.siv_system_config:  // 系统设置
                SystemSetActivity.start(mContext);
                break;
            case R.id.siv_about_app:  // 关于软件
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.systab_about));
                AboutActivity.start(mContext);
                break;
        }
    }

    /**
     * 返回积分商场登录url，用于进入积分商场
     *
     * @param loginUrl 登录地址
     */
    public void onLoginStore(Integer taskId, Integer retCode, final String loginUrl) {
        // The waiting dialog is hidden for any result, even one from another task, before the id
        // check runs.
        HideWaitDialog();
        LogFactory.e(TAG, "onLoginStore(" + taskId + " , " + retCode + ")");
        // Only the request started from this screen opens the credit page; the return code is only
        // logged.
        if (taskId == myTaskId) {
            getMyUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    String url = "";
                    Intent loginIntent = new Intent(UserSettingActivity.this, CreditActivity.class);
                    try {
                        // The login URL arrives URL-encoded; if decoding throws, the intent
                        // carries the initial value of url.
                        url = URLDecoder.decode(loginUrl, "UTF-8");
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    loginIntent.putExtra("url", url);
                    startActivity(loginIntent);
                    // The static credit-page callbacks are installed right after CreditActivity is
                    // started.
                    handleOperate();// 处理分享等操作
                }
            });

        }
    }

    /**
     * 处理其他操作，分享等
     */
    private void handleOperate() {
        // The listener is stored both in the static CreditActivity field and in this activity, so
        // dispose can clear the static one only while it is still this one.
        CreditActivity.creditsListener = mCreditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
                // Share clicks from the credit page reuse IMOShareActivity, passing the title,
                // link and thumbnail name; the action "CreditActivity" marks where the share came
                // from.
                Intent shareIntent = new Intent(UserSettingActivity.this, IMOShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shareTitle", shareTitle);
                bundle.putString("shareUrl", shareUrl);
                shareIntent.putExtras(bundle);
                shareIntent.putExtra("ImgName", shareThumbnail);
                shareIntent.setAction("CreditActivity");
                startActivity(shareIntent);

            }

            @Override
            public void onLoginClick(WebView webView, String currentUrl) {
                // Both buttons have null listeners, so either one just closes the prompt.
                new AlertDialog.Builder(webView.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？").setPositiveButton("是", null).setNegativeButton("否", null).show();

            }

            @Override
            public void onCopyCode(WebView webView, String code) {
                new AlertDialog.Builder(webView.getContext()).setTitle("复制券码").setMessage("已复制，券码为：" + code).setPositiveButton("是", null).setNegativeButton("否", null).show();
            }

            @Override
            public void onLocalRefresh(WebView mWebView, String credits) {

            }

        };
    }

    /**
     * 退出登陆
     */
    public void requestLogOut(boolean isExitApp) {
        IMOApp.getApp().getConnectLogic().requestLogOut();
    }

    /**
     * 检测是否有新版本
     *
     * @param type
     */
    public void onUpdateVersion(Integer type) {
        // This may be called off the UI thread, so it only queues UPDATE_VERSION; the badge state
        // is read from Globe when the message is handled.
        getMyUIHandler().sendEmptyMessage(UPDATE_VERSION);
    }

    /**
     * 退出按钮回应
     *
     * @param ac
     */
    public void onExitAck(String ac) {
        final String ack = ac;
        // 停止服务、停止心跳、取消登陆注册、刷新界面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any ack other than exactly "ok", including null or empty, is treated as a
                // network failure: the waiting dialog hides, a toast is shown and the screen stays
                // open.
                if (TextUtils.isEmpty(ack) || !ack.equals("ok")) {
                    HideWaitingDialog();
                    ToastUtil.designToast(mContext, R.string.err, R.string.wrong_net, 0, false);
                    return;
                }
                // The logout flag is set and the heartbeat timer stopped before this screen
                // finishes and the app switches to the login flow.
                EngineConst.QuitReason = CommonConst.eQuitReason.eLogOut;
                NetworkProTask.getInstance().setLogOuting(true);
                NetworkProTask.getInstance().stopTimer();// 停止心跳
                finish(); // 退出主界面
                IMOApp.getApp().turn2LoginForLogout(mContext,true);
                HideWaitingDialog();
            }
        });

    }

    /**
     * 命令在超时的回调
     *
     * @param pack
     */
    public void OnSendPackTimeOut(CommonOutPacket pack) {
        // Only a timeout of command 1003 is handled here; this screen ignores every other
        // timed-out packet.
        if (pack.getCommand() == 1003) {
            HideWaitingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.designToast(mContext, R.string.err, R.string.wrong_net, 0, false);
                }
            });
        }
    }

    /**
     * 个人资料收到
     *
     * @param info
     * @param nRetCode
     * @param taskId
     */
    public void OnUserExtInfoGot(final UserProfileItem[] info, final Integer nRetCode, Integer taskId) {
        // Results for other users are dropped; only the first array entry is compared against the
        // signed-in uid.
        if (null == info) {
            return;
        }
        if (info[0].getUid() != EngineConst.uId) {
            return;
        }
        if (nRetCode == 0) {
            // refreshData re-reads the profile from the user manager, so this assignment is
            // replaced by the copy held there.
            profileItem = info[0];
            getMyUIHandler().sendEmptyMessage(REFRESH_DATA);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IMOApp.getApp(), "读取个人资料失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void OnGetCropInfo(final Integer what, Integer cid) {
        LogFactory.e(TAG, "OnGetCropInfo,WHAT = " + what);
        // Only what == 0 leads to a refresh; initCropInfo then re-reads the cached corp record on
        // the UI thread.
        if (what == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCropInfo();
                }
            });
        }
    }

    @Override
    protected void bindEvents() {
        // Each binding is made by method name, so each string must keep matching a method of this
        // class with matching parameters. unBindEvents removes all six bindings.
        IMOApp.getApp().getImoUpdateManager().updateListener.bind(this, "onUpdateVersion");
        CLogicEvtContainer.GetInst().evt_onExitAck.Bind(this, "onExitAck");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "OnSendPackTimeOut");
        IMOApp.getApp().getUserManager().userExtInfoCallback.bind(this, "OnUserExtInfoGot");
        IMOApp.getApp().getCorpManager().corpInfoListener.bind(this, "OnGetCropInfo");
        IMOApp.getApp().getGroupScoreBizManager().taskFactory.bind(this, "onLoginStore");
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getApp().getImoUpdateManager().updateListener.unbind(this);
        CLogicEvtContainer.GetInst().evt_onExitAck.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
        IMOApp.getApp().getUserManager().userExtInfoCallback.unbind(this);
        IMOApp.getApp().getCorpManager().corpInfoListener.unbind(this);
        IMOApp.getApp().getGroupScoreBizManager().taskFactory.unbind(this);
    }

    @Override
    protected void onPause() {
        // The shake event is unbound before super.onPause, mirroring onResume, which binds it
        // after super.onResume.
        IMOApp.getApp().evt_onShake.UnBind(this);
        super.onPause();
    }

    private boolean isUserInCorp() {
        return IMOApp.getApp().getCorpManager().isUserInCorp();
    }


    @Override
    public void dispose() {
        // Calls dispose on three setting items, then drops the view, dialog and listener
        // references.
        LogFactory.e(TAG, "dispose");
        if (siv_system_config != null) {
            siv_system_config.dispose();
        }
        siv_system_config = null;
        if (siv_sumbit_suggestion != null) {
            siv_sumbit_suggestion.dispose();
        }
        siv_sumbit_suggestion = null;
        if (siv_about_app != null) {
            siv_about_app.dispose();
        }
        siv_about_app = null;
        siv_exit_login = null;
        iv_userFace = null;
        iv_user_sex = null;
        tv_userName = null;
        tv_userPosition = null;
        tv_worksign = null;
        rl_rl_employeeDetail_head = null;
        dlg = null;
        tv_title = null;
        tv_sure = null;
        tv_cancel = null;
        rl_recommend_imo = null;
        // The static listener is cleared only if it is still the one this instance installed, so a
        // listener set later by another instance is left in place.
        if (CreditActivity.creditsListener == mCreditsListener) {
            CreditActivity.creditsListener = null;
        }
        mCreditsListener = null;

    }
}
