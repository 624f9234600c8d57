/*
 * Lets the user edit the remark name of one contact, chosen by the "uId" intent extra.
 * installViews loads the layout and fills the field with the contact's current show name,
 * shortening names over 16 characters to 12 plus "...". registerEvents wires the title bar, a live
 * character counter and a clear button. The right button sends a rename request and keeps its task
 * id. onContactNotify, bound in bindEvents and unbound in unBindEvents, matches the reply by that
 * id: it closes the screen on success, or posts MODIFYFAILED to the UI handler so MyHandleMsg
 * shows a failure toast.
 */
package com.elretor.module.outercontact;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.contacts.AlterContactRemarkNameResult;
import com.elretor.common.contacts.ContactNoticeInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ToastUtil;

public class ModifyContactNameActivity extends AbsBaseActivity {

    /**
     * Message code that carries a failed rename from onContactNotify to MyHandleMsg through the UI
     * handler.
     */
    private static final int MODIFYFAILED=1;
    private ImageView     iv_delete;
    private EditText      et_remark;
    private TextView      tv_num;
    /**
     * Transaction id of the latest rename request; set when the request is sent and compared with
     * each notice's trans id.
     */
    private int taskId;
    private int uId;
    /**
     * Non-null only when the name was shortened, so the save button can tell an untouched
     * shortened name from an edited one.
     */
    private String shownName;
    private final static String TAG = ModifyContactNameActivity.class.getSimpleName();

    @Override
    protected void MyHandleMsg(Message msg) {

        switch (msg.what) {
            case MODIFYFAILED:
                ToastUtil.aTimeShow(ModifyContactNameActivity.this, "修改备注失败");

                break;
            default:
                break;
        }
    }


    protected void installViews() {
        setContentView(R.layout.activity_modifyname);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_num = (TextView) findViewById(R.id.tv_num);
        initialValue();
    }

    private void initialValue() {


        // Uses uid 1 when the intent has no "uId" extra.
        uId = getIntent().getIntExtra("uId", 1);
        String myName = IMOApp.getApp().getUserManager().getShowNameByUid(uId);
        // A name of up to 16 characters is shown in full with the cursor at its end.
        if (myName.length() <= 16) {
            et_remark.setText(myName);
            et_remark.setSelection(myName.length());
            tv_num.setText(et_remark.length() + "/16");
        } else {
            // Example: a 20-character name becomes its first 12 characters plus "...", 15
            // characters in all, and the cursor goes to 12 + 3 = 15, the end of the text.
            shownName = myName.substring(0, 12) + "...";
            et_remark.setText(shownName);
            et_remark.setSelection(myName.substring(0, 12).length() + 3);
            tv_num.setText("16/16");
        }
    }

    @Override
    protected void registerEvents() {

        mTitleBar.initDefaultTitleBar("", resources.getString(R.string.setname));
        mTitleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightContent("完成");
        mTitleBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownName != null && shownName.equals(et_remark.getText().toString())) {
                    // The shortened name was not edited, so there is nothing to save.
                    finish();
                    return;
                }
                // The name is trimmed before it is sent. The returned id is kept so that only the
                // matching reply is handled. The wait dialog stays open until onContactNotify
                // hides it.
                String newName = et_remark.getText().toString().trim();
                taskId = IMOApp.getApp().getContactManager()
                        .alterContactRemarkName(uId, newName);
                ShowWaitingDialog("");
            }
        });

        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the field is non-empty. The counter shows
                // the untrimmed length.
                if (et_remark.getText().toString().length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.INVISIBLE);
                }

                tv_num.setText(et_remark.length() + "/16");
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the delete icon and resets
                // the counter to "0/16".
                et_remark.setText("");
            }
        });
    }


    public void onContactNotify(ContactNoticeInfo info) {
        // type 5: result of altering a contact's remark name
        if (info != null
                && info.getType() == 5
                && info.getResult().getTransId() == taskId) {
            AlterContactRemarkNameResult rs = (AlterContactRemarkNameResult) info
                    .getResult();
            // Only notices carrying this screen's own request id reach here; the screen closes
            // on success and takes the failure path otherwise.
            if (rs.isSuccess()) {


                HideWaitDialog();

                // After a successful rename, the cached head picture entry for this uid is removed
                // before the screen closes.
                IMOLoadUserHeadPic.getInstance().removeHeadCache(uId);
                finish();
            } else {
                HideWaitDialog();
                // A failure is posted to the UI handler rather than shown here, and MyHandleMsg
                // turns it into the toast.
                getMyUIHandler().sendEmptyMessage(MODIFYFAILED);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Binds by the method name "onContactNotify", so renaming that method stops notices from
        // arriving.
        IMOApp.getApp().getContactManager().evt_onContactNotify.Bind(this,"onContactNotify");

    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getApp().getContactManager().evt_onContactNotify.UnBind(this);
    }

}
