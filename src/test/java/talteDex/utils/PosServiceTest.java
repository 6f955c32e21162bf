/*
 * Drives PosService under Robolectric by simulating a GPS fix, GNSS status and NMEA through
 * ShadowLocationManager. It then checks the GnssData singleton, the PointList count and the
 * EventToActivity events a Screen subscriber gets from EventBus. The first test follows
 * SysParam.dataSource: with the driver source, the fix and satellites come from the location
 * manager and NMEA is only forwarded. With the NMEA source, the GGA sentence sets the position and
 * adds a point. The second test checks that a destroyed service leaves no listener or status
 * callback behind.
 */
package talteDex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.idle;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.PointList;
import talteDex.models.SysParam;

/** The live feed: GPS fix, GNSS status and NMEA into GnssData, PointList and EventBus. */
@RunWith(RobolectricTestRunner.class)
public class PosServiceTest {
    /**
     * Latitude 3000.0000,S is 30 degrees 0 minutes south, read as -30.0, and longitude
     * 05000.0000,W is 50 degrees west, read as -50.0; the checks on the NMEA source expect exactly
     * these.
     */
    private static final String GGA = "$GNGGA,080000.00,3000.0000,S,05000.0000,W,1,08,1.2,10.0,M,0.0,M,,*55";

    /**
     * EventBus 2 finds subscriber methods by their onEvent name, and onEventMainThread receives
     * each posted EventToActivity on the main thread; the list keeps the events in arrival order.
     */
    public static class Screen {
        final List<EventToActivity> events = new ArrayList<>();

        public void onEventMainThread(EventToActivity e) {
            events.add(e);
        }
    }

    @Test
    public void feedRoutedByDataSource() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission, the GPS feature and an enabled GPS provider are set up before the
        // service starts, as on a device that can get fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationManager lm = app.getSystemService(LocationManager.class);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SysParam.dataSource = SysParam.FROM_DRIVER;
        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        Robolectric.buildService(PosService.class).create().startCommand(0, 1);
        // PointList is a shared singleton, so point counts are compared to this baseline.
        int points = PointList.getInstance().getPointNum();

        // Driver data: the fix and the satellites come from the location manager.
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        loc.setTime(1700000000000L);
        slm.simulateLocation(loc);
        // In each addSatellite the eighth argument is usedInFix: it is true for GPS 5 and BeiDou 8
        // and false for Galileo 11, which gives 2 used and 3 received below.
        slm.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 60f, 120f, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 8, 35f, 30f, 200f, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 11, 20f, 10f, 300f, true, true, false, false, 0, false, 0)
                .build());
        idle();
        GnssData g = GnssData.getInstance();
        assertEquals(1, g.getFixStatus());
        assertEquals(39.9, g.getLatitude(), 1e-9);
        assertEquals(116.4, g.getLongitude(), 1e-9);
        GnssSatellite[] sats = g.getSatellites();
        int[][] typePrn = {{GnssSatellite.SATE_GPS, 5}, {GnssSatellite.SATE_BEIDOU, 8}, {GnssSatellite.SATE_GALILEO, 11}};
        for (int i = 0; i < typePrn.length; i++) {
            assertEquals(typePrn[i][0], sats[i].getType());
            assertEquals(typePrn[i][1], sats[i].getPrn());
        }
        assertEquals(2, g.getSatellitesUsed());
        assertEquals(3, g.getSatellitesRecv());
        assertEquals(points + 1, PointList.getInstance().getPointNum());
        // This is an exact match on the flags 1, 2, 8 and 16 (27 in all), so a missing or extra
        // flag fails.
        assertEquals(1 | 2 | 8 | 16, screen.events.get(0).iData);

        // During a replay the status callbacks go on; the replay's satellite table stays.
        SysParam.setWorkStatus(SysParam.MODE_REPLAYING);
        // The replay's table is set by hand before a live status arrives in replay mode; the check
        // below reads one cell of the satellite counts.
        g.setGnssSatellite(new GnssSatellite[][] {{}, {}, {}, {sats[1]}, {}, {}});
        slm.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 40f, 60f, 120f, true, true, true, false, 0, false, 0)
                .build());
        idle();
        assertEquals(1, g.getSatelliteNumber()[6][1]);
        SysParam.setWorkStatus(SysParam.MODE_RECEIVING);

        // Source 1: NMEA is only forwarded (and stored), not parsed into the position.
        screen.events.clear();
        slm.simulateNmeaMessage(GGA, 0);
        idle();
        // This is still 39.9 from the fix, although the GGA says -30, because the driver source
        // does not parse NMEA into the position.
        assertEquals(39.9, g.getLatitude(), 1e-9);
        assertEquals(4, screen.events.get(0).iData);
        assertEquals(GGA, screen.events.get(0).nmea);

        // Source 0: NMEA is parsed into the position and the track.
        SysParam.dataSource = SysParam.FROM_NMEA;
        screen.events.clear();
        slm.simulateNmeaMessage(GGA, 0);
        idle();
        assertEquals(-30.0, g.getLatitude(), 1e-9);
        assertEquals(-50.0, g.getLongitude(), 1e-9);
        // Two points over the baseline: one from the driver fix, one from this GGA.
        assertEquals(points + 2, PointList.getInstance().getPointNum());
        // The last event is read because the parsed sentence may post more than one; only the
        // UPDATE_MAIN bit is required.
        assertTrue((screen.events.get(screen.events.size() - 1).iData & EventToActivity.UPDATE_MAIN) != 0);
        EventBus.getDefault().unregister(screen);
    }

    @Test
    public void stoppedServiceLeavesTheLocationManager() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ShadowLocationManager slm = shadowOf(app.getSystemService(LocationManager.class));
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SysParam.dataSource = SysParam.FROM_DRIVER;
        SysParam.setWorkStatus(SysParam.MODE_RECEIVING);
        // The status event's background task runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ServiceController<PosService> service = Robolectric.buildService(PosService.class).create().startCommand(0, 1);
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 60f, 120f, true, true, true, false, 0, false, 0)
                .build();
        // A status sent before the stop exercises the registered callback, so the empty event list
        // later is down to destroy.
        slm.simulateGnssStatus(status);
        idle();

        // Stopped: no fixes are asked for and no status callback reaches the app.
        service.destroy();
        assertTrue(slm.getLocationUpdateListeners().isEmpty());
        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        slm.simulateGnssStatus(status);
        idle();
        EventBus.getDefault().unregister(screen);
        assertTrue(screen.events.isEmpty());
    }
}
