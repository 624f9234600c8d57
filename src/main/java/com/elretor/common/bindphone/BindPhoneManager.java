/*
 * Runs the daily bind-phone check and the phone bind request for the logged-in user through one
 * lazily created instance. checkBindPhone submits a CheckRequestTask unless a check already
 * succeeded today, tracked by a lastCheck date in preferences keyed by the user id. That task
 * saves the server's remind count and, when told to show, calls checkListener, which by default is
 * a CheckResultHandler that opens the bind guide screen. bindPhone submits a BindRequestTask whose
 * outcome goes to verifyListener, so callers set it first. Both tasks read logTag and
 * timeoutMillis from here.
 */
package com.elretor.common.bindphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BindPhoneManager {

    public interface BindCheckListener {
        void onCheckSuccess(boolean show, boolean forceUser, String alertText, String messageText);

        void onCheckFailed();
    }

    public interface BindVerifyListener {

        /**
         * 验证成功
         */
        void onVerifySuccess();

        /**
         * 验证失败
         * @param retCode
         * @param bindedCorp 已经绑定的公司
         * @param bindedName 已绑定的用户名
         * @param bindCorp 验证的公司
         * @param bindName 验证的用户名称
         */
        void onVeryfyFailed(int retCode, String bindedCorp, String bindedName, String bindCorp,
                            String bindName);
    }
    String logTag = "ImoBindPhone";
    /**
     * Created on the first getInstance call; resetInstance drops it so the next call builds a
     * fresh one with a new default check handler and no verify listener.
     */
    private static BindPhoneManager instance;

    /**
     * Timeout in milliseconds that both request tasks pass to HttpUtil.getText.
     */
    int timeoutMillis = 5000;

    BindCheckListener checkListener = new CheckResultHandler(this);
    BindVerifyListener verifyListener;

    public static BindPhoneManager getInstance() {
        if (instance == null)
            instance = new BindPhoneManager();

        return instance;
    }

    /**
     * The preferences file name ends in the current uid, so each user keeps their own count;
     * commit writes it synchronously.
     */
    public static void saveRemindCount(int count) {
        Editor editor =
                IMOApp
                        .getApp()
                        .getSharedPreferences(
                                "remind_count_server"
                                        + NetworkConstants.uid,
                                Context.MODE_PRIVATE).edit();
        editor.putInt("remind_count_server", count);
        editor.commit();

    }

    /**
     * Returns 0 when no count has been saved for the current uid.
     */
    public static int getRemindCount() {
        return IMOApp
                .getApp()

                .getSharedPreferences(
                        "remind_count_server"
                                + NetworkConstants.uid, Context.MODE_PRIVATE).getInt(
                        "remind_count_server", 0);
    }

    /**
     * 设置绑定验证监听器
     * 
     * @param listener
     * 
     */
    public void setVerifyListener(BindVerifyListener listener) {
        this.verifyListener = listener;
    }

    /**
     * 发起绑定验证检查，当天已检查过则不再请求
     */
    public void checkBindPhone() {
        SharedPreferences sp =
                IMOApp.getApp().getSharedPreferences("IMO_BIND_PHONE_CHECK" +
                        NetworkConstants.uid, Context.MODE_PRIVATE);
        // lastCheck is written only by a successful, non-enforced check, so a failed or enforced
        // check leaves today unmarked and the next call asks again.
        String lastCheck = sp.getString("lastCheck", "");
        // Comparison is by local calendar day: a second call on the same day formats the same
        // string and sends nothing.
        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean isNewerCheck = !curDate.equalsIgnoreCase(lastCheck);

        if (isNewerCheck) {
            CheckRequestTask task = new CheckRequestTask(this);
            task.submit();
        }
    }

    /**
     * 绑定手机号码
     * 
     * @param mobileNumber
     * @param code
     * @param enforce true=强制绑定 ; false=非强制绑定
     */
    public void bindPhone(String mobileNumber, String code, boolean enforce) {
        // BindRequestTask casts objects[0..2] back as String, String, Boolean, so the argument
        // order must stay number, code, enforce.
        new BindRequestTask(this).submit(mobileNumber, code, enforce);
    }

    /**
     * 复位
     */
    public void resetInstance() {
        // Only the static reference is cleared; this object and any task still holding it keep
        // working with their current listeners.
        instance = null;
    }
}
