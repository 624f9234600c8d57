package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.attendance.SignResultActivity;
import com.elretor.module.signwork.CElecAttendenceSettingActivity;
import com.elretor.module.signwork.SignRecord;
import com.elretor.module.signwork.SignWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Attendance against the stand-in: clocking in from the attendance screen at the phone's place
 * (the Baidu stand-in reads the platform's fix and geocoder), the result screen, and a note on the
 * record, which the server then lists with the record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignWorkTest.PlacesGeocoder.class)
public class SignWorkTest {
    private E2E e;

    @Before
    public void up() {
        e = E2E.start();
    }

    @After
    public void down() {
        e.stop();
    }

    /** The phone is at 39.9/116.4; the geocoder knows the given places there, nearest first. */
    static void phoneAt(String... places) {
        shadowOf(E2E.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) E2E.app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        List<Address> found = new ArrayList<>();
        for (String place : places) {
            Address a = new Address(Locale.CHINA);
            a.setFeatureName(place);
            a.setAddressLine(0, place + ", 1 Main Street");
            a.setLatitude(39.9);
            a.setLongitude(116.4);
            found.add(a);
        }
        PlacesGeocoder.places = found;
    }

    /** The platform geocoder of this host answers with the places a test gives (Robolectric's keeps them per instance). */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        static List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places.subList(0, Math.min(maxResults, places.size()));
        }
    }

    private static SignRecord shownRecord(SignWorkActivity screen) {
        ListView list = screen.findViewById(R.id.sign_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof SignRecord) return (SignRecord) list.getAdapter().getItem(i);
        return null;
    }

    @Test
    public void clockInShowsTheResultAndTheRecordTakesANote() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        phoneAt("Acme HQ");
        SignWorkActivity screen = E2E.open(SignWorkActivity.class, new Intent(E2E.app(), SignWorkActivity.class));
        ListView head = screen.findViewById(R.id.sign_list);
        assertTrue("place not found", E2E.waitFor(15000,
                () -> E2E.showsText(head.getAdapter().getView(0, null, head), "Acme HQ")));

        screen.findViewById(R.id.btn_sign_in).performClick();
        Intent result = E2E.nextStarted(SignResultActivity.class, 15000);
        assertNotNull("no result screen", result);
        assertEquals(1, result.getIntExtra("isSignIn", 0));
        SignResultActivity shown = E2E.open(SignResultActivity.class, result);
        assertEquals("Alice Wang", ((android.widget.TextView) shown.findViewById(R.id.tv_shake_anim_name)).getText().toString());
        String verdict = ((android.widget.TextView) shown.findViewById(R.id.tv_shake_result_content)).getText().toString();
        assertTrue("no verdict: " + verdict, verdict.equals(E2E.app().getString(R.string.shake_sign_in_success))
                || verdict.equals(E2E.app().getString(R.string.shake_sign_in_late)));
        SignRecord record = shownRecord(screen);
        assertNotNull(record);
        assertEquals("Acme HQ", record.getLocationName());
        assertEquals(result.getIntExtra("checkTime", 0), record.getCheckTime());

        // the row's note: the panel opens, the note is typed and sent
        ListView list = screen.findViewById(R.id.sign_list);
        int row = list.getHeaderViewsCount();
        list.getAdapter().getView(row, null, list).findViewById(R.id.ll_mark_layout).performClick();
        ((EditText) screen.findViewById(R.id.et_mark_input)).setText("Client visit first");
        screen.findViewById(R.id.btn_submit).performClick();
        E2E.idle(3000); // the note goes to the server

        // today's records as the server lists them, in a new attendance screen on a phone that kept none
        ChatDataManager.getInstance().deleteAllSignRecords();
        SignWorkActivity reopened = E2E.open(SignWorkActivity.class, new Intent(E2E.app(), SignWorkActivity.class));
        assertTrue("record not listed with its note", E2E.waitFor(15000, () -> {
            SignRecord r = shownRecord(reopened);
            return r != null && "Client visit first".equals(r.getMark());
        }));
        assertEquals("Acme HQ", shownRecord(reopened).getLocationName());
        ListView listed = reopened.findViewById(R.id.sign_list);
        int signs = 0;
        for (int i = 0; i < listed.getAdapter().getCount(); i++)
            if (listed.getAdapter().getItem(i) instanceof SignRecord) signs++;
        assertEquals("one tap, one clock-in", 1, signs);
    }

    @Test
    public void clockInWhileTheAdminHasSwitchedAttendanceOffIsRefused() {
        E2E.loginToMain(E2E.ALICE, "alice123");
        phoneAt("Acme HQ");
        // the admin's attendance settings (the sign screen's title button): switch off, Finish
        CElecAttendenceSettingActivity settings = E2E.open(CElecAttendenceSettingActivity.class,
                new Intent(E2E.app(), CElecAttendenceSettingActivity.class));
        assertTrue("settings not loaded", E2E.waitFor(15000,
                () -> com.elretor.global.IMOApp.getInstance().getElecAttLogic().getCurrentSetting() != null));
        E2E.idle(300);
        settings.findViewById(R.id.ll_attendence_enable).performClick();
        settings.findViewById(R.id.btn_finished).performClick();
        assertTrue("settings not saved", E2E.waitFor(15000, settings::isFinishing));

        SignWorkActivity screen = E2E.open(SignWorkActivity.class, new Intent(E2E.app(), SignWorkActivity.class));
        ListView head = screen.findViewById(R.id.sign_list);
        assertTrue("place not found", E2E.waitFor(15000,
                () -> E2E.showsText(head.getAdapter().getView(0, null, head), "Acme HQ")));
        E2E.idle(2100); // the app shows one notice per 2 s: the "saved" one has gone
        screen.findViewById(R.id.btn_sign_in).performClick();
        String self = E2E.app().getString(R.string.need_open_by_self), admin = E2E.app().getString(R.string.need_open_by_admin);
        assertTrue("no 'attendance is off' notice", E2E.waitFor(15000, () -> ShadowToast.getLatestToast() != null
                && (E2E.showsText(ShadowToast.getLatestToast().getView(), self)
                || E2E.showsText(ShadowToast.getLatestToast().getView(), admin))));
        assertEquals(null, E2E.nextStarted(SignResultActivity.class, 500));
        assertEquals(null, shownRecord(screen));
    }
}
