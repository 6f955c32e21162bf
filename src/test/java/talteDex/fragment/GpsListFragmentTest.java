package talteDex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.fragment.SatellitePages.*;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.beidouin.iBeidou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import talteDex.TestSupport;
import talteDex.adapter.SatelliteAdapter;
import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.SysParam;
import talteDex.sample.SatelliteActivity;
import talteDex.utils.SpUtil;

/** The satellite list: a row per satellite, its detail popup, and the last share step that shares all screenshots. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsListFragmentTest.FileImageDecoder.class)
public class GpsListFragmentTest {
    private static final int[] ROW = {R.id.satelliteId, R.id.satelliteSnr, R.id.satelliteAzimuth, R.id.satelliteSignal};

    /** Robolectric's image decoder lacks SDK 35's file source, which MediaStore.insertImage reads. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[4096], animated, src);
        }
    }

    @Test
    public void sharesAllScreenshotsThenShowsRowsAndDetails() throws Exception {
        // The share flow as MainActivity starts it; the sky page stores its screenshot first.
        SpUtil.put("mapIntent2", "all");
        SpUtil.put("mapIntent3", "all");
        SatelliteActivity activity = open();
        TestSupport.idleFor(1000);
        // An app that takes shared images.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(target, filter);
        settle(activity, 3);
        TestSupport.waitUntil(5000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("content", uris.get(1).getScheme());

        ListView list = shown(activity, GpsListFragment.class).findViewById(R.id.satellite_lv);
        // The screenshot is of the page's root: it carries the page background, not transparency.
        assertEquals(activity.getColor(R.color.activity_background), ((ColorDrawable) list.getBackground()).getColor());
        receive(satellite(11, 6, 43, 180, 65, false), satellite(21, 5, 45, 10, 70, true));
        // BeiDou first; the SNR bar is 200 px at SNR 50.
        assertEquals("  21|45|10|70", texts(list.getChildAt(1), ROW));
        assertRow(list.getChildAt(1), R.drawable.beidou, 180);
        assertEquals("  11|43|180|65", texts(list.getChildAt(2), ROW));
        assertRow(list.getChildAt(2), R.drawable.galileo2, 172);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("PRN：21|卫星系统：北斗三号|卫星类型：MEO|频点：B1I/B3I/B1C/B2a|信号强度：45.0",
                texts(TestSupport.latestPopup(), R.id.text1, R.id.leixingxit, R.id.leixing, R.id.pindian, R.id.text2));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("PRN：11|卫星系统：Galileo|卫星时钟：被动型氢原子钟/铷原子钟|频点：E1/E5a/E5b/E6|方位角：180.0",
                texts(TestSupport.latestPopup(), R.id.text1, R.id.leixingxit, R.id.clock, R.id.pin, R.id.text3));

        // The next refresh: the list the AR page reads holds the shown satellites alone.
        receive(satellite(21, 5, 45, 10, 70, true));
        assertEquals(1, SatelliteAdapter.gnssSatellites.size());
        // Another share request, and the user leaves for a far page within the second it waits.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        ViewPager pager = activity.findViewById(R.id.vpPager);
        SpUtil.put("mapIntent3", "all");
        pager.setCurrentItem(4, false);
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(6, false);
        TestSupport.waitReal(1500);
        assertEquals("[]", crashes.toString());

        // A replay starts: its NMEA table is still empty, so the list drops the live satellites.
        SysParam.setWorkStatus(SysParam.MODE_REPLAYING);
        GnssData.getInstance().setGnssSatellite((GnssSatellite[][]) null);
        EventBus.getDefault().post(new EventToActivity(0, 2, ""));
        TestSupport.idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    private static void assertRow(View row, int icon, int bar) {
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.satelliteIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(bar, row.findViewById(R.id.SignalView).getLayoutParams().width);
    }
}
