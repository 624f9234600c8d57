package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.corp.WorkBenchManager;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.workbench.ApproveListActivity;
import com.elretor.module.workbench.BannerImgItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The workbench tab shows the company's apps, the approvals' entry among them; an approval waiting for alice shows as a badge on its tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // the four tiles in view at once
public class WorkbenchTabTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    static int tile(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (E2E.showsText(grid.getChildAt(i), name)) return i;
        return -1;
    }

    static String badge(GridView grid, String name) {
        int i = tile(grid, name);
        TextView count = grid.getChildAt(i).findViewById(R.id.tv_app_msg_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void appGridShowsTheAppsAndAnApprovalBadge() throws Exception {
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(2), 2, 2);
        E2E.idle(500);
        GridView grid = main.findViewById(R.id.gv_apps);
        for (String app : new String[]{"考勤", "公告", "审批", "日程"}) assertTrue(app, tile(grid, app) >= 0);
        assertEquals("", badge(grid, "审批"));
        // no banner published: the default picture shows
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_banner_default).getVisibility());

        int pos = tile(grid, "审批");
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        Intent list = E2E.nextStarted(ApproveListActivity.class, 3000);
        assertNotNull(list);
        assertEquals("approval", list.getStringExtra("app_mark"));
        assertTrue(list.getStringExtra("token").length() > 0);
        ApproveListActivity approvals = E2E.open(ApproveListActivity.class, list);
        E2E.idle(500);

        // bob's client sends alice an approval while her list is open; the page finds it and tells the app
        Approvals.send(e2e.probe.uidOf("bob"), e2e.probe.uidOf("alice"), "Trip to Berlin");
        approvals.onApproveListNotEmpty();
        assertTrue("no badge on the approval tile", E2E.waitFor(10000, () -> "1".equals(badge(grid, "审批"))));
        assertEquals("", badge(grid, "公告"));
    }

    /** A banner sent without start and end time shows, also after a banner whose time is over. */
    @Test
    public void bannerWithoutTimeShowsAfterAnEndedOne() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String json = new JSONObject().put("datas", new JSONArray()
                .put(new JSONObject().put("imageUrl", "http://127.0.0.1/b/1.png").put("linkUrl", "http://127.0.0.1/b/1.html")
                        .put("sort", "1").put("start_at", String.valueOf(now - 7200)).put("end_at", String.valueOf(now - 3600)))
                .put(new JSONObject().put("imageUrl", "http://127.0.0.1/b/2.png").put("linkUrl", "http://127.0.0.1/b/2.html")
                        .put("sort", "2"))).toString();
        WorkBenchManager bench = IMOApp.getInstance().getWorkBenchManager();
        List shown = bench.filterActiveBanners(bench.parseBanners(json));
        assertEquals(1, shown.size());
        assertEquals("http://127.0.0.1/b/2.png", ((BannerImgItem) shown.get(0)).getImageUrl());
    }
}
