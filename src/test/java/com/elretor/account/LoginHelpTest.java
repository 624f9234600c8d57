package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.elretor.R;
import com.elretor.module.login.AccountHelperActivity;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.welcome.IndexPagerActivity;
import com.elretor.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** From the login screen, without a server: the account-help page, the guide pages, QQ and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelpTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static LoginActivity login() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The login screen's help link opens the help page; the page's own "back" (imo.goBack) closes it. */
    @Test
    public void helpLinkOpensTheHelpPage() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_account_help).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountHelperActivity.class.getName(), i.getComponent().getClassName());
        AccountHelperActivity help = open(AccountHelperActivity.class, i);
        WebView web = help.findViewById(R.id.wv_helper);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/personal/loginQuiz/main.html"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        Object bridge = shadowOf(web).getJavascriptInterface("imo");
        Method goBack = bridge.getClass().getMethod("goBack");
        goBack.invoke(bridge);
        assertTrue(help.isFinishing());
    }

    /** The guide shows its start button on the last page only; the button leads to the login screen. */
    @Test
    public void guideStartButtonShowsOnTheLastPageAndOpensLogin() {
        IndexPagerActivity guide = open(IndexPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexPagerActivity.class));
        ViewPager pager = guide.findViewById(R.id.vp_index);
        View start = guide.findViewById(R.id.btn_index_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** QQ and WeChat sign-in go to their SDKs; a refusal (the stand-ins refuse) ends in the error toast, no login starts. */
    @Test
    public void refusedQqOrWeChatSignInShowsTheErrorAndLogsNothingIn() {
        LoginActivity login = login();
        for (int button : new int[]{R.id.iv_qq_login, R.id.iv_wechat_login}) {
            com.elretor.e2e.E2E.idle(2100); // the app shows at most one toast in 2 s (ToastUtil)
            ShadowToast.reset();
            login.findViewById(button).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNotNull(ShadowToast.getLatestToast());
            assertTrue(com.elretor.e2e.E2E.showsText(ShadowToast.getLatestToast().getView(), "授权错误"));
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        }
    }

    /** WeChat's answer (its intent form) reaches the entry screen: a cancelled sign-in says so; every answer closes it. */
    @Test
    public void weChatAnswerIsReadAndTheEntryScreenCloses() {
        Intent cancelled = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        cancelled.putExtra("_wxapi_command_type", 1);
        cancelled.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
        WXEntryActivity entry = open(WXEntryActivity.class, cancelled);
        assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, WXEntryActivity.lastResp.errCode);
        assertTrue(entry.isFinishing());

        Intent ok = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        ok.putExtra("_wxapi_command_type", 1);
        ok.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
        ShadowToast.reset();
        assertTrue(open(WXEntryActivity.class, ok).isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(BaseResp.ErrCode.ERR_OK, WXEntryActivity.lastResp.errCode);
    }
}
