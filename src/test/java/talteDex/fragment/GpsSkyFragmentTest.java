package talteDex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talteDex.fragment.SatellitePages.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;

import com.beidouin.iBeidou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import talteDex.TestSupport;
import talteDex.adapter.NmeaParser;
import talteDex.models.SysParam;
import talteDex.utils.SpUtil;

/** The sky plot: satellites by azimuth and elevation, used or not, counts, details; the share screenshot step. */
@RunWith(RobolectricTestRunner.class)
public class GpsSkyFragmentTest {
    private static final int[] COUNTS = {R.id.sky_beidou, R.id.sky_gps, R.id.sky_glonass, R.id.sky_galileo, R.id.sky_qzss, R.id.sky_all};
    private View plot;

    @Test
    public void placesCountsAndOpensLiveAndReplayedSatellites() throws Exception {
        SpUtil.put("mapIntent2", "all");
        View sky = shown(open(), GpsSkyFragment.class);
        plot = sky.findViewById(R.id.sky_view);
        // The share step: shown a second, the page stores its screenshot.
        TestSupport.idleFor(1000);
        File shot = new File(Environment.getExternalStorageDirectory(), "screenshot3.png");
        assertEquals(shot.getPath(), SpUtil.get("screenshot3", ""));
        assertTrue(shot.length() > 0);
        assertEquals(sky.getContext().getColor(R.color.activity_background), ((ColorDrawable) sky.getBackground()).getColor());

        receive(satellite(21, 5, 45, 10, 70, true), satellite(3, 1, 35, 200, 30, false));
        assertEquals("1/1|0/1|0/0|0/0|0/0|1/2", texts(sky, COUNTS));
        assertIcon("beidou", 10, 70);
        assertIcon("gps2", 200, 30);
        assertEquals("PRN：21|卫星系统：北斗三号|卫星类型：MEO|仰角：70.0", tap(10, 70, R.id.leixing, R.id.text4));

        // One cycle (GGA to RMC) of the example recording, replayed with the default source.
        SysParam.setWorkStatus(SysParam.MODE_REPLAYING);
        for (String line : Files.readAllLines(new File(TestSupport.class.getResource("replay.txt").toURI()).toPath()).subList(0, 11)) {
            NmeaParser.parseNmea(line);
        }
        TestSupport.idle();
        assertEquals("3/5|3/3|2/2|2/2|0/0|10/12", texts(sky, COUNTS));
        assertIcon("beidou2", 80, 25);
        assertEquals("PRN：11|卫星系统：Galileo|卫星时钟：被动型氢原子钟/铷原子钟|频点：E1/E5a/E5b/E6", tap(180, 65, R.id.clock, R.id.pin));
    }

    /** Where the plot puts a satellite: zenith in the centre, horizon on the circle, north up, east right. */
    private float[] place(float azimuth, float elevation) {
        float r = (90 - elevation) / 90f * (Math.min(plot.getWidth(), plot.getHeight()) / 2f - icon());
        double a = Math.toRadians(azimuth);
        return new float[]{plot.getWidth() / 2f + (float) (r * Math.sin(a)), plot.getHeight() / 2f - (float) (r * Math.cos(a))};
    }

    private float icon() {
        return 24 * plot.getResources().getDisplayMetrics().density;
    }

    /** The drawable of that name is drawn centred on the satellite's place. */
    private void assertIcon(String name, float azimuth, float elevation) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(plot.getWidth(), plot.getHeight(), Bitmap.Config.ARGB_8888));
        plot.draw(canvas);
        String drawn = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
        float[] p = place(azimuth, elevation);
        Matcher m = Pattern.compile("drawable/" + name + " at \\(([-\\d.]+),([-\\d.]+)\\)").matcher(drawn);
        boolean found = false;
        while (m.find()) {
            found |= Math.hypot(Float.parseFloat(m.group(1)) + icon() / 2 - p[0], Float.parseFloat(m.group(2)) + icon() / 2 - p[1]) < 1;
        }
        assertTrue(name + " at " + azimuth + "/" + elevation + " in\n" + drawn, found);
    }

    /** Taps the satellite's place: the popup's PRN, system and the given texts. */
    private String tap(float azimuth, float elevation, int... ids) {
        float[] p = place(azimuth, elevation);
        SatellitePages.tap(plot, p[0], p[1]);
        View pop = TestSupport.latestPopup();
        return texts(pop, R.id.text1, R.id.leixingxit) + "|" + texts(pop, ids);
    }
}
