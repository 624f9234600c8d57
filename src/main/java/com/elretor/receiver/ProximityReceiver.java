package com.elretor.receiver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elretor.global.IMOApp;
import com.elretor.task.CommonDelegate;

/**
 * Watches the proximity sensor while voice plays or a call runs, and tells its listeners a
 * Boolean: true when nothing is near (the phone is away from the ear), false when something is.
 * The listener list stands under two names.
 */
public class ProximityReceiver implements SensorEventListener {

	private static ProximityReceiver instance = null;

	public final CommonDelegate callbacks = new CommonDelegate(new Class<?>[] { Boolean.class });
	public final CommonDelegate distanceEvent = callbacks;

	private boolean listening = false;
	private Boolean lastFar = null;

	public static synchronized ProximityReceiver getInstance() {
		if (instance == null) {
			instance = new ProximityReceiver();
		}
		return instance;
	}

	private SensorManager getSensorManager() {
		return (SensorManager) IMOApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Starts listening; does nothing when already listening or there is no sensor. */
	public synchronized void start() {
		if (listening) {
			return;
		}
		SensorManager sm = getSensorManager();
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (sensor == null) {
			return;
		}
		lastFar = null;
		listening = sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void startListening() {
		start();
	}

	public synchronized void stop() {
		if (!listening) {
			return;
		}
		SensorManager sm = getSensorManager();
		if (sm != null) {
			sm.unregisterListener(this);
		}
		listening = false;
	}

	public void stopListening() {
		stop();
	}

	/** Stops listening (on app exit). */
	public void unregister() {
		stop();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
			return;
		}
		boolean far = event.values[0] >= event.sensor.getMaximumRange();
		if (lastFar != null && lastFar.booleanValue() == far) {
			return;
		}
		lastFar = far;
		callbacks.invoke(Boolean.valueOf(far));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
