/*
 * A Robolectric test of the position plot page: replay.txt is fed line by line through NmeaParser,
 * then the plot view is drawn onto a recording canvas. The Plot canvas keeps the range labels and
 * the point coordinates the view draws, so their placement and the chosen range can be checked.
 * The erase button then has to empty the shared PointList, blank the status text and make the plot
 * draw no points.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talteDex.adapter.NmeaParser;
import talteDex.models.PointList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The track plot draws the fixes around their mean with an auto range; erase clears it. */
@RunWith(RobolectricTestRunner.class)
public class PvtActivityTest {

    /** A 320 px wide canvas that notes the plot's labels and points. */
    static class Plot extends Canvas {
        /**
         * Only the drawText(String, float, float, Paint) and drawPoint(float, float, Paint)
         * overloads are recorded; other drawing still goes to the bitmap.
         */
        final List<String> texts = new ArrayList<>();
        final List<float[]> points = new ArrayList<>();

        Plot(View view) {
            super(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
            // Field initialisers run right after super(), so both lists exist before the view
            // draws into this canvas.
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawPoint(float x, float y, Paint paint) {
            points.add(new float[]{x, y});
        }
    }

    @Test
    public void fixesPlottedAroundMeanThenErased() throws Exception {
        PvtActivity activity = Robolectric.buildActivity(PvtActivity.class).setup().get();
        // replay.txt is read from the test classpath, and each line gets a CRLF ending as a
        // received sentence would.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/talteDex/replay.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                NmeaParser.parseNmea(line + "\r\n");
            }
        }
        TextView status = activity.findViewById(R.id.pvt_status_txt);
        assertTrue(status.getText().toString().endsWith(
                "纬度：39°54.127400'N\n经度：116°23.567800'E\n定位状态： 已定位"));

        // Five fixes 1.86 m apart going north: the middle one at the centre, 3.7 m → 10 m range.
        Plot plot = new Plot(activity.findViewById(R.id.pvtView));
        assertTrue(plot.texts.contains("10m"));
        assertEquals(6, plot.points.size()); // the five fixes and the newest again
        // 0.002' of latitude is 0.002/60 degrees, or 5.82e-7 rad; times the 6378140 m radius that
        // is 3.71 m. At 160 px per 10 m this is about 59.4 px, and y grows downwards, so south is
        // below the centre.
        float r = 160, north = (float) (0.002 / 60 * Math.PI / 180 * 6378140.0 * r / 10);
        float[][] want = {{r, r + north}, {r, r}, {r, r - north}, {r, r - north}};
        // Points 1 and 3 lie between the ones checked; the last drawn point repeats the newest
        // fix, so it matches point 4.
        float[][] got = {plot.points.get(0), plot.points.get(2), plot.points.get(4), plot.points.get(5)};
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i][0], got[i][0], 0.1);
            assertEquals(want[i][1], got[i][1], 0.1);
        }

        ((ViewGroup) status.getParent()).getChildAt(1).performClick(); // 清除轨迹
        // Erase empties the shared PointList singleton, which is what the plot draws from.
        assertEquals(0, PointList.getInstance().getPointNum());
        assertEquals("日期：\n时间：\n纬度：\n经度：\n定位状态：", status.getText().toString());
        plot = new Plot(activity.findViewById(R.id.pvtView));
        // With no points left the plot falls back to the 2m range label.
        assertTrue(plot.texts.contains("2m"));
        assertEquals(0, plot.points.size());
    }
}
