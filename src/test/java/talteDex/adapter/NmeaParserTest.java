/*
 * Feeds NMEA lines from the bundled recording through NmeaParser into the GnssData singleton, then
 * checks position, time and the per-system satellite tables, including malformed input, per-talker
 * GSA and GSV that comes in through the driver path. setUp forces the NMEA source and resets
 * GnssData before every test. In the tables, type 0 is GPS, 1 GLONASS, 2 Galileo and 3 BeiDou.
 */
package talteDex.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.SysParam;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** NMEA parsing of the example recording, and its rules; SatelliteSorter's order. */
@RunWith(RobolectricTestRunner.class)
public class NmeaParserTest {
    private static GnssData d() {
        return GnssData.getInstance();
    }

    @Before
    public void setUp() {
        SysParam.dataSource = SysParam.FROM_NMEA;
        GnssData.init();
    }

    /**
     * The lines are collected inside the try block because the stream is lazy and could not be
     * read once the reader is closed.
     */
    static List<String> replay() throws Exception {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                NmeaParserTest.class.getResourceAsStream("/talteDex/replay.txt"), StandardCharsets.UTF_8))) {
            return r.lines().collect(Collectors.toList());
        }
    }

    /** As the replay thread does: each line with its CRLF. */
    static void feed(List<String> lines) {
        for (String line : lines) {
            NmeaParser.parseNmea(line + "\r\n");
        }
    }

    /**
     * Checks that every satellite has the expected type and that the PRNs come in exactly the
     * given order, so the sort order is asserted as well.
     */
    private static void assertSats(GnssSatellite[] sats, int type, int... numbers) {
        int[] got = new int[sats.length];
        for (int i = 0; i < sats.length; i++) {
            assertEquals(type, sats[i].getType());
            got[i] = sats[i].getPrn1Based();
        }
        assertArrayEquals(numbers, got);
    }

    @Test
    public void replayFillsPositionTimeAndSatellites() throws Exception {
        List<String> lines = replay();
        feed(lines.subList(0, 11));
        assertEquals(1, d().getFixStatus());
        assertEquals(39.90205666, d().getLatitude(), 1e-8);
        assertEquals(116 + 23.5678 / 60, d().getLongitude(), 1e-9);
        assertEquals(52.3, d().getAltitude(), 1e-9);
        // Speed arrives in knots and is stored in m/s: 5 × 0.5144 = 2.572.
        assertEquals(5.0 * 0.5144, d().getSpeed(), 1e-9);
        assertEquals(90.0, d().getDirection(), 1e-9);
        assertEquals(1.8, d().getPdop(), 1e-9);
        assertEquals("2026-12-16 04:00:00", d().getGMTDate() + " " + d().getGMTTime());
        GnssSatellite[][] sats = d().getSatellitesNmea();
        assertSats(sats[0], 0, 1, 3, 7, 11);
        assertSats(sats[1], 1, 65, 72, 80);
        assertSats(sats[2], 2, 4, 11);
        assertSats(sats[3], 3, 1, 6, 14, 21, 33);
        int[][] n = d().getSatelliteNumber(); // {used, received} per system
        // Row 6 is the sum of the system rows: used 3 + 2 + 2 + 3 = 10 and received 3 + 2 + 2 + 5
        // = 12; rows 4 and 5 stay at zero.
        assertArrayEquals(new int[][]{{3, 3}, {2, 2}, {2, 2}, {3, 5}, {0, 0}, {0, 0}, {10, 12}}, n);
        assertEquals(10, d().getSatellitesUsed());
        assertEquals(12, d().getSatellitesRecv());

        // Later cycles do not add up: the same counts, the last time and position.
        feed(lines.subList(11, lines.size()));
        assertEquals(10, d().getSatellitesUsed());
        assertEquals(12, d().getSatellitesRecv());
        assertEquals("04:00:04", d().getGMTTime());
        assertEquals(39 + 54.1274 / 60, d().getLatitude(), 1e-9);
    }

    @Test
    public void gsvOverMessagesIsSortedAndSilentSystemsVanish() throws Exception {
        feed(replay().subList(0, 11));
        // Next cycle: only GPS sends GSV, over two messages, out of order; RMC without speed.
        feed(Arrays.asList(
                "$GNGGA,040001.00,3954.1244,N,11623.5678,E,1,2,1.8,52.3,M,-8.0,M,,*00",
                "$GPGSV,2,1,05,30,10,100,40,12,20,200,35,05,30,300,,20,40,040,42*00",
                "$GPGSV,2,2,05,02,50,050,38*00",
                "$GNGSA,A,3,02,30,,,,,,,,,,,2.1,1.2,1.7*00",
                "$GNRMC,040001.00,A,3954.1244,N,11623.5678,E,,90.0,161226,,,A*00"));
        GnssSatellite[][] sats = d().getSatellitesNmea();
        // The GSV lists 30, 12, 05, 20 and then 02, yet the table is sorted as 2, 5, 12, 20, 30;
        // satellite 05 has an empty SNR field, so five are listed but only four count as received,
        // and the GNGSA marks two as used.
        assertSats(sats[0], 0, 2, 5, 12, 20, 30);
        // The other systems sent no GSV in this cycle, so their tables become null instead of
        // keeping the last cycle's satellites.
        assertNull(sats[1]);
        assertNull(sats[2]);
        assertNull(sats[3]);
        assertArrayEquals(new int[]{2, 4}, d().getSatelliteNumber()[6]);
        assertEquals(2, d().getSatellitesUsed());
        assertEquals(4, d().getSatellitesRecv());
        // The RMC's empty speed field reads as 0, not as the earlier 2.572.
        assertEquals(0.0, d().getSpeed(), 0);
        assertEquals("04:00:01", d().getGMTTime());
    }

    @Test
    public void badSentencesKeepTheLastValues() throws Exception {
        feed(replay().subList(0, 11));
        feed(Arrays.asList("$GPGGA,,", "$GP", "garbage", "", "$GPGSV,1",
                "$GNGGA,040009.00,39x4.1,N,11623.5678,E,0,0,9.9,1.0,M,,M,,*00"));
        // The malformed GGA carries fix 0 and altitude 1.0, yet both keep their old values, so a
        // sentence with a bad field is dropped whole rather than applied field by field.
        assertEquals(1, d().getFixStatus());
        assertEquals(39.90205666, d().getLatitude(), 1e-8);
        assertEquals(52.3, d().getAltitude(), 1e-9);
        assertEquals(10, d().getSatellitesUsed());
        assertSats(d().getSatellitesNmea()[3], 3, 1, 6, 14, 21, 33);
    }

    @Test
    public void gsaOfEachTalkerMarksItsOwnSatellitesUsed() throws Exception {
        List<String> lines = replay();
        // The first cycle with a GSA under each system's talker, numbers as in its GSV.
        feed(lines.subList(0, 6));
        feed(Arrays.asList(
                "$GPGSA,A,3,01,03,07,,,,,,,,,,2.1,1.2,1.7*00",
                "$BDGSA,A,3,01,06,21,,,,,,,,,,2.1,1.2,1.7*00",
                "$GLGSA,A,3,65,72,,,,,,,,,,,2.1,1.2,1.7*00",
                "$GAGSA,A,3,04,11,,,,,,,,,,,2.1,1.2,1.7*00"));
        // Index 10 is the first cycle's last line; feeding it after the replacement GSAs completes
        // the cycle with them.
        feed(lines.subList(10, 11));
        assertArrayEquals(new int[][]{{3, 3}, {2, 2}, {2, 2}, {3, 5}, {0, 0}, {0, 0}, {10, 12}},
                d().getSatelliteNumber());
    }

    @Test
    public void driverGsvKeepsEverySignalAndMarksNoneUsed() throws Exception {
        List<String> lines = replay();
        // Live GSV under the driver source (PosService's driveStore), then the NMEA source's RMC.
        for (String line : lines.subList(1, 4)) {
            NmeaParser.driveStore(line + "\r\n");
        }
        feed(lines.subList(10, 11));
        // Used is 0 for both systems, while received matches the counts from the full replay.
        assertArrayEquals(new int[]{0, 3}, d().getSatelliteNumber()[0]);
        assertArrayEquals(new int[]{0, 5}, d().getSatelliteNumber()[3]);
    }

    @Test
    public void sorterPutsBeidouFirstThenGpsGlonassGalileoQzssEachByNumber() {
        // {GnssStatus constellation type, svid} as PosService sets them
        int[][] in = {{6, 5}, {1, 9}, {5, 30}, {4, 195}, {1, 2}, {3, 70}, {5, 3}, {7, 1}};
        List<GnssSatellite> list = new ArrayList<>();
        for (int[] s : in) {
            GnssSatellite sat = new GnssSatellite();
            sat.setPrn(s[1]);
            // The setter takes the GnssStatus constellation constant and getType returns the table
            // type: 1→0, 3→1, 6→2, 5→3, 4→4, 7→5.
            sat.setSateType(s[0]);
            list.add(sat);
        }
        List<String> order = new ArrayList<>();
        for (GnssSatellite s : SatelliteSorter.sortSatellites(list)) {
            order.add(s.getType() + ":" + s.getPrn());
        }
        // Types come in the order 3, 0, 1, 2, 4, 5, and numbers within a type compare as integers,
        // so 3 precedes 30 and 2 precedes 9.
        assertEquals(Arrays.asList("3:3", "3:30", "0:2", "0:9", "1:70", "2:5", "4:195", "5:1"), order);
    }
}
