package com.elretor.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.jsapi.orgselect.OrgSelectWrapperActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page asks alice to pick from the org; the picked department comes back, and the saved choice is offered next time. */
@RunWith(RobolectricTestRunner.class)
public class OrgChooseTest {
    private E2E e2e;

    @Before
    public void setUp() {
        e2e = E2E.start();
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    @Test
    public void pickedDepartmentReturnsToThePageAndIsRemembered() throws Exception {
        E2E.loginToMain(E2E.ALICE, "alice123");
        E2E.idle(2000); // the org tree arrives after login
        Page page = new Page("biz.contact.complexChoose", "biz.contact.saveChooseRecord");
        String id = page.send("biz.contact.complexChoose", new JSONObject().put("startWithDepartmentId", "2").put("getUid", true));
        Intent start = E2E.nextStarted(OrgSelectWrapperActivity.class, 2000);
        assertNotNull(start);
        OrgSelectWrapperActivity picker = E2E.open(OrgSelectWrapperActivity.class, start);
        ListView rows = picker.findViewById(R.id.list_choice);
        assertEquals(2, rows.getAdapter().getCount()); // nothing saved yet: the two fixed rows
        // row 0: the whole department the page started from
        rows.performItemClick(null, 0, 0);
        shadowOf(page.activity).receiveResult(start, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        JSONObject got = page.answer(id, 2000);
        assertNotNull("the page got no answer", got);
        assertEquals("0", got.getString("errcode"));
        JSONObject dept = got.getJSONObject("data").getJSONArray("department").getJSONObject(0);
        assertEquals("2", dept.getString("id"));
        assertEquals("Sales", dept.getString("name"));

        assertEquals("0", page.call("biz.contact.saveChooseRecord", new JSONObject()).getString("errcode"));
        page.send("biz.contact.complexChoose", new JSONObject().put("startWithDepartmentId", "2"));
        OrgSelectWrapperActivity again = E2E.open(OrgSelectWrapperActivity.class, E2E.nextStarted(OrgSelectWrapperActivity.class, 2000));
        // two fixed rows, the separator and the saved choice
        assertEquals(4, ((ListView) again.findViewById(R.id.list_choice)).getAdapter().getCount());
    }
}
