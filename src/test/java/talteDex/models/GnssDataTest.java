package talteDex.models;

import static org.junit.Assert.assertEquals;

import android.location.GnssStatus;
import android.location.GpsStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Position page rule: transLat's three coordinate formats and the hemisphere letters or minus sign. Live feed
 * rule: Galileo satellites from the NMEA table join the platform's satellites.
 */
@RunWith(RobolectricTestRunner.class)
public class GnssDataTest {

    @Test
    public void transLatFormatsAndHemispheres() {
        GnssData.init();
        GnssData g = GnssData.getInstance();
        g.setLatitude(18.7376);
        g.setLongitude(-116.25);
        assertEquals("18.73760000°N", g.transLat(0, "latitude", false));
        assertEquals("18°44.256000'N", g.transLat(1, "latitude", false));
        assertEquals("18°44'15.3600\"N", g.transLat(2, "latitude", false));
        assertEquals("116.25000000°W", g.transLat(0, "longitude", false));
        assertEquals("-116°15'0.0000\"", g.transLat(2, "longitude", true));
        assertEquals("18°44.256000'", g.transLat(1, "latitude", true));
        g.setLatitude(-0.5);
        g.setLongitude(0.5);
        assertEquals("0°30.000000'S", g.transLat(1, "latitude", false));
        assertEquals("0.50000000°E", g.transLat(0, "longitude", false));
    }

    @Test
    public void galileoFromNmeaJoinsAfterThePlatformSatellites() {
        GnssData.init();
        GnssData g = GnssData.getInstance();
        // The platform's status lists a GPS and a BeiDou satellite (PRN 221); it never lists Galileo.
        GpsStatus status = GpsStatus.create(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 21, 45, 30, 120, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30, 20, 60, true, true, false, false, 0, false, 0).build(), 0);
        g.setGnssSatellite(status);
        // The NMEA table's Galileo row holds two satellites (PRN 311 and 312). They find no free
        // slot among the platform's satellites, and join them when the status is read again.
        GnssSatellite[][] table = new GnssSatellite[6][];
        table[2] = new GnssSatellite[]{galileo(311), galileo(312)};
        g.setGnssSatelliteDrive(table);
        assertEquals("5 221", prns(g.getSatellites()));
        g.setGnssSatellite(status);
        assertEquals("5 221 311 312", prns(g.getSatellites()));
    }

    private static GnssSatellite galileo(int prn) {
        GnssSatellite s = new GnssSatellite();
        s.setPrn(prn);
        s.setSateType(6);
        s.setSnr(40);
        return s;
    }

    private static String prns(GnssSatellite[] satellites) {
        StringBuilder b = new StringBuilder();
        for (GnssSatellite s : satellites) {
            if (s != null) {
                b.append(b.length() > 0 ? " " : "").append(s.getPrn());
            }
        }
        return b.toString();
    }
}
