/*
 * Robolectric tests for the position page: feeding NMEA sentences through NmeaParser, then
 * checking the fix, the tap-to-cycle units and the copy on long press. They also cover the
 * location consent popup on launch: cancelling, agreeing with the permission granted, agreeing
 * after a denial, and a screenshot that cannot be stored. A @Before step clears BaseActivity's
 * static flags and GnssData, because that state outlives a single test. Permission results are
 * handed to the activity by hand through onRequestPermissionsResult.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.idle;
import static talteDex.TestSupport.latestPopup;
import static talteDex.TestSupport.waitUntil;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import talteDex.adapter.NmeaParser;
import talteDex.models.GnssData;
import talteDex.utils.PosService;
import talteDex.utils.SpUtil;

/** The position page: fix, coordinate / speed / time-zone taps, copy, location consent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application shadow is where the tests grant permissions and read back started services
     * and popup windows.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void firstScreenOfTheApp() {
        // Each test starts as the app's first screen, which takes the EventBus subscription.
        BaseActivity.bEventRegisted = false;
        // These BaseActivity flags are static, so they have to be reset before each test.
        BaseActivity.bEventChange = false;
        GnssData.init();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fixShownAndTapsCycleUnits() {
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // GGA gives 3930.0000 N and 11615.0000 E (degrees plus minutes), fix quality 1, HDOP 0.9
        // and 50.5 m height; RMC adds 10.0 knots, course 45.0 and date 010524.
        NmeaParser.parseNmea("$GNGGA,123456.00,3930.0000,N,11615.0000,E,1,12,0.9,50.5,M,0.0,M,,*4A");
        NmeaParser.parseNmea("$GNRMC,123456.00,A,3930.0000,N,11615.0000,E,10.0,45.0,010524,,,A*6C");
        // The page updates are posted, so the looper has to run before the text views hold them.
        idle();
        assertEquals("已定位", text(main, R.id.localeType));
        assertEquals("50.50 m", text(main, R.id.heightTv));
        assertEquals("45.00°", text(main, R.id.velocityTv2));
        assertEquals("0.9", text(main, R.id.dopText));

        // 30.0' is 0.5° and 15.0' is 0.25°, which gives 39.5°N and 116.25°E; three taps go through
        // three formats and the fourth row shows the cycle back at the first.
        String[][] latlong = {{"度分", "39°30.000000'N\n116°15.000000'E"},
                {"度分秒", "39°30'0.0000\"N\n116°15'0.0000\"E"}, {"度", "39.50000000°N\n116.25000000°E"},
                {"度分", "39°30.000000'N\n116°15.000000'E"}};
        for (int i = 0; i < latlong.length; i++) {
            if (i > 0) main.findViewById(R.id.latlong).performClick();
            assertEquals(latlong[i][0], text(main, R.id.latlongdirect));
            assertEquals(latlong[i][1], text(main, R.id.latlong));
        }
        // 10 knots × 0.5144 = 5.14 m/s and 10 × 1.852 = 18.52 km/h; the fourth value shows the
        // speed unit wrapping round after three taps.
        String[] speeds = {"5.14 m/s", "18.52 km/h", "10.00 knots", "5.14 m/s"};
        for (int i = 0; i < speeds.length; i++) {
            if (i > 0) main.findViewById(R.id.verlocityrl).performClick();
            assertEquals(speeds[i], text(main, R.id.velocityTv));
        }
        // The fix time 12:34:56 is UTC, so GMT+8 shows 20:34:56; the time zone only switches
        // between two states.
        String[][] times = {{"GMT+8", "20:34:56"}, {"GMT", "12:34:56"}, {"GMT+8", "20:34:56"}};
        for (int i = 0; i < times.length; i++) {
            if (i > 0) main.findViewById(R.id.timerl).performClick();
            assertEquals(times[i][0], text(main, R.id.label_time));
            assertEquals(times[i][1], text(main, R.id.timeText));
        }
        assertEquals("2024-05-01", text(main, R.id.dateText));

        // A long press copies the coordinate text exactly as shown and confirms with a toast.
        main.findViewById(R.id.latlong).performLongClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(ClipboardManager.class);
        assertEquals(text(main, R.id.latlong), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制", ShadowToast.getTextOfLatestToast());
    }

    /**
     * No permission is granted here, so the launch shows the consent popup; cancelling must close
     * it and must not start PosService.
     */
    @Test
    public void consentCancelIsRemembered() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        latestPopup().findViewById(R.id.dialog_btn_cancelqu).performClick();
        PopupWindow popup = app.getLatestPopupWindow();
        assertFalse(popup.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The check is by identity: a second launch that opened any new popup window would replace
        // the latest one.
        assertSame("no second consent popup", popup, app.getLatestPopupWindow());
        assertNull(app.getNextStartedService());
    }

    @Test
    public void consentAgreeRequestsPermissionThenStartsService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Before consent is given, launching starts no service.
        assertNull(app.getNextStartedService());
        latestPopup().findViewById(R.id.dialog_btn_surequ).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, req.requestedPermissions[0]);

        // Robolectric does not deliver permission results itself, so the grant is set on the
        // shadow and the callback is called directly with the matching request code.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PosService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void consentAgreeAfterADenialAsksAgain() {
        // Two launches in a row each show the consent popup and request the permission, so a
        // denial does not silence later launches.
        for (int launch = 0; launch < 2; launch++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            latestPopup().findViewById(R.id.dialog_btn_surequ).performClick();
            ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, req.requestedPermissions[0]);
            main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // After the denial the window is back to full opacity (delta 0, so exactly 1.0) and
            // the latest dialog has been dismissed.
            assertEquals(1.0f, main.getWindow().getAttributes().alpha, 0f);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void screenshotThatCannotBeSavedIsNotOffered() throws Exception {
        // Shared storage that cannot be written to: a file stands where its folder should be.
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", "").toPath().resolve("0"));
        SpUtil.put("conIntent", "all");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 5000 ms for the page to start another activity before it checks what was
        // stored.
        waitUntil(5000, () -> shadowOf(main).getNextStartedActivity() != null);
        idle();
        // An empty screenshot1 preference means no screenshot path was recorded for the failed
        // save.
        assertEquals("", SpUtil.get("screenshot1", ""));
    }
}
