/*
 * Lets the user search for a contact by an account of the form user@corp and opens the matching
 * detail screen. The title bar's right button validates the typed account. If it names the
 * signed-in user, it opens that user's own profile; otherwise it shows a waiting overlay and asks
 * the shared AddOuterContactorManager to look the account up. The manager answers through the
 * event bound in bindEvents, and onRefreshUI turns its integer code into a handler message.
 * MyHandleMsg then hides the overlay and shows a not-found hint or a network toast, or calls
 * launchActivity with the manager's looked-up info.
 */
package com.elretor.module.outercontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.controller.AddOuterContactorManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.config.PersonalDetailActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.ImmUtils;
import com.elretor.util.ToastUtil;

/**
 * The four MSG_ codes below must equal the integer codes the manager sends through its update
 * event, because onRefreshUI passes them unchanged into msg.what.
 */
public class AddOuterContactorActivity extends AbsBaseActivity {
    // 全局刷新 未添加外部通讯录
    private static final int MSG_ON_UNJOIN_OUTER_CONTACT = 15;
    // 全局刷新 已添加外部通讯录
    private static final int MSG_ON_JOINED_OUTER_CONTACT = 16;
    // 全局刷新 用户不存在或者公司不存在或者员工不存在
    private static final int MSG_ON_OUTER_CONTACT_EXISTENCE = 3;
    // 网络错误
    private static final int MSG_ERROR_NETWORK = 11;

    private EditText mAccountEdit;
    private FrameLayout mFrameLayoutWaitting; // 等待刷新
    private TextView mErrorHint; // 错误提示
    private LinearLayout mRootLayout;
    /**
     * Set on each search once the network check passes, before validation; launchActivity splits
     * it again, so it must still hold the searched account when a result message arrives.
     */
    private String account;
    private AddOuterContactorManager mAddOuterContactorManager;
    private View errorLayout;
    private Button btnDelete;

