/*
 * Robolectric tests for screens outside the main tabs: the INS gauges, a detail page opened with
 * extras, the terms web view, and the map's record, replay and delete flow. Gauges are rendered to
 * a 400×400 bitmap with native graphics and their pixels sampled. Tracks are recorded by feeding
 * simulated GPS fixes to LocationManager, then listed, opened and deleted through the map's
 * popups. Replayhistory takes a file path in the "itemfile" extra and draws its lines and tagged
 * points as Baidu map overlays.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.idle;
import static talteDex.TestSupport.latestPopup;
import static talteDex.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Collectors;

import skin.support.content.res.SkinCompatResources;

/** The screens from other versions: INSActivity, JourenDetail, TermsActivity, MapActivity and Replayhistory. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void insGaugesDetailAndTerms() {
        INSActivity ins = Robolectric.buildActivity(INSActivity.class).setup().get();
        Bitmap normal = draw(ins.findViewById(R.id.default_dashboard_view));
        Bitmap fill = draw(ins.findViewById(R.id.dashboard_view2));
        // Stripe ring of radius 133 round (200, 200): 210..270° light blue, 270..330° amber; none on the second.
        assertEquals(Color.parseColor("#03A9F4"), ring(normal, 240));
        assertEquals(Color.parseColor("#FFA000"), ring(normal, 300));
        // (200, 300) lies 100 px below the centre, inside the ring: it is transparent on the
        // outlined dial and filled with the skin's app_main colour on the second gauge.
        assertEquals(Color.TRANSPARENT, normal.getPixel(200, 300)); // inside the outlined dial
        assertEquals(SkinCompatResources.getColor(ins, R.color.app_main), fill.getPixel(200, 300));

        Intent in = new Intent(ins, JourenDetail.class).putExtra("title", "北斗三号").putExtra("desc", "全球组网").putExtra("url", "https://example.org");
        Activity detail = Robolectric.buildActivity(JourenDetail.class, in).setup().get();
        assertEquals("北斗三号", text(detail.getWindow().getDecorView(), R.id.detail_title));
        // The description is shown after six tab characters, then a space and the url.
        assertEquals("\t\t\t\t\t\t全球组网 https://example.org", text(detail.getWindow().getDecorView(), R.id.detail_desc));

        Activity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        // The terms container's first child has to be a WebView once the page is set up.
        assertTrue(((ViewGroup) terms.findViewById(R.id.web_view_container)).getChildAt(0) instanceof WebView);
    }

    @Test
    public void mapRecordsReplaysAndDeletesATrack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        TextView track = map.findViewById(R.id.btnTrack);
        track.performClick();
        assertEquals("停止记录", track.getText().toString());
        // Three fixes, each 0.001° further north and east, with elapsed-realtime stamps of 1, 2
        // and 3 seconds.
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30 + i * 0.001);
            fix.setLongitude(114 + i * 0.001);
            fix.setElapsedRealtimeNanos(1_000_000_000L * (i + 1));
            shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(fix);
            idle();
        }
        track.performClick();

        map.findViewById(R.id.btnHistory).performClick();
        ListView list = latestPopup().findViewById(R.id.list_item);
        // One recording session produces exactly one history entry, named after the saved file.
        assertEquals(1, list.getCount());
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory("Documents"),
                "iBeidou/iBeidou mapdata/" + list.getItemAtPosition(0));
        // A tagged point, as other versions save them, as the last line.
        Files.write(saved.toPath(), "[{\"latitude\":30.01,\"longitude\":114.01,\"tag\":true,\"desc\":\"家\"}]\n".getBytes(),
                StandardOpenOption.APPEND);
        // performItemClick takes no view here, only position 0 and id 0.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("itemfile"));

        Replayhistory replay = Robolectric.buildActivity(Replayhistory.class, open).setup().get();
        MapView view = replay.findViewById(R.id.bmapViewhistor);
        waitUntil(5000, () -> !view.getMap().getOverlays().isEmpty());
        // Two overlays: the recorded track's polyline first, and the appended tagged point as a
        // marker.
        assertEquals(2, view.getMap().getOverlays().size());
        List<LatLng> line = ((Polyline) view.getMap().getOverlays().get(0)).getPoints();
        assertEquals("30.0,114.0 30.001,114.001 30.002,114.002",
                line.stream().map(p -> p.latitude + "," + p.longitude).collect(Collectors.joining(" ")));
        // The marker is the north-east corner of what the map shows: 32 px in from the top right.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() - 32, 32, 0));
        assertEquals("家", text(latestPopup(), R.id.title_desc));
        assertEquals("30.01", text(latestPopup(), R.id.lat));
        // The back image starts MapActivity rather than just finishing.
        replay.findViewById(R.id.imagefanhui).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(replay).getNextStartedActivity().getComponent().getClassName());

        map.findViewById(R.id.btnDeleteTrack).performClick();
        list = latestPopup().findViewById(R.id.list_item);
        list.performItemClick(null, 0, 0);
        // Deleting a list entry removes its file and empties the list in the same popup.
        assertFalse(saved.exists());
        assertEquals(0, list.getCount());
    }

    @Test
    public void replayMarksTagsOfEveryLineAndStopsLocatingWhenLeft() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Two lines, each holding one plain point and one tagged point, so tags from every line
        // should appear as markers.
        File saved = File.createTempFile("track", ".txt");
        Files.write(saved.toPath(), ("[{\"latitude\":30.0,\"longitude\":114.0},{\"latitude\":30.01,\"longitude\":114.01,\"tag\":true,\"desc\":\"家\"}]\n"
                + "[{\"latitude\":30.002,\"longitude\":114.002},{\"latitude\":30.02,\"longitude\":114.02,\"tag\":true,\"desc\":\"公司\"}]\n").getBytes());
        ActivityController<Replayhistory> replay = Robolectric.buildActivity(Replayhistory.class,
                new Intent().putExtra("itemfile", saved.getAbsolutePath())).setup();
        BaiduMap map = ((MapView) replay.get().findViewById(R.id.bmapViewhistor)).getMap();
        waitUntil(5000, () -> !map.getOverlays().isEmpty());
        assertEquals("a line and both tags", 3, map.getOverlays().size());

        // After the replay is destroyed, a new fix must not reach its map, so the map's location
        // data stays null.
        replay.pause().stop().destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30);
        fix.setLongitude(114);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        assertNull(map.getLocationData());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap draw(View v) {
        // Measured and laid out at exactly 400×400, so the gauge's centre is (200, 200) and the
        // ring pixels fall where ring() looks.
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 400);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The pixel on the stripe ring at the given drawArc angle. */
    private static int ring(Bitmap b, double deg) {
        double t = Math.toRadians(deg);
        // drawArc angles run clockwise from 3 o'clock with y pointing down: at 240°, cos is −0.5
        // and sin is −0.866, which gives pixel (134, 85), upper left of centre.
        return b.getPixel((int) Math.round(200 + 133 * Math.cos(t)), (int) Math.round(200 + 133 * Math.sin(t)));
    }
}
