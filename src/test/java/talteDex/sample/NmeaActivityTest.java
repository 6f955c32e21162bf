/*
 * A Robolectric test of the NMEA log page: sentences go through NmeaParser.parseNmea, and the
 * log's text and its ScrollView position are checked after each step. It covers keeping the view
 * scrolled to the bottom, the pause button that freezes the log and switches its label, the clear
 * button, and the static SysParam.nmeaShowMode filter, which is read while sentences arrive.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talteDex.TestSupport;
import talteDex.adapter.NmeaParser;
import talteDex.models.SysParam;

/** The NMEA log shows live sentences, follows the bottom, pauses, resumes and clears. */
@RunWith(RobolectricTestRunner.class)
public class NmeaActivityTest {
    /**
     * Other sentences are made by changing the 040009 timestamp, so each new line can be told
     * apart in the log.
     */
    private static final String GGA = "$GNGGA,040009.00,3954.1234,N,11623.5678,E,1,10,1.8,52.3,M,-8.0,M,,*5B";
    private static final String GSA = "$GNGSA,A,3,01,03,07,,,,,,,,,,2.1,1.2,1.7*2F";

    private static void nmea(String line) {
        // The CRLF matches how sentences end on the wire; the log then shows each one followed by
        // "\r\n\n".
        NmeaParser.parseNmea(line + "\r\n");
    }

    @Test
    public void liveLogPauseResumeClearAndFollow() {
        // The show mode is static, so it is set before the page is built and again later on in the
        // test.
        SysParam.nmeaShowMode = SysParam.NMEA_SHOW_ALL;
        NmeaActivity activity = Robolectric.buildActivity(NmeaActivity.class).setup().get();
        TextView log = activity.findViewById(R.id.nmea_textView);
        ScrollView scroll = activity.findViewById(R.id.scrollView);
        Button pause = activity.findViewById(R.id.pauseButton);

        // Forty GSA lines make the log taller than the scroll view, so there is a real bottom to
        // follow.
        for (int i = 0; i < 40; i++) {
            nmea(GSA);
        }
        TestSupport.idleFor(100); // lays the long log out
        nmea(GGA);
        assertTrue(log.getText().toString().endsWith(GGA + "\r\n\n"));
        // The largest scrollY is the content height minus the viewport height, and the view has to
        // sit exactly there after the new GGA arrives.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight();
        assertTrue(bottom > 0);
        assertEquals(bottom, scroll.getScrollY());

        pause.performClick();
        assertEquals("继续更新", pause.getText().toString());
        String paused = log.getText().toString();
        nmea(GGA.replace("040009", "040010"));
        assertEquals(paused, log.getText().toString());
        pause.performClick();
        assertEquals("暂停更新", pause.getText().toString());
        nmea(GGA.replace("040009", "040011"));
        // The line that came in while paused (040010) is not shown after resuming, so paused
        // sentences are dropped rather than queued.
        assertFalse(log.getText().toString().contains("040010"));
        assertTrue(log.getText().toString().contains("040011"));

        ((ViewGroup) pause.getParent()).getChildAt(1).performClick(); // 清空
        assertEquals("", log.getText().toString());
        // Showing used sentences only: GSA is left out, GGA shown.
        SysParam.nmeaShowMode = SysParam.NMEA_SHOW_USED;
        nmea(GSA);
        assertEquals("", log.getText().toString());
        nmea(GGA);
        assertEquals(GGA + "\r\n\n", log.getText().toString());
    }
}
