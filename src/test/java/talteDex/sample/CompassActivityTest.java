package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.waitUntil;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import skin.support.content.res.SkinCompatResources;
import talteDex.TestSupport;
import talteDex.utils.PosService;
import talteDex.utils.Utils;

/** The compass: device heading from the sensors, speed direction from GNSS, face up or down, status text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassActivityTest {

    @Test
    public void sensorsAndGnssTurnTheDialAndNeedle() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor grav = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(mag);
        shadowOf(sm).addSensor(grav);
        CompassActivity a = Robolectric.buildActivity(CompassActivity.class).setup().get();
        TextView status = a.findViewById(R.id.compass_status_txt);
        // CompassView's timer sends the angles to the text every 200 ms.
        waitUntil(3000, () -> !status.getText().toString().endsWith("n/a"));
        assertEquals("速度方向：n/a\n\n设备方向：0°", status.getText().toString());

        // Flat, face up, top to the west: the field's northward part lies along the device's +x.
        for (int i = 0; i < 30; i++) {
            send(sm, mag, 20, 0, -40);
            send(sm, acc, 0, 0, 9.81f);
        }
        // A live fix heading 123.4°, from the system driver (the default source).
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ShadowLocationManager slm = shadowOf(app.getSystemService(LocationManager.class));
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(PosService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setBearing(123.4f);
        slm.simulateLocation(fix);
        slm.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 60f, 120f, true, true, true, false, 0, false, 0).build());
        waitUntil(3000, () -> status.getText().toString().startsWith("速度方向：1"));
        // 15 % steps towards -90° stop within 5° of it: -85.2°, shown as 274°.
        assertEquals("速度方向：123°\n\n设备方向：274°", status.getText().toString());

        // The needle points 123.4 - (-85.2) = 208.6° clockwise from the top; face down, mirrored.
        View view = a.findViewById(R.id.compassView);
        int main = SkinCompatResources.getColor(a, R.color.app_main);
        assertEquals(main, needle(view, 208.6));
        assertNotEquals(main, needle(view, 151.4));
        send(sm, grav, 0, 0, -9.81f);
        assertEquals(main, needle(view, 151.4));
        assertNotEquals(main, needle(view, 208.6));
    }

    @Test
    public void closingTheCompassStopsItsRedraws() throws InterruptedException {
        // The dial redraws every 50 ms from its timer until the page closes.
        ActivityController<CompassActivity> c = Robolectric.buildActivity(CompassActivity.class).setup();
        Handler redraws = ReflectionHelpers.getField(c.get().findViewById(R.id.compassView), "handler");
        Thread.sleep(300);
        assertTrue(redraws.hasMessages(1));
        c.pause().stop().destroy();
        TestSupport.idle();
        Thread.sleep(300);
        assertFalse(redraws.hasMessages(1));
    }

    private static void send(SensorManager sm, Sensor sensor, float x, float y, float z) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build());
    }

    /** The colour 40 % of the needle's length from the dial centre, deg clockwise from the top. */
    private static int needle(View v, double deg) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        float c = v.getWidth() / 2f;
        float r = c * 0.85f * 0.4f;
        // onDraw moves the dial down by this on screens under 1300 px.
        int dy = (Utils.getScreenHeightPx(v.getContext()) - v.getWidth()) / 2 - Utils.dip2px(v.getContext(), 100);
        double t = Math.toRadians(deg);
        return b.getPixel(Math.round(c + r * (float) Math.sin(t)), Math.round(c + dy - r * (float) Math.cos(t)));
    }
}
