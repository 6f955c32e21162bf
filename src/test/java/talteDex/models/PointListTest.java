/*
 * Checks PointList, the singleton ring of fixes behind the track plot, and SysParam's static
 * running clock. Each fix is written into the GnssData singleton and then AddPoint reads it from
 * there. Both singletons outlive a test, so each test clears them first.
 */
package talteDex.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Rules of the track plot and the recording: PointList's ring of fixes and their mean; SysParam's running time. */
public class PointListTest {
    /**
     * Metres per degree of arc on a sphere of radius 6378140 m: about 111319.5.
     */
    private static final double M_PER_DEG = Math.PI / 180 * 6378140.0;

    private static void fix(int status, double lat, double lon) {
        GnssData.getInstance().setFixStatus(status);
        GnssData.getInstance().setLatitude(lat);
        GnssData.getInstance().setLongitude(lon);
        PointList.getInstance().AddPoint();
    }

    @Test
    public void pointsWithFixAroundTheirMeanEastXSouthY() {
        PointList p = PointList.getInstance();
        p.ClearData();
        fix(0, 30.0, 120.0);
        // Status 0 means no fix, so AddPoint stores nothing.
        assertEquals(0, p.getPointNum());
        assertFalse(p.getIsValidNewPoint());
        fix(1, 30.0, 120.0);
        fix(1, 30.002, 120.002);
        assertEquals(2, p.getPointNum());
        assertEquals(1, p.getCurrentPos());
        // The first point lies south-west of the mean (30.001, 120.001): west is -x, south is +y.
        double[] sw = p.getDiffXY(0);
        // The east offset shrinks with the mean latitude: -0.001 × 111319.5 × cos 30.001° ≈ -96.4
        // m.
        assertEquals(-0.001 * M_PER_DEG * Math.cos(Math.toRadians(30.001)), sw[0], 0.01);
        assertEquals(0.001 * M_PER_DEG, sw[1], 0.01);
        double[] ne = p.getDiffXY(1);
        assertEquals(-sw[0], ne[0], 1e-6);
        assertEquals(-sw[1], ne[1], 1e-6);
    }

    @Test
    public void after1000PointsTheOldestLeavesTheMean() {
        PointList p = PointList.getInstance();
        p.ClearData();
        fix(1, 10.5, 20.0);
        // One point at 10.5 and 999 at 10.0 fill the ring. The mean is 10.0005, so slot 1 lies
        // 0.0005° south of it, about +55.7 m.
        for (int i = 0; i < 999; i++) {
            fix(1, 10.0, 20.0);
        }
        assertEquals(999, p.getCurrentPos());
        assertEquals(0.0005 * M_PER_DEG, p.getDiffXY(1)[1], 0.01);
        fix(1, 10.0, 20.0); // overwrites the oldest (10.5) in slot 0
        // The length stays at 1000. With every point now at 10.0 the mean equals them, so the
        // offset is 0.
        assertEquals(1000, p.getListLength());
        assertEquals(0, p.getCurrentPos());
        assertEquals(0.0, p.getDiffXY(1)[1], 1e-6);
        fix(1, 10.0, 20.0);
        assertEquals(1, p.getCurrentPos());
    }

    @Test
    public void runningTimeCarriesSecondsAndMinutes() {
        SysParam.clearTime();
        for (int i = 0; i < 59; i++) {
            SysParam.addTime();
        }
        assertEquals("00:00:59", SysParam.getTime());
        SysParam.addTime();
        assertEquals("00:01:00", SysParam.getTime());
        // 60 + 3540 ticks make 3600 s, one hour.
        for (int i = 0; i < 3540; i++) {
            SysParam.addTime();
        }
        assertEquals("01:00:00", SysParam.getTime());
    }
}
