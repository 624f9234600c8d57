/*
 * Singleton sensor listener that turns a run of strong accelerometer readings into a single shake
 * event raised through the application's evt_onShake. The start and stop methods register this one
 * instance with the system SensorManager for either the accelerometer or the proximity sensor.
 * onSensorChanged accepts readings that exceed CommonConst's per-axis thresholds and arrive more
 * than 300 ms after the last accepted one, and counts them. Proximity readings go through the same
 * threshold and timing checks, but only accelerometer readings can advance the count toward the
 * event.
 */
package com.elretor.receiver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;

/**
 * 
 * @class ShakeReceiver
 * @description 摇一摇检测
 * 
 */
public class ShakeReceiver implements SensorEventListener
{
	private static final int UPTATE_INTERVAL_TIME = 300; // 两次检测的时间间隔
	private static final int MAX_NUM_OPEN_SHAKE_WEBVIEW = 4; // 触发摇一摇事件所需的连续摇动次数

	/**
	 * Time of the last reading that passed the threshold; it starts at 0, so the first strong
	 * reading always sees an interval over 3000 ms and sets the count to 1.
	 */
	private long lastUpdateTime;

	public static ShakeReceiver ms_Inst = null;

	/**
	 * @function 私有构造 private
	 */
	private ShakeReceiver()
	{
	}

	public static ShakeReceiver GetInst()
	{
		// Locking on the class object makes the lazy creation yield a single instance even when
		// several threads call at once.
		synchronized (ShakeReceiver.class)
		{
			if (ms_Inst == null)
			{
				ms_Inst = new ShakeReceiver();
			}
			return ms_Inst;
		}
	}

	private SensorManager getSensorMgr()
	{
		return (SensorManager) IMOApp.getApp().getSystemService(Context.SENSOR_SERVICE);
	}

	/***************************************************
	 * 开始检测摇一摇
	 **************************************************/
	public void startDetectShaking()
	{
		SensorManager mSensorManager = getSensorMgr();
		if (mSensorManager != null)
		{
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	// 停止检测摇一摇
	public void stopDetectShaking()
	{
		SensorManager mSensorManager = getSensorMgr();
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		}
	}

	public void startDetectPhotoLight()
	{
		SensorManager mSensorManager = getSensorMgr();
		if (mSensorManager != null)
		{
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stopDetectPhotoLight()
	{
		SensorManager mSensorManager = getSensorMgr();
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY));
		}
	}

	/**
	 * Strong readings counted in the current run; shared by both sensors because one instance
	 * listens to both.
	 */
	int num = 0;

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Taking Math.abs also admits a reading when the clock has moved backwards by more than
		// the interval.
		if (Math.abs(timeInterval) > UPTATE_INTERVAL_TIME)
		{
			if (Math.abs(values[0]) > CommonConst.fShakeMinXDetection || (values.length > 1 && Math.abs(values[1]) > CommonConst.fShakeMinYDetection) || (values.length > 2 && Math.abs(values[2]) > CommonConst.fShakeMinZDetection))
			{
				lastUpdateTime = currentUpdateTime;
				// A gap over 3000 ms starts a new run: strong readings at 0, 400, 800 and 1200 ms
				// give counts 1, 2, 3 and 4 and fire the event, while a 3.5 s pause after the
				// second reading drops the count back to 1.
				if (timeInterval > 3000)
				{
					num = 1;
				}
				else
				{
					if (sensorType == Sensor.TYPE_ACCELEROMETER)
					{
						num++;
						if (num == MAX_NUM_OPEN_SHAKE_WEBVIEW)
						{
							try
							{
								// The count is reset before invoking, so an exception from a
								// handler still leaves the next shake starting from zero.
								num = 0;
								IMOApp.getApp().evt_onShake.invoke();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	/**
	 * 
	 * @function dispose
	 * @return void
	 */
	public void dispose()
	{
		stopDetectShaking();
	}

}
