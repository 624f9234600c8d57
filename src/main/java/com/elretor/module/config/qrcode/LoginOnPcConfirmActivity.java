/*
 * Asks the user to confirm a desktop login authorized by a scanned QR code. installViews binds the
 * views and reads the "qrkey" extra. registerEvents wires back, confirm and cancel. bindEvents and
 * unBindEvents attach and detach the QR login authorize delegate. A status of 3 from the QR
 * manager leads to BackClickListener running on the UI thread. dispose drops the view references
 * after the base class cleanup.
 */
package com.elretor.module.config.qrcode;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.task.DelegateRegistry;

public class LoginOnPcConfirmActivity extends AbsBaseActivity {

    private RelativeLayout backLayout;
    private Button confirmButton;
    private TextView cancelText;
    LinearLayout confirmLayout;
    RelativeLayout outOfDateLayout;
    /**
     * Sent with the authorization request by LoginPcConfirmListener; it is "" when the intent has
     * no extras.
     */
    String qrKey;

    @Override
    protected void installViews() {
        setContentView(R.layout.login_on_pc_confirm_layout);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        confirmButton = (Button) findViewById(R.id.bt_login_confirm);
        cancelText = (TextView) findViewById(R.id.tv_cancle_login);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
        outOfDateLayout = (RelativeLayout) findViewById(R.id.rl_tdcode_out_of_date);

        // If no bundle came with the intent, the key falls back to "". If a bundle has no "qrkey",
        // getString returns null.
        Bundle bundle = getIntent().getExtras();
        if(null!=bundle){
            qrKey = bundle.getString("qrkey");
        }else {
            qrKey = "";
        }
    }

    @Override
    protected void registerEvents() {
        // Relies on installViews having already assigned these views; if they were null, this
        // would throw a NullPointerException.
        backLayout.setOnClickListener(new LoginPcBackListener(this));
        confirmButton.setOnClickListener(new LoginPcConfirmListener(this));
        cancelText.setOnClickListener(new LoginPcCancelListener(this));

    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // The delegate is bound by method name, so the string must keep matching
        // onQrLoginAuthorizeRequest below.
        DelegateRegistry.getInstance().qrLoginAuthorizeDelegate.bind(this,"onQrLoginAuthorizeRequest");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Unbinding here stops the delegate from calling back into this screen after its events
        // are released.
        DelegateRegistry.getInstance().qrLoginAuthorizeDelegate.unbind(this);
    }

    /**
     * The content argument is not read; the status comes from the QR manager instead.
     */
    public void onQrLoginAuthorizeRequest(String content) {
        //授权时通知时取得授权状态
        int status = IMOApp.getInstance().getQRManager().a().a();
        if(status==3){
            // Posted with runOnUiThread because the delegate may call this method off the UI
            // thread.
            runOnUiThread(new BackClickListener(this));
        }
    }

    @Override
    protected void dispose() {
        // Base cleanup runs first, then the view references are cleared.
        super.dispose();
        backLayout = null;
        confirmButton = null;
        cancelText = null;
        confirmLayout = null;
        outOfDateLayout = null;
    }

}
