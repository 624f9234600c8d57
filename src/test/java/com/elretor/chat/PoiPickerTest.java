package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.location.PickLocationWithPoiSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The place picker opened on the office's saved point (attendance settings' extras) lists the places the
 * map search finds there and returns the chosen one. Its name search asks Baidu's own web service at a fixed
 * address, which has no stand-in here, so that part is not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationMessageTest.PlaceGeocoder.class)
public class PoiPickerTest {

    @Test
    public void savedPointListsItsPlacesAndTheChosenOneIsReturned() {
        // the phone is at the office (its last fix, which the Baidu stand-in reports)
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) E2E.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // the extras of signwork/OfficeLocationClickListener ("longtitude" as spelled there)
        Intent intent = new Intent(E2E.app(), PickLocationWithPoiSearchActivity.class)
                .putExtra("latitude", 39.9087).putExtra("longtitude", 116.3975);
        PickLocationWithPoiSearchActivity pick = E2E.open(PickLocationWithPoiSearchActivity.class, intent);
        assertTrue("no place listed for the saved point", E2E.waitFor(8000,
                () -> E2E.showsText(pick.findViewById(R.id.lv_locations), "Acme Tower")));

        pick.findViewById(R.id.btn_finished).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(39.9087, result.getDoubleExtra("latitude", 0), 0.02); // in the map's (bd09) coordinates
        assertEquals(116.3975, result.getDoubleExtra("longtitude", 0), 0.02);
        assertTrue(result.getStringExtra("address"), result.getStringExtra("address").contains("Example Road")
                || result.getStringExtra("address").contains("Acme Tower"));
    }
}
