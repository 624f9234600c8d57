package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.DebugTestActivity;
import com.elretor.appconfig.DebugConfig;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.config.FontSetActivity;
import com.elretor.module.config.qrcode.CaptureActivity;
import com.elretor.module.config.qrcode.LoginOnPcConfirmActivity;
import com.elretor.module.login.InitUserPwdActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.login.RegisterActivity;
import com.elretor.module.organize.QrCodeJoinOrganizeActivity;
import com.elretor.util.LoginUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/** The login, register and password screens' checks, the font size, scanned-text routing and the debug panel, without a server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** The account a login saved shows in the drop-down; its cross removes it from the list and the store. */
    @Test
    public void rememberedAccountIsListedAndCanBeRemoved() {
        LocalCacheHelper.getInstance().getLoginCache().prepareLogin("", "carol", "carol123");
        LoginUtil.saveLoginInfo("Carol");
        LoginActivity login = open(LoginActivity.class);
        EditText account = login.findViewById(R.id.et_account);
        assertEquals("carol", account.getText().toString());

        login.findViewById(R.id.btn_pull_down).performClick();
        ListView list = login.findViewById(R.id.lv_account);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Carol", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

        row.findViewById(R.id.iv_login_cancel).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("null", PrefsUtil.getLoginInfo("carol"));
        assertEquals("", account.getText().toString());
    }

    /** An empty password is refused on the screen; no login is prepared. */
    @Test
    public void emptyPasswordIsRefused() {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("erin");
        ((EditText) login.findViewById(R.id.et_password)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNotEquals("erin", LocalCacheHelper.getInstance().getLoginCache().getInputAccount());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    /** "next" stays off until the phone has 11 digits; the number is grouped 3-4-4 as typed. */
    @Test
    public void registerRefusesAShortPhoneNumber() {
        RegisterActivity register = open(RegisterActivity.class);
        EditText phone = register.findViewById(R.id.et_process);
        Button next = register.findViewById(R.id.bt_process);
        phone.setText("1381234567");
        assertFalse(next.isEnabled());
        phone.append("8");
        assertEquals("138 1234 5678", phone.getText().toString());
        assertTrue(next.isEnabled());
    }

    /** A too short password and the initial password itself are refused; nothing is sent. */
    @Test
    public void initialPasswordRefusesShortOrUnchangedPassword() {
        LocalCacheHelper.getInstance().getLoginCache().prepareLogin("", "dave", "init123");
        InitUserPwdActivity screen = open(InitUserPwdActivity.class);
        EditText pwd = screen.findViewById(R.id.et_pwd);
        TextView alert = screen.findViewById(R.id.tv_pwd_alert);
        pwd.setText("12345");
        screen.findViewById(R.id.bt_reset).performClick();
        assertEquals(screen.getString(R.string.pwd_err_length_of_the_pwd_suggestions), alert.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        pwd.setText("init123");
        screen.findViewById(R.id.bt_reset).performClick();
        assertNull("a reset was started with the initial password", ShadowDialog.getLatestDialog());
    }

    /** The font size chosen is saved and shown again when the screen reopens. */
    @Test
    public void fontSizeIsSavedAndShownAgain() {
        FontSetActivity font = open(FontSetActivity.class);
        font.findViewById(R.id.rl_font_size_h).performClick();
        assertEquals("大", PrefsUtil.getFontSize());
        FontSetActivity again = open(FontSetActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_font_size_h).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_font_size_m).getVisibility());
    }

    /** The login logo's long-press opens the debug panel; its environment switch flips the environment and saves it where DebugConfig reads it back. */
    @Test
    public void debugPanelEnvironmentToggleIsSaved() {
        int envType = ServerConfig.getEnvType();
        try {
            ServerConfig.setEnvType(0);
            LoginActivity login = open(LoginActivity.class);
            login.findViewById(R.id.iv_corp_logo).performLongClick();
            Intent panel = Shadows.shadowOf(login).getNextStartedActivity();
            assertEquals(DebugTestActivity.class.getName(), panel.getComponent().getClassName());
            DebugTestActivity debug = Robolectric.buildActivity(DebugTestActivity.class, panel).setup().get();
            debug.findViewById(R.id.siv_version).performClick();
            assertTrue(ServerConfig.isOverseasEnv());
            ServerConfig.setEnvType(0);
            DebugConfig.loadDebugConfig();
            assertEquals(1, ServerConfig.getEnvType());
        } finally {
            ServerConfig.setEnvType(envType);
        }
    }

    private static Intent scan(String text) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).create().get();
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(capture).getNextStartedActivity();
    }

    private static String qrData(String json) throws Exception {
        return "http://qr.example/j?qrdata=" + URLEncoder.encode(json, "UTF-8");
    }

    /** A scanned text is routed by its content: user card, company, PC login; unknown text stays. */
    @Test
    public void scannedCodeOpensTheMatchingScreen() throws Exception {
        Intent card = scan(qrData("{\"type\":3,\"uid\":15,\"cid\":7}"));
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(15, card.getIntExtra("uid", 0));
        assertEquals(7, card.getIntExtra("cid", 0));
        assertTrue(card.getBooleanExtra("auto_add_flag", false));

        Intent corp = scan(qrData("{\"type\":4,\"cid\":987654}"));
        assertEquals(QrCodeJoinOrganizeActivity.class.getName(), corp.getComponent().getClassName());

        String pc = "http://login.example.com/pc?qrkey=abcdef123";
        Intent login = scan(pc);
        assertEquals(LoginOnPcConfirmActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("abcdef123", login.getStringExtra("qrkey"));

        assertNull(scan("just some words"));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).create().get();
        View invalid = capture.findViewById(R.id.tv_invalide_tdcode);
        assertEquals("the invalid-code tip shows before a scan", View.GONE, invalid.getVisibility());
        capture.handleDecode(new Result("just some words", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(View.VISIBLE, invalid.getVisibility());
    }
}
