package com.elretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.elretor.R;
import com.elretor.dto.UserProfileItem;
import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.config.ChangeGenderActivity;
import com.elretor.module.config.ChangeUserInfoActivity;
import com.elretor.module.config.EditPersonFileActivity;
import com.elretor.module.config.PersonalDetailActivity;
import com.elretor.module.config.PosDescActivity;
import com.elretor.module.config.WorkSignActivity;
import com.elretor.view.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/** Edit my name, gender, phone, mail, head picture, work signature and position description from my profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private E2E e2e;
    private MainActivityGroup main;
    private PersonalDetailActivity profile;

    @Before
    public void setUp() {
        e2e = E2E.start();
        MainActivityGroup.setCurrentTab(0);
        main = E2E.loginToMain(E2E.ALICE, "alice123");
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(4), 4, 4);
        E2E.idle(500);
        main.findViewById(R.id.rl_employeeDetail).performClick();
        profile = E2E.open(PersonalDetailActivity.class, E2E.nextStarted(PersonalDetailActivity.class, 2000));
        E2E.idle(300);
    }

    @After
    public void tearDown() {
        e2e.stop();
    }

    /** Hands a finished screen's result back to the screen that started it, as the host does. */
    private static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The signature typed on the sign screen is saved by the server and shown on my profile. */
    @Test
    public void workSignatureIsSavedAndShown() {
        profile.findViewById(R.id.siv_user_worksign).performClick();
        Intent i = E2E.nextStarted(WorkSignActivity.class, 2000);
        assertNotNull("the sign screen did not open", i);
        WorkSignActivity sign = E2E.open(WorkSignActivity.class, i);
        ((EditText) sign.findViewById(R.id.et_content)).setText("Customers first");
        sign.findViewById(R.id.btn_right_textview).performClick();
        assertTrue("the server did not take the sign", E2E.waitFor(10000, sign::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        returnResult(profile, i, sign);
        assertTrue("my profile does not show the new sign", E2E.waitFor(5000,
                () -> E2E.showsText(profile.findViewById(R.id.siv_user_worksign), "Customers first")));
    }

    /** Edit, name: an empty name is refused on the screen; a new one is saved and comes back from the server. */
    @Test
    public void nameIsChangedFromEditProfile() {
        profile.findViewById(R.id.ll_edit).performClick();
        EditPersonFileActivity edit = E2E.open(EditPersonFileActivity.class, E2E.nextStarted(EditPersonFileActivity.class, 2000));
        edit.findViewById(R.id.user_details_name).performClick();
        Intent i = E2E.nextStarted(ChangeUserInfoActivity.class, 2000);
        assertNotNull("the name screen did not open", i);
        assertEquals(3, i.getIntExtra("type", 0));
        assertEquals("Alice Wang", i.getStringExtra("oldInfo"));
        ChangeUserInfoActivity change = E2E.open(ChangeUserInfoActivity.class, i);
        EditText name = change.findViewById(R.id.et_enter_name);

        name.setText("   ");
        change.findViewById(R.id.tv_change_name_complete).performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof ConfirmDialog && error.isShowing());
        assertTrue(E2E.showsText(error.getWindow().getDecorView(), change.getString(R.string.name_not_allowed_empty)));
        error.dismiss();

        name.setText("Alice Wong");
        change.findViewById(R.id.tv_change_name_complete).performClick();
        assertTrue("the server did not take the name", E2E.waitFor(10000, change::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("Alice Wong", shadowOf(change).getResultIntent().getStringExtra("newInfo"));
        returnResult(edit, i, change);
        assertTrue("the new name did not come back", E2E.waitFor(5000,
                () -> E2E.showsText(edit.findViewById(R.id.user_details_name), "Alice Wong")));
    }

    /** The position description typed is saved by the server and shown on my profile. */
    @Test
    public void positionDescriptionIsSavedAndShown() {
        profile.findViewById(R.id.ll_pos_desc).performClick();
        PosDescActivity desc = E2E.open(PosDescActivity.class, E2E.nextStarted(PosDescActivity.class, 2000));
        ((EditText) desc.findViewById(R.id.et_content)).setText("Runs the company");
        desc.findViewById(R.id.btn_right_textview).performClick();
        assertTrue("the server did not take it", E2E.waitFor(10000, desc::isFinishing));
        assertTrue("my profile does not show it", E2E.waitFor(5000, () -> E2E.showsText(profile.findViewById(R.id.tv_pos_desc), "Runs the company")));
    }

    /** Edit: gender, desk phone and mail are saved by the server and come back; a new head picture is uploaded. */
    @Test
    public void genderTelMailAndHeadPictureAreSaved() throws Exception {
        profile.findViewById(R.id.ll_edit).performClick();
        EditPersonFileActivity edit = E2E.open(EditPersonFileActivity.class, E2E.nextStarted(EditPersonFileActivity.class, 2000));
        edit.findViewById(R.id.user_details_sex).performClick();
        Intent g = E2E.nextStarted(ChangeGenderActivity.class, 2000);
        ChangeGenderActivity gender = E2E.open(ChangeGenderActivity.class, g);
        gender.findViewById(R.id.rl_male).performClick();
        returnResult(edit, g, gender);
        String[][] rows = {{"siv_my_tel_number", "et_enter_tel", "010-5550111"}, {"siv_email", "et_enter_name", "alice@acme.net"}};
        for (String[] row : rows) {
            edit.findViewById(id(row[0])).performClick();
            Intent i = E2E.nextStarted(ChangeUserInfoActivity.class, 2000);
            ChangeUserInfoActivity change = E2E.open(ChangeUserInfoActivity.class, i);
            ((EditText) change.findViewById(id(row[1]))).setText(row[2]);
            change.findViewById(R.id.tv_change_name_complete).performClick();
            assertTrue("the server did not take " + row[2], E2E.waitFor(10000, change::isFinishing));
            returnResult(edit, i, change);
        }
        int me = e2e.probe.uidOf("alice");
        assertTrue("the server's profile did not change", E2E.waitFor(10000, () -> {
            UserProfileItem p = IMOApp.getInstance().getUserManager().getUserExtInfo(me, 1001);
            return p != null && p.getGender() == 1 && "010-5550111".equals(p.getTel()) && "alice@acme.net".equals(p.getEmail());
        }));

        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(edit, 3, Activity.RESULT_OK, new Intent().putExtra("data", picture)); // the host hands back the crop
        URL stored = new URL("http://127.0.0.1:5722/corpmgr/Smart/UI/Corp_DownLoadUI.php?cid=1001&uid=" + me + "&type=1");
        assertTrue("the stand-in holds no head picture", E2E.waitFor(10000, () -> {
            try {
                return ((HttpURLConnection) stored.openConnection()).getResponseCode() == 200;
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }

    private static int id(String name) {
        return E2E.app().getResources().getIdentifier(name, "id", E2E.app().getPackageName());
    }
}
