package talteDex.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J2 rule: transLat's three coordinate formats and the hemisphere letters or minus sign. */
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
}
