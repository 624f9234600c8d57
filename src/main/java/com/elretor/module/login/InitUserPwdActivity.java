package com.elretor.module.login;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.bindphone.PhoneAccountManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;

/**
 * 类描述：重置密码
 */
public class InitUserPwdActivity extends AbsBaseActivity {

    /**
     * 密码输入框
     */
    EditText passwordInput;

    /**
     * 显示密码复选框
     */
    private CheckBox showPasswordBox;

    /**
     * 确认设置密码按钮
     */
    private Button resetButton;

    /**
     * 密码hit警示文本信息
     */
    private TextView pwdAlertView;

    /**
     * 管理密码重置接口
     */
    private PhoneAccountManager resetManager;

    @Override
    protected void installViews() {
        // Reports the entry event once each time the screen is built, before the views are bound.
        setContentView(R.layout.init_pwd_activity);
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.force_change_password_reset_your_password_enter_times));
        this.passwordInput = (EditText) findViewById(R.id.et_pwd);
        this.showPasswordBox = (CheckBox) findViewById(R.id.cb_show_pwd);
        this.resetButton = (Button) findViewById(R.id.bt_reset);
        this.pwdAlertView = (TextView) findViewById(R.id.tv_pwd_alert);
        this.mTitleBar.initTitle("", getResources().getString(R.string.reset_password));
        // The manager is created here and gets its result listener in registerEvents, so
        // registerEvents must run after this.
        this.resetManager = new PhoneAccountManager();
    }

    @Override
    protected void registerEvents() {
        this.showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener2(this));
        this.resetButton.setOnClickListener(new ConfirmClickListener(this));
        // The outcome of resetPasswordByToken is delivered to SetPwdCallback.
        this.resetManager.setSetPwdListener(new SetPwdCallback(this));
        // The title bar's left button is wired to LogoutClickListener, not to a plain close.
        this.mTitleBar.setLeftBtnListener(new LogoutClickListener(this));
    }

    /**
     * 校验并提交新密码
     */
    public void submitReset() {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.force_change_password_reset_your_password_reset_button_click));
        String password = this.passwordInput.getText().toString();
        // A valid password has 6 to 20 characters inclusive and no Chinese characters; for
        // example, "abc12" has only 5 characters and shows a red hint under the field instead of
        // being sent.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20 || AppUtils.containsChinese(password)) {
            this.pwdAlertView.setTextColor(getResources().getColor(R.color.password_wrong_notice));
            this.pwdAlertView.setText(R.string.pwd_err_length_of_the_pwd_suggestions);
            return;
        }
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        // A password equal to the value from getDeviceInfo is refused with a toast, and no request
        // is sent.
        if (password.equals(loginCache.getDeviceInfo())) {
            ToastUtil.showCustomToastTitleRes(this.mContext, R.string.err, "密码不能与初始密码相同", 0, false);
            return;
        }
        ShowWaitingDialog("正在重置");
        // The account, new password and encoded token all come from the shared login cache.
        this.resetManager.resetPasswordByToken(loginCache.getInputAccount(), password, loginCache.getEncodedToken());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key press, key code 4 with repeat count 0, finishes the screen and
        // consumes the key; repeats from a held key and all other keys go to the superclass.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }
}
