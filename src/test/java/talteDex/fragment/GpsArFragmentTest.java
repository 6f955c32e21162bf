package talteDex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.fragment.SatellitePages.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.beidouin.iBeidou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import de.greenrobot.event.EventBus;
import talteDex.TestSupport;
import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.SysParam;
import talteDex.sample.SatelliteActivity;
import talteDex.utils.CameraPreview;

/** The AR page: camera permission and preview, orientation from sensors, satellites in view, modes, help guide, popups. */
@RunWith(RobolectricTestRunner.class)
public class GpsArFragmentTest {
    @Test
    public void cameraPreviewSensorsSatellitesModesAndHelp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        SatelliteActivity activity = open();
        settle(activity, 5);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNull(camera());

        // Back on the page it asks again; granted, a preview is added.
        settle(activity, 4);
        settle(activity, 5);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        View ar = shown(activity, GpsArFragment.class);
        // The mode button before any satellite: no view to switch yet, and no crash.
        tap(ar.findViewById(R.id.satellite_cut), 5, 5);
        ViewGroup frame = ar.findViewById(R.id.camera_preview);
        assertEquals(2, frame.getChildCount());
        // The display creates the preview surfaces: the camera previews, turned for portrait.
        for (int i = 0; i < 2; i++) {
            SurfaceView preview = (SurfaceView) frame.getChildAt(i);
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }
        }
        Camera camera = camera();
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        settle(activity, 4);
        assertTrue(shadowOf(camera).isReleased());

        // The camera looks at azimuth 120°, elevation 30°: gravity and a field of 20 µT north,
        // 40 µT down, in the phone's axes (x right, y up the screen, z out of it).
        settle(activity, 5);
        GnssSatellite satellite = satellite(21, 5, 45, 120, 30, true);
        receive(satellite, satellite(5, 3, 30, 120, 20, false));
        double a = Math.toRadians(120), e = Math.toRadians(30);
        float[] gravity = {0, (float) (9.81 * Math.cos(e)), (float) (-9.81 * Math.sin(e))};
        float[] field = {(float) (-20 * Math.sin(a)), (float) (-20 * Math.sin(e) * Math.cos(a) - 40 * Math.cos(e)),
                (float) (-20 * Math.cos(e) * Math.cos(a) + 40 * Math.sin(e))};
        for (int i = 0; i < 600; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build(), accelerometer);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, field).build(), magnetometer);
        }
        assertEquals("方位角：120.0|俯仰角：30.0", texts(ar, R.id.xxx, R.id.yyy));

        // The satellite is drawn in the middle of the view; its flag sits 50 px left of and
        // 130 px below it, and a finger covers 50 px right and 160 px down.
        // GLONASS slot 5, below it, is drawn with its model.
        TestSupport.idleFor(16);
        GpsArFragment.GpsArView view = (GpsArFragment.GpsArView) ((ViewGroup) ar.findViewById(R.id.satellite)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        assertTrue(((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription().contains("drawable/glonass_m"));
        float x = Math.min(GpsArFragment.mWidth, GpsArFragment.mHeight) / 2f, y = GpsArFragment.mHeight / 2f;
        tap(view, x - 100, y - 30);
        assertEquals("PRN：21|卫星系统：北斗三号", texts(TestSupport.latestPopup(), R.id.text1, R.id.leixingxit));

        // The mode button steps through flags (1), models (2) and both (3); in a replay, with no
        // live satellites, its helper threads leave without a crash.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        SysParam.setWorkStatus(SysParam.MODE_REPLAYING);
        GnssData.getInstance().setSatellites(null);
        for (int mode = 1; mode <= 3; mode++) {
            tap(ar.findViewById(R.id.satellite_cut), 5, 5);
            assertEquals(mode, view.tableIndex);
        }
        TestSupport.waitReal(500);
        assertEquals("[]", crashes.toString());
        // In a replay, the BeiDou satellite that leaves the NMEA table is drawn no more.
        GnssSatellite[][] table = new GnssSatellite[6][];
        table[1] = new GnssSatellite[]{satellite(5, 3, 30, 120, 20, false)};
        table[3] = new GnssSatellite[]{satellite};
        GnssData.getInstance().setSatellitesMax(2);
        assertTrue(replayDraws(view, table).contains("drawable/bds_meo"));
        table[3] = null;
        assertFalse(replayDraws(view, table).contains("drawable/bds_meo"));
        SysParam.setWorkStatus(SysParam.MODE_RECEIVING);

        // Help: four guide pages; the start button, on the last one only, closes the guide.
        tap(ar.findViewById(R.id.inquiry), 5, 5);
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        ViewPager pages = guide.getContentView().findViewById(R.id.guide_vp);
        View start = guide.getContentView().findViewById(R.id.guide_ib_start);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertFalse(guide.isShowing());
    }

    /** The replay's NMEA table and its satellite event; what the AR view then draws. */
    private static String replayDraws(View view, GnssSatellite[][] table) {
        GnssData.getInstance().setGnssSatellite(table);
        EventBus.getDefault().post(new EventToActivity(0, 2, ""));
        TestSupport.idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
    }

    /** The user answers the page's camera request; the system hands the answer back and the hint closes. */
    private static void answer(SatelliteActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        TestSupport.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Camera camera() throws ReflectiveOperationException {
        java.lang.reflect.Field field = CameraPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(null);
    }
}
