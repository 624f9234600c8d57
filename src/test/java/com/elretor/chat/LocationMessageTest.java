package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.elretor.R;
import com.elretor.e2e.E2E;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.location.PickLocationActivity;
import com.elretor.module.location.ViewMapActivity;
import com.elretor.network.conn.NetworkConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Chat "+" -> Location picks the phone's place and sends it; tapping the location message opens the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationMessageTest.PlaceGeocoder.class)
public class LocationMessageTest {
    /** The phone's geocoder: what it answers for any point (the Baidu stand-in asks it from its own thread). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address place = new Address(Locale.CHINA);
            place.setFeatureName("Acme Tower");
            place.setAddressLine(0, "1 Example Road");
            place.setLatitude(lat);
            place.setLongitude(lng);
            return Collections.singletonList(place);
        }
    }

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
    public void pickedPlaceIsSentAndOpensOnTheMap() {
        // the phone's last fix (the Baidu stand-in reports it)
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) E2E.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        E2E.loginToMain(E2E.ALICE, "alice123");
        int bob = e2e.probe.uidOf("bob");
        ChatActivity chat = E2E.open(ChatActivity.class, new Intent(E2E.app(), ChatActivity.class)
                .putExtra("cid", NetworkConstants.cid).putExtra("uid", bob).putExtra("chatType", 1));
        assertTrue(E2E.waitFor(5000, () -> E2E.showsText(chat.getWindow().getDecorView(), "Bob")));
        View bottom = chat.getFragmentManager().findFragmentById(R.id.bottom_fragment).getView();
        bottom.findViewById(R.id.btn_more).performClick();
        E2E.idle(300);
        GridView panel = bottom.findViewById(R.id.gv_panel);
        panel.performItemClick(panel.getChildAt(2), 2, 2); // image, photo, location, task
        Intent pickIntent = E2E.nextStarted(PickLocationActivity.class, 2000);
        assertNotNull("+ -> Location opens no place picker", pickIntent);

        PickLocationActivity pick = E2E.open(PickLocationActivity.class, pickIntent);
        assertTrue("the picker lists no place", E2E.waitFor(8000, () -> E2E.showsText(pick.getWindow().getDecorView(), "Acme Tower")));
        pick.findViewById(R.id.btn_cancel).performClick(); // the title bar's send
        assertTrue(pick.isFinishing());
        shadowOf(chat).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertTrue("the stand-in holds no location for bob", E2E.waitFor(15000,
                () -> e2e.probe.messagesTo(bob).stream().anyMatch(m -> m.contains("1 Example Road"))));

        assertTrue(E2E.waitFor(3000, () -> chat.findViewById(R.id.ll_msg_location) != null));
        chat.findViewById(R.id.ll_msg_location).performClick();
        Intent mapIntent = E2E.nextStarted(ViewMapActivity.class, 2000);
        assertNotNull("tapping the location opens no map", mapIntent);
        assertTrue("the map is not given the place's address", mapIntent.getStringExtra("address").contains("1 Example Road"));
        assertFalse("the map is given the address as the place's name", mapIntent.getStringExtra("name").contains("1 Example Road"));
        ViewMapActivity map = E2E.open(ViewMapActivity.class, mapIntent);
        String[] lngLat = mapIntent.getStringExtra("location").split(",");
        LatLng sent = new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
        assertEquals("the sent point is the phone's fix (in the map's coordinates)", 39.9087, sent.latitude, 0.02);
        assertEquals(116.3975, sent.longitude, 0.02);
        // the map marks that point
        MapView mapView = map.findViewById(R.id.mv_local);
        LatLngBounds around = new LatLngBounds.Builder().include(new LatLng(sent.latitude - 0.001, sent.longitude - 0.001))
                .include(new LatLng(sent.latitude + 0.001, sent.longitude + 0.001)).build();
        assertTrue("the map marks no point at the sent place", E2E.waitFor(3000, () -> !mapView.getMap().getMarkersInBounds(around).isEmpty()));
        // tapping the mark shows the place's name and address
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f - 5;
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        View screen = map.getWindow().getDecorView();
        assertTrue("the map shows no address", E2E.waitFor(2000, () -> E2E.showsText(screen, "1 Example Road")));
        assertTrue("the map shows no place name", E2E.showsText(screen, mapIntent.getStringExtra("name")));
    }
}
