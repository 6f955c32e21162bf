/*
 * Checks two behaviours on NmeaActivity and PvtActivity. Back opens a confirm popup, and its
 * cancel side closes it and keeps the page. A page opened without a fix shows a tip popup after 10
 * s, and only once in the whole app. The fix state comes from GGA sentences parsed into the shared
 * data before each page is built.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.idleFor;
import static talteDex.TestSupport.latestPopup;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import talteDex.adapter.NmeaParser;

/** Back on a bottom-bar page asks before quitting; the no-fix tip 10 s after a screen opens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Records the popup windows shown, so the latest one can be read and compared by identity.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void backAsksBeforeQuitting() {
        NmeaActivity nmea = Robolectric.buildActivity(NmeaActivity.class).setup().get();
        nmea.onBackPressed();
        View pop = latestPopup();
        assertEquals("是否确定退出应用?", ((TextView) pop.findViewById(R.id.desc_pro)).getText().toString());
        PopupWindow window = app.getLatestPopupWindow();
        assertTrue(window.isShowing());
        pop.findViewById(R.id.text_reeturn2).performClick();
        assertFalse(window.isShowing());
        assertFalse(nmea.isFinishing());
    }

    @Test
    public void noFixTipOnceAfterTenSeconds() {
        // Fix quality 1 in the GGA, so the page opens with a fix.
        NmeaParser.parseNmea("$GNGGA,080000.00,3000.0000,N,05000.0000,E,1,08,1.2,10.0,M,0.0,M,,*4C");
        Robolectric.buildActivity(NmeaActivity.class).setup();
        idleFor(10000);
        assertNull("no tip with a fix", latestPopup());

        // Quality 0 and no position: there is no fix from here on.
        NmeaParser.parseNmea("$GNGGA,080001.00,,,,,0,00,,,M,,M,,*7B");
        Robolectric.buildActivity(NmeaActivity.class).setup();
        idleFor(9000);
        assertNull(latestPopup());
        // Nothing appears at 9 s; the tip appears at 10 s.
        idleFor(1000);
        PopupWindow tip = app.getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("知道了", ((TextView) tip.getContentView().findViewById(R.id.text_reeturn1)).getText().toString());

        // A second page, still without a fix, shows no new popup.
        Robolectric.buildActivity(PvtActivity.class).setup();
        idleFor(10000);
        assertSame("the tip shows once app-wide", tip, app.getLatestPopupWindow());
    }
}
