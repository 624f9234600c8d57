package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.jsapi.ui.file.JsImagePreviewActivity;
import com.elretor.jsapi.ui.map.JsPickLocationActivity;
import com.elretor.jsapi.ui.map.JsViewLocationActivity;
import com.elretor.jsapi.ui.qrcode.JsQRCaptureActivity;
import com.elretor.module.picture.PictureListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The JS APIs a page calls (device.notification.close among them), through WebViewActivity's bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest {

    private static JSONObject o(Object... kv) throws Exception {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    /** runtime.permission.requestAuthCode answers the page with the code the server gave the logged-in user. */
    @Test
    public void requestAuthCodeAnswersTheServersCode() throws Exception {
        E2E e2e = E2E.start();
        try {
            E2E.loginToMain(E2E.ALICE, "alice123");
            Page page = new Page("runtime.permission.requestAuthCode");
            JSONObject got = page.answer(page.send("runtime.permission.requestAuthCode", o("corpId", "1001")), 10000);
            assertNotNull("no auth code", got);
            assertEquals("0", got.getString("errcode"));
            assertEquals(16, got.getJSONObject("data").getString("code").length());
        } finally {
            e2e.stop();
        }
    }

    @Test
    public void geolocationAnswersTheDevicesFix() throws Exception {
        shadowOf(E2E.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(25f);
        fix.setAltitude(400);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) E2E.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);

        Page page = new Page("device.geolocation.get");
        // coordinate 1: the page wants WGS-84 back (the app asks the SDK for GCJ-02 and converts)
        JSONObject got = page.answer(page.send("device.geolocation.get", o("targetAccuracy", 100, "coordinate", 1)), 5000);
        assertNotNull("no location answer", got);
        assertEquals("0", got.getString("errcode"));
        JSONObject at = got.getJSONObject("data");
        assertEquals(31.2304, at.getDouble("latitude"), 0.0005);
        assertEquals(121.4737, at.getDouble("longitude"), 0.0005);
        assertEquals(25, at.getDouble("accuracy"), 0.01);
        assertEquals("gps", at.getString("provider"));
    }

    @Test
    public void navigationSetsTitleAndRightButtonAndCloses() throws Exception {
        Page page = new Page("biz.navigation.setTitle", "biz.navigation.setRight", "biz.navigation.close");
        page.send("biz.navigation.setTitle", o("title", "Leave form"));
        assertEquals("Leave form", ((TextView) page.activity.findViewById(R.id.tv_title)).getText().toString());
        String right = page.send("biz.navigation.setRight", o("text", "Save", "control", true));
        TextView button = page.activity.findViewById(R.id.js_navigation_bar).findViewById(R.id.btn_right);
        assertEquals("Save", button.getText().toString());
        assertNull(page.answer(right, 100));
        button.performClick();
        assertEquals("0", page.answer(right, 1000).getString("errcode"));
        page.send("biz.navigation.close", new JSONObject());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void mapViewAndLocateOpenTheMapScreens() throws Exception {
        Page page = new Page("biz.map.view", "biz.map.locate");
        page.send("biz.map.view", o("latitude", "39.9", "longitude", "116.4", "title", "Head office"));
        Intent view = E2E.nextStarted(JsViewLocationActivity.class, 1000);
        assertEquals("116.4,39.9", view.getStringExtra("location"));
        assertEquals("Head office", view.getStringExtra("name"));
        page.send("biz.map.locate", o("latitude", "39.9", "longitude", "116.4"));
        Intent pick = E2E.nextStarted(JsPickLocationActivity.class, 1000);
        assertEquals(39.9, pick.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.4, pick.getDoubleExtra("longtitude", 0), 1e-9);
        assertTrue(pick.getIntExtra("jsCallBack", -1) > 0);
    }

    @Test
    public void datepickerAndChosenAnswerThePick() throws Exception {
        Page page = new Page("biz.util.datepicker", "biz.util.chosen");
        String date = page.send("biz.util.datepicker", o("format", "yyyy-MM-dd", "value", "2026-12-24"));
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.datepicker_btsure).performClick();
        JSONObject got = page.answer(date, 1000);
        assertEquals("2026-12-24", got.getJSONObject("data").getString("value"));
        assertFalse(picker.isShowing());

        JSONArray source = new JSONArray().put(o("key", "Annual leave", "value", "1")).put(o("key", "Sick leave", "value", "2"));
        String chosen = page.send("biz.util.chosen", o("source", source));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView column = (ListView) ((android.view.ViewGroup) sheet.findViewById(R.id.ll_parent)).getChildAt(0);
        column.performItemClick(null, 1, 1);
        sheet.findViewById(R.id.tv_right).performClick();
        assertEquals("2", page.answer(chosen, 1000).getJSONObject("data").getString("value"));
    }

    @Test
    public void utilOpensPreviewScanAndPictureScreens() throws Exception {
        Page page = new Page("biz.util.previewImage", "biz.util.scan", "biz.util.uploadImage", "biz.util.open");
        page.send("biz.util.previewImage", o("urls", new JSONArray().put("http://h/a.png").put("http://h/b.png"), "current", "http://h/b.png"));
        Intent preview = E2E.nextStarted(JsImagePreviewActivity.class, 1000);
        assertEquals(2, preview.getStringArrayExtra("urls").length);
        assertEquals("http://h/b.png", preview.getStringExtra("current"));
        page.send("biz.util.scan", o("scanType", "qrCode", "needResult", 1));
        assertEquals(1, E2E.nextStarted(JsQRCaptureActivity.class, 1000).getIntExtra("needResult", 0));
        // at most 9 pictures
        page.send("biz.util.uploadImage", o("multiple", true, "max", 12));
        assertEquals(9, E2E.nextStarted(PictureListActivity.class, 1000).getIntExtra("max_select_count", 0));
        // nobody of that id in the local org: the page is told
        JSONObject open = page.call("biz.util.open", o("name", "profile", "params", o("id", "nobody", "corpId", "1001")));
        assertEquals("-1", open.getString("errcode"));
    }

    @Test
    public void openWithoutParamsTellsThePage() throws Exception {
        Page page = new Page("biz.util.open");
        assertEquals("-1", page.call("biz.util.open", o("name", "profile")).getString("errcode"));
    }

    @Test
    public void actionSheetWithTitleAnswersTheTappedButtonsIndex() throws Exception {
        Page page = new Page("device.notification.actionSheet");
        String sheet = page.send("device.notification.actionSheet", o("title", "Share to", "cancelButton", "Cancel",
                "otherButtons", new JSONArray().put("Chat").put("Mail")));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // the first button, below the title's header row
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(0, page.answer(sheet, 1000).getJSONObject("data").getInt("buttonIndex"));
    }

    @Test
    public void configWithoutApiListStillAnswers() throws Exception {
        Page page = new Page();
        JSONObject got = page.call("config", o("corpId", "1", "agentId", "2", "timeStamp", "3"));
        assertNotNull("config never answered", got);
        assertEquals("-2", got.getString("errcode"));
    }

    @Test
    public void notificationCloseEndsThePreloader() throws Exception {
        Page page = new Page();
        page.send("device.notification.showPreloader", o("text", "Loading", "showIcon", true));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        JSONObject got = page.call("device.notification.close", new JSONObject());
        assertEquals("0", got.getString("errcode"));
        assertFalse(waiting.isShowing());
    }

    /** privateapi.getUserInfo answers the page with the logged-in user of the own company. */
    @Test
    public void getUserInfoAnswersTheOwnUser() throws Exception {
        E2E e2e = E2E.start();
        try {
            E2E.loginToMain(E2E.ALICE, "alice123");
            Page page = new Page("privateapi.getUserInfo");
            JSONObject me = page.call("privateapi.getUserInfo", new JSONObject()).getJSONObject("data");
            assertEquals("Alice Wang", me.getString("name"));
            assertEquals(e2e.probe.uidOf("alice"), me.getInt("uid"));
            assertEquals("acme", me.getString("caccount"));
        } finally {
            e2e.stop();
        }
    }
}
