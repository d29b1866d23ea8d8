/*
 * Listens to the accelerometer and passes its three axis values to the hosting context, at most
 * once every 500 ms. The constructor casts the context to OnMySensorChangedListener, so the
 * context must implement it. onResume and onPause register and unregister the listener. Each event
 * is stored and handed to sensorChanged through a posted Handler runnable, and that method applies
 * the throttle and copies the values.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class MySensorManager {
	SensorManager sensorManager;
	Sensor sensorAcceleration;
	SensorEventListener listener;
	Context context;
	OnMySensorChangedListener host;
	/**
	 * One array reused for every send, so the host sees its contents overwritten on the next
	 * delivery.
	 */
	float[] valuesGravity = new float[3];
	
	/**
	 * Zero means nothing sent yet, which lets the first event pass the throttle.
	 */
	long lastTimeOfSentData = 0L;
	
	public MySensorManager(Context context) {
		super();
		this.context = context;
		host = (OnMySensorChangedListener) context;
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		sensorAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					transferredEvent = event;
					// A new Handler binds to the looper of the thread delivering the event, so
					// sensorChanged runs later on that thread.
					sensorChangedHandler = new Handler();
					sensorChangedHandler.post(new Runnable() {
						@Override
						public void run() {
							sensorChanged();
						}
					});
				}
			}
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		};
	}
	
	public void onResume() {
		try {
			sensorManager.registerListener(listener, sensorAcceleration, SensorManager.SENSOR_DELAY_NORMAL);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onPause() {
		try {
			sensorManager.unregisterListener(listener);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	SensorEvent transferredEvent;
	Handler sensorChangedHandler;
	public void sensorChanged() { 
		// sensorChanged reads transferredEvent when it runs, so it forwards the newest stored
		// event. Events at 1000, 1300 and 1600 ms send at 1000 and 1600, since 300 is under 500
		// and 600 is not.
		if (lastTimeOfSentData <= 0 || System.currentTimeMillis() - lastTimeOfSentData >= 500) {
			lastTimeOfSentData = System.currentTimeMillis();
	
			for (int i=0;i<3;++i) { valuesGravity[i] = transferredEvent.values[i]; }
			host.OnSensorChanged(valuesGravity);
		}
	}

	public interface OnMySensorChangedListener {
		public void OnSensorChanged(float[] vg);
	}
}
