package com.elretor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.e2e.E2E;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.attendance.ShakeCheckInActivity;
import com.elretor.module.attendance.ShakeNearPlacesActivity;
import com.elretor.module.attendance.SignResultActivity;
import com.elretor.module.signwork.SignRecord;
import com.elretor.module.signwork.SignWorkActivity;
import com.elretor.receiver.ShakeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Shake check-in against the stand-in: shaking the phone on the Workbench tab opens shake check-in at
 * the nearest place; another nearby place is picked from the list and the clock-in goes with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignWorkTest.PlacesGeocoder.class)
public class ShakeCheckInTest {
    private E2E e;

    @Before
    public void up() {
        e = E2E.start();
    }

    @After
    public void down() {
        e.stop();
    }

    @Test
    public void shakeOnWorkbenchClocksInAtThePickedNearbyPlace() throws Exception {
        SensorManager sensors = (SensorManager) E2E.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SignWorkTest.phoneAt("Gate 1", "Cafe 2");
        MainActivityGroup.setCurrentTab(0);
        MainActivityGroup main = E2E.loginToMain(E2E.ALICE, "alice123");
        GridView bar = main.findViewById(R.id.main_bottom_bar).findViewById(R.id.gridView);
        bar.performItemClick(bar.getChildAt(2), 2, 2); // Workbench
        E2E.idle(500);
        assertTrue("no shake detection on the Workbench", shadowOf(sensors).hasListener(ShakeReceiver.GetInst()));

        for (int i = 0; i < 4; i++) {
            Thread.sleep(320);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{25f, 3f, 9f}).build());
        }
        Intent opened = E2E.nextStarted(ShakeCheckInActivity.class, 3000);
        assertNotNull("shake opened nothing", opened);
        ShakeCheckInActivity shake = E2E.open(ShakeCheckInActivity.class, opened);
        TextView place = shake.findViewById(R.id.tv_shake_place);
        assertTrue("nearest place not shown", E2E.waitFor(15000, () -> "Gate 1".equals(place.getText().toString())));

        // the nearby places, the second one picked
        shake.findViewById(R.id.ll_shake_place).performClick();
        Intent near = E2E.nextStarted(ShakeNearPlacesActivity.class, 2000);
        assertNotNull(near);
        ShakeNearPlacesActivity places = E2E.open(ShakeNearPlacesActivity.class, near);
        ListView rows = places.findViewById(R.id.lv_shake_near_places);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertTrue(places.isFinishing());
        shadowOf(shake).receiveResult(near, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("Cafe 2", place.getText().toString());

        shake.findViewById(R.id.tv_shake_sign_in).performClick();
        Intent result = E2E.nextStarted(SignResultActivity.class, 15000);
        assertNotNull("no result screen", result);
        assertEquals(1, result.getIntExtra("isSignIn", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());

        // the server's record carries the picked place
        ChatDataManager.getInstance().deleteAllSignRecords();
        SignWorkActivity records = E2E.open(SignWorkActivity.class, new Intent(E2E.app(), SignWorkActivity.class));
        ListView list = records.findViewById(R.id.sign_list);
        assertTrue("clock-in not listed at the picked place", E2E.waitFor(15000, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof SignRecord)
                    return "Cafe 2".equals(((SignRecord) list.getAdapter().getItem(i)).getLocationName());
            return false;
        }));
    }
}
