/*
 * Robolectric tests, in landscape, for the location button and the level readout. Without location
 * permission, turning location on sets Global.global_pref_location_service_on and requests fine
 * location. With permission, the status reads location_searching until the client stops
 * connecting, then location_off, and a second press turns location off and hides the status. For
 * the level, tilt sends accelerometer readings to the registered listeners, and the text follows
 * the angle but changes at most once per half second.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The location indicator and the level. Robolectric has no Play services, so a started location
 * client ends with no location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LocationAndLevelTest {

    @Test
    public void locationOn_withoutPermission_asksForIt() {
        FullscreenActivity activity = Device.start();
        activity.findViewById(R.id.location_button).performClick();

        // The preference is switched on even though the permission is still missing.
        assertTrue(Global.global_pref_location_service_on);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void locationOn_buildsTheClientAndShowsNoLocation_offDisconnects() throws InterruptedException {
        FullscreenActivity activity = Device.start();
        Device.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        View button = activity.findViewById(R.id.location_button);
        TextView status = (TextView) activity.findViewById(R.id.location_status);
        button.performClick();
        assertEquals(activity.getString(R.string.location_searching), status.getText().toString());
        // The client finds no Play services on a background thread, then reports on the main one.
        for (int i = 0; i < 100 && MyLocationManager.mGoogleApiClient.isConnecting(); i++) {
            Thread.sleep(50);
            Device.idleFor(Duration.ofSeconds(1));
        }

        assertNotNull(MyLocationManager.mGoogleApiClient);
        assertTrue(button.isActivated());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.location_off), status.getText().toString());
        // No location was found, so the manager reports no connection.
        assertFalse(MyLocationManager.getInstance().isConnected());

        button.performClick();
        assertFalse(Global.global_pref_location_service_on);
        assertFalse(button.isActivated());
        // Off hides the status entirely rather than leaving it invisible.
        assertEquals(View.GONE, status.getVisibility());
    }

    static void tilt(float x, float y) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{x, y, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        // Idles so the level text update posted to the main looper is applied.
        Device.idle();
    }

    @Test
    public void level_showsTheTiltOfGravity_atMostTwiceASecond() throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity starts, so getDefaultSensor can return
        // it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FullscreenActivity activity = Device.start();
        TextView level = (TextView) activity.findViewById(R.id.level_text);

        // Gravity of 9.81 split into x = 9.81·cos 10° and y = 9.81·sin 10°, so the angle between
        // them is 10°.
        tilt(9.81f * (float) Math.cos(Math.toRadians(10)), 9.81f * (float) Math.sin(Math.toRadians(10)));
        assertEquals("Level 10°", level.getText().toString());
        tilt(9.81f, 0);
        // Flat again within half a second of the last update, so the text still shows 10°.
        assertEquals("Level 10°", level.getText().toString());
        Thread.sleep(500); // MySensorManager reads the wall clock
        tilt(9.81f, 0);
        // After the 500 ms pause the flat reading is shown.
        assertEquals("Level 0°", level.getText().toString());
    }
}
