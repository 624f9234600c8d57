/*
 * Shows a phone contact or an unactivated employee by name and number and lets the user invite or
 * add them. The enter_type extra picks the mode. A value of 0 sends a contact invite through the
 * contact manager, and the answer arrives through the bound onContactNotify event. Any other value
 * adds the number as a company employee, and the answer comes through the onAddEmployee callback.
 * Both paths post MSG_TOAST_SUCCESS or MSG_TOAST_FAIL to the UI handler, where MyHandleMsg
 * restores the button, updates the status tag and shows a toast.
 */
package com.elretor.module.outercontact;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.common.contacts.ContactNoticeInfo;
import com.elretor.common.contacts.InviteContactsResult;
import com.elretor.common.organize.AddCorpEmployeeCallback;
import com.elretor.global.IMOApp;
import com.elretor.module.contacts.ContactInviteStatus;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;
import com.elretor.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailUnActiveActivity extends AbsBaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private TextView tv_number;
    private Button btn_add;
    private TextView tv_inviting;// 邀请中的提示
    private ImageView loading_img;

    private String name;
    private String number;
    private String TAG = "ContactDetailUnActiveActivity";

    private WaitingDialog dialog;

    private final int MSG_TOAST_SUCCESS = 0;
    private final int MSG_TOAST_FAIL = 1;
    /**
     * Names longer than this are shortened in installViews.
     */
    private int MAX_SHOW_NAME_LEN = 6;

    private int enter_type = 0;//0-进入手机联系人，其他-进入未激活员工

    @Override
    protected void installViews() {
        setContentView(R.layout.contact_detail_unactive_activity);
        tv_name = (TextView) findViewById(R.id.name);
        tv_number = (TextView) findViewById(R.id.number);
        btn_add = (Button) findViewById(R.id.send_btn);
        tv_inviting = (TextView) findViewById(R.id.tv_inviting);
        loading_img = (ImageView) findViewById(R.id.loading_img);

        name = getIntent().getStringExtra("name");
        // A name over six characters keeps its first five plus "...", so "ABCDEFGH" becomes
        // "ABCDE...", eight characters in all.
        if (name != null && name.length() > MAX_SHOW_NAME_LEN) {
            name = name.substring(0, MAX_SHOW_NAME_LEN - 1) + "...";
        }
        number = getIntent().getStringExtra("number");
        // A state of 1 shows the status tag from the start; its text and colors depend on the
        // mode.
        int state = getIntent().getIntExtra("state", 0);
        enter_type = getIntent().getIntExtra("enter_type", 0);
        if (enter_type == 0) {
            btn_add.setText(getResources().getString(R.string.add_banliao_contacts));
        } else {
            btn_add.setText(getResources().getString(R.string.add_to_corp));
        }
        if (state == 1) {
            tv_inviting.setVisibility(View.VISIBLE);
            if (enter_type == 0) {
                tv_inviting.setText("  邀请中  ");
                tv_inviting.setTextColor(0xff14b7fc);
                tv_inviting.setBackgroundResource(R.drawable.add_contact_inviting_bg);
            } else {
                tv_inviting.setText("  未激活  ");
                tv_inviting.setTextColor(0xffff7e00);
                tv_inviting.setBackgroundResource(R.drawable.add_emplyee_un_active_bg);
            }
        } else {
            tv_inviting.setVisibility(View.GONE);
        }
        // Spaces are stripped before display, and the stripped number is what is invited, added
        // and returned to the caller.
        if (number != null && number.contains(" ")) {
            number = number.replace(" ", "");
        }
        tv_name.setText(name);
        tv_number.setText(number);
        LogFactory.e(TAG, "number=" + number + ",name=" + name);
        initTitleBar();
    }

    private void initTitleBar() {
        int mTResIds = R.string.phonebook_corpcontactlist_detail;
        mTitleBar.initDefaultTitleBar("", resources.getString(mTResIds));
        mTitleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs saveAndFinish; false is returned for every key, so no key event is
        // reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
        }
        return false;
    }

    /**
     * Sets RESULT_OK with the number only while the status tag is showing; otherwise no result is
     * set before finishing.
     */
    private void saveAndFinish() {
        if (tv_inviting.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.putExtra("number", number);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void registerEvents() {
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // The click event below is reported after the mode's method returns, including
                // when its network check showed a toast and sent nothing.
                if (enter_type == 0) {
                    addToContact();
                } else {
                    addToEmplyee();
                }

                // The reported event id differs only by whether the app is in person-chat mode.
                if (VersionHelper.isPersonChat()) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click));
                } else {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Messages that arrive after finishing has begun are dropped, so no view is touched while
        // closing.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_TOAST_SUCCESS:
                hideWaitView();
                // The contact path does not read msg.obj. The employee path casts it to the
                // Boolean activated flag from onAddSuccess, showing the unactivated tag when the
                // flag is false and hiding the tag otherwise.
                if (enter_type == 0) {
                    tv_inviting.setVisibility(View.VISIBLE);
                    tv_inviting.setText("  邀请中  ");
                } else {
                    boolean active = (Boolean) msg.obj;
                    if (!active) {
                        tv_inviting.setVisibility(View.VISIBLE);
                        tv_inviting.setText("  未激活  ");
                    } else {
                        tv_inviting.setVisibility(View.GONE);
                    }
                }
                ToastUtil.designToast(ContactDetailUnActiveActivity.this, getResources().getString(
                        R.string.yaoqing_send_success), "", 0, true);
                break;
            case MSG_TOAST_FAIL:
                hideWaitView();
                // A null or empty message falls back to the generic add-failed text.
                String msg1 = (String) msg.obj;
                ToastUtil.designToast(mContext, mContext.getResources().getString(R.string.err),
                        (TextUtils.isEmpty(msg1)) ? mContext.getResources().getString(
                                R.string.add_fail) : msg1, 0, false);

                break;

            default:
                break;
        }
    }

    /**
     * Restores the mode's button label, which showWaitView cleared while the loading image was
     * shown.
     */
    private void hideWaitView() {
        loading_img.setVisibility(View.GONE);
        if (enter_type == 0) {
            btn_add.setText(getResources().getString(R.string.add_banliao_contacts));
        } else {
            btn_add.setText(getResources().getString(R.string.add_to_corp));
        }
    }

    private void showWaitView() {
        btn_add.setText("");
        loading_img.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new dialog on each call; HideWaitingDlg dismisses the one currently held and
     * clears the reference, and does nothing when none is held.
     */
    public void ShowWaitingDlg() {
        dialog = new WaitingDialog(mContext, getResources().getString(R.string.waiting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void HideWaitingDlg() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void addToContact() {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            ToastUtil.designToast(mContext, R.string.err, R.string.wrong_net, 0, false);
        } else {
            showWaitView();
            // The invite call takes a list, here holding only this number; its outcome comes back
            // through onContactNotify.
            List<String> phoneNums = new ArrayList<>();
            phoneNums.add(number);
            IMOApp.getApp().getContactManager().invite(phoneNums);
        }
    }

    /********************************* 增加新的组织结构员工 *********************************/
    private void addToEmplyee() {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            ToastUtil.designToast(mContext, R.string.err, R.string.wrong_net, 0, false);
        } else {
            showWaitView();
            // The callback does not touch views itself; it forwards each outcome to the UI
            // handler.
            IMOApp.getApp().getCoprBizManager().addCorpEmployee(number, new onAddEmployee());
        }
    }

    private class onAddEmployee implements AddCorpEmployeeCallback {

        @Override
        public void onAddSuccess(String phone, boolean activited) {
            LogFactory.e(TAG, "onAddEmployee,list,add employee,success!phone=" + phone
                    + ",activited=" + activited);
            // The activated flag travels as msg.obj for MyHandleMsg.
            getMyUIHandler().obtainMessage(MSG_TOAST_SUCCESS, activited).sendToTarget();
        }

        @Override
        public void onAddFail(String phone, int retCode, String errMsg) {
            LogFactory.e(TAG, "onAddEmployee,add employee,failed!phone=" + phone + ",errMsg="
                    + errMsg);
            String msg = errMsg;
            getMyUIHandler().obtainMessage(MSG_TOAST_FAIL, msg).sendToTarget();
        }

        @Override
        public void onTimeOut(String phone) {
            // A timeout restores the button and shows the network toast.
            getMyUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Only the view reset is skipped while finishing; the toast is shown either
                    // way.
                    if (!isFinishing()) {
                        hideWaitView();
                    }
                    ToastUtil.designToast(mContext, R.string.err, R.string.wrong_net, 0, false);
                }
            });
        }
    }

    public void onContactNotify(final ContactNoticeInfo result) {
        // Only results of type 6 are handled; null and other types are ignored.
        if (result == null || result.getResult().getType() != 6) {
            return;
        }

        boolean isSuccess = result.getResult().isSuccess();
        LogFactory.e(TAG, "onContactNotify 1,add contacts,result=" + result.getResult());
        if (isSuccess) {
            getMyUIHandler().obtainMessage(MSG_TOAST_SUCCESS, 0).sendToTarget();
        } else {
            LogFactory.e(TAG, "onContactNotify 1,add contacts,failed!");
            List<ContactInviteStatus> statuses = ((InviteContactsResult) result.getResult())
                    .getContactInviteStatus();
            String msg = "";
            // The error text comes from the first status's return code. With no statuses the
            // message stays empty, and MyHandleMsg then shows the generic failure text.
            if (statuses != null && !statuses.isEmpty()) {
                int retCode = statuses.get(0).getRetCode();
                LogFactory.e(TAG, "onContactNotify 1,add contacts,failed!retCode=" + retCode);
                msg = IMOApp.getApp().getCoprBizManager().getCommonErrMsg(retCode);
            }
            getMyUIHandler().obtainMessage(MSG_TOAST_FAIL, msg).sendToTarget();
        }

    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Bound by a method-name string, so onContactNotify must keep its name; unBindEvents
        // detaches it.
        IMOApp.getApp().getContactManager().evt_onContactNotify.Bind(this, "onContactNotify");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getApp().getContactManager().evt_onContactNotify.UnBind(this);
    }

    @Override
    protected void dispose() {
        super.dispose();
        tv_name = null;
        tv_number = null;
        btn_add = null;
        tv_inviting = null;
        loading_img = null;
        // Runs after the views are cleared and dismisses any waiting dialog still open.
        HideWaitingDlg();
    }
}