    @Override
    protected void MyHandleMsg(Message msg) {
        // Each handled code first hides the waiting overlay that the search button showed when the
        // lookup started.
        switch (msg.what) {
            case MSG_ON_OUTER_CONTACT_EXISTENCE:
                mFrameLayoutWaitting.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                mErrorHint.setText("没有找到符合搜索条件的用户");
                break;

            case MSG_ERROR_NETWORK:
                mFrameLayoutWaitting.setVisibility(View.GONE);
                ToastUtil.designToast(mContext, "出错了", "当前网络不佳", 0, false);
                break;

            // 已经添加外部通讯录
            case MSG_ON_JOINED_OUTER_CONTACT:
                mFrameLayoutWaitting.setVisibility(View.GONE);
                // Both found cases pass the manager's stored info plus the code itself, which
                // launchActivity uses to choose the target screen.
                launchActivity(this, mAddOuterContactorManager.getmOuterContactBasicInfo(),
                        MSG_ON_JOINED_OUTER_CONTACT);
                break;

            case MSG_ON_UNJOIN_OUTER_CONTACT:
                mFrameLayoutWaitting.setVisibility(View.GONE);
                launchActivity(this, mAddOuterContactorManager.getmOuterContactBasicInfo(),
                        MSG_ON_UNJOIN_OUTER_CONTACT);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the detail extras from the looked-up info and the searched account, then picks the
     * screen. An account whose corp part matches the signed-in corp opens ContactDetailActivity
     * whatever the code. Otherwise a not-yet-added contact opens StrangeOuteContactInfoActivity,
     * and an added one opens ContactDetailActivity with fromaddoutercontact set to true. Any other
     * switchActity value starts nothing.
     */
    public void launchActivity(Activity activity, OuterContactBasicInfo info, int switchActity) {
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putInt("cid", info.getCid());
        bundle.putInt("uid", info.getUid());
        bundle.putString("corpName", info.getCorpName());
        bundle.putString("name", info.getName());
        bundle.putInt("gender", info.getGender());
        bundle.putString("position", info.getPos());
        // Same split as the search button: the text after the first '@', lowercased, so "Bob@Acme"
        // gives "acme".
        String corp_account = account.substring(account.indexOf('@') + 1, account.length())
                .toLowerCase();

        if (EngineConst.corpAccount.equals(corp_account)) {// 该成员在本公司
            mIntent.putExtras(bundle);
            mIntent.setClass(this, ContactDetailActivity.class);
            startActivity(mIntent);
        } else {
            switch (switchActity) {
                case MSG_ON_UNJOIN_OUTER_CONTACT:
                    mIntent.putExtras(bundle);
                    mIntent.setClass(this, StrangeOuteContactInfoActivity.class);
                    startActivity(mIntent);
                    break;

                case MSG_ON_JOINED_OUTER_CONTACT:
                    bundle.putBoolean("fromaddoutercontact", true);
                    mIntent.putExtras(bundle);
                    mIntent.setClass(this, ContactDetailActivity.class);
                    startActivity(mIntent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts this screen from any Context; it needs no extras.
     */
    public static void launch(Context c) {
        Intent intent = new Intent(c, AddOuterContactorActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.add_contactor_activity);

        mAccountEdit = (EditText) findViewById(R.id.et_account);
        mFrameLayoutWaitting = (FrameLayout) findViewById(R.id.fl_waitting_refresh);
        mErrorHint = (TextView) findViewById(R.id.tv_error_hint);

        mTitleBar.initDefaultTitleBar("", resources.getString(R.string.add_outer_contact), "");
        mTitleBar.setBtnRightText(resources.getString(R.string.search));
        super.InitUIHandler();
        mRootLayout = (LinearLayout) findViewById(R.id.linear_root);
        errorLayout = findViewById(R.id.error_layout);
        btnDelete = (Button) findViewById(R.id.btn_delete);

        // This is the app-wide manager instance, the same one bindEvents attaches to, so the
        // lookup info that MyHandleMsg reads from it belongs to this search.
        mAddOuterContactorManager = IMOApp.getApp().getAddOuterContactorManager();

        // Tapping the background dismisses the soft keyboard.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImmUtils.hideKeyboard(AddOuterContactorActivity.this, mAccountEdit);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which hides the error hint.
                mAccountEdit.setText("");
                btnDelete.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On search, every early return leaves the waiting overlay hidden, since it is shown only
        // just before the lookup request.
        mTitleBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImmUtils.hideKeyboard(AddOuterContactorActivity.this, mAccountEdit);
                if (!ConnectUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.designToast(mContext, "出错了", "当前网络不佳", 0, false);
                    return;
                }

                account = mAccountEdit.getText().toString().trim();

                // Input that is empty after trimming, such as only spaces, shows the enter-account
                // hint.
                if (account.length() == 0) {
                    errorLayout.setVisibility(View.VISIBLE);
                    mErrorHint.setText(R.string.input_account);
                    return;
                }

                int index = account.indexOf("@");

                // The format rules use the first '@'. It must exist and not come first (index <= 0
                // rejects both -1 and 0), and it must not come last. The user part may have at
                // most 60 characters and the corp part, which is length - index - 1 characters, at
                // most 32. Example: "bob@acme" has index 3 and length 8, and 8 - 3 = 5 < 34, so it
                // passes.
                if (index <= 0 || index == account.length() - 1 || index > 60
                        || account.length() - index >= 34) {
                    errorLayout.setVisibility(View.VISIBLE);
                    mErrorHint.setText(R.string.input_format_error);
                    return;
                }

                // Only the first '@' splits the account; any later '@' stays in the corp part.
                String user_account = account.substring(0, account.indexOf('@'))
                        .toLowerCase();
                String corp_account = account.substring(account.indexOf('@') + 1,
                        account.length()).toLowerCase();

                // Searching one's own account opens the personal detail screen with the signed-in
                // ids and the cached name, without querying the server.
                if (EngineConst.userAccount.equals(user_account) && EngineConst.corpAccount.equals(corp_account)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("cid", EngineConst.cId);
                    bundle.putInt("uid", EngineConst.uId);
                    bundle.putString("userName", LocalCacheHelper.getLocalCacheInstance().getSelf().getName());
                    PersonalDetailActivity.start(AddOuterContactorActivity.this, bundle);
                } else {
                    mFrameLayoutWaitting.setVisibility(View.VISIBLE);
                    // The answer comes back asynchronously through the bound event and
                    // onRefreshUI.
                    mAddOuterContactorManager.getOuteContactorInfo(user_account, corp_account);
                }
            }
        });

        // onTextChanged shows the delete button on every change, and afterTextChanged then settles
        // it by length, so it ends hidden only when the field is empty; any edit also hides the
        // error hint.
        mAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                errorLayout.setVisibility(View.GONE);
                if (s.length() > 0) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void bindEvents() {
        // The handler is named by a string, so renaming onRefreshUI must be mirrored here;
        // unBindEvents detaches it.
        IMOApp.getApp().getAddOuterContactorManager().evt_OnUpdateAddOuterContactorActivity.Bind(
                this, "onRefreshUI");
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getApp().getAddOuterContactorManager().evt_OnUpdateAddOuterContactorActivity
                .UnBind(this);
    }

    public void onRefreshUI(Integer what) {
        // Turns the manager's code into a message on the UI handler, so that the code arrives as
        // msg.what.
        getMyUIHandler().obtainMessage(what).sendToTarget();
    }

    @Override
    protected void dispose() {
        // After the base cleanup, drops the view and manager references this activity holds.
        super.dispose();
        if (mRootLayout != null) {
            mRootLayout = null;
        }
        if (mAccountEdit != null) {
            mAccountEdit = null;
        }
        if (mFrameLayoutWaitting != null) {
            mFrameLayoutWaitting = null;
        }
        if (errorLayout != null) {
            errorLayout = null;
        }
        if (btnDelete != null) {
            btnDelete = null;
        }
        if (mAddOuterContactorManager != null) {
            mAddOuterContactorManager = null;
        }
    }

}
