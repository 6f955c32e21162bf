/*
 * Runs SatelliteActivity under Robolectric with the driver data source and checks its pager of
 * satellite pages. The pager opens on page 4, and settling on an edge page moves it to a middle
 * copy. One satellite event adds a list row and updates the sky count, and a trip through
 * NmeaActivity comes back to the same running activity. The second test checks that an activity
 * built after another was destroyed gives the share extra to each of its fragments. The helpers
 * settle, shown, receive, satellite and texts come from SatellitePages.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static talteDex.fragment.SatellitePages.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import talteDex.TestSupport;
import talteDex.fragment.GpsListFragment;
import talteDex.fragment.GpsSkyFragment;
import talteDex.models.SysParam;

/** The satellite page: a pager of list, sky and AR pages that wraps around and refreshes on satellite events. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteActivityTest {

    @Test
    public void opensOnSkyWrapsAroundAndRefreshesOnSatelliteEvents() throws Exception {
        // SysParam.dataSource is a static shared by every test, so each test sets it before
        // building the activity.
        SysParam.dataSource = SysParam.FROM_DRIVER;
        ActivityController<SatelliteActivity> controller = Robolectric.buildActivity(SatelliteActivity.class).setup();
        SatelliteActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vpPager);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("卫星天顶图", pager.getAdapter().getPageTitle(4));
        android.view.View sky = shown(activity, GpsSkyFragment.class);
        // Settling on the last list page jumps to the middle one, on the first sky page to the middle sky page.
        settle(activity, 6);
        assertEquals(3, pager.getCurrentItem());
        // This ListView is kept across the trip to NmeaActivity, so the later row count shows the
        // running activity was reused, not rebuilt.
        ListView list = shown(activity, GpsListFragment.class).findViewById(R.id.satellite_lv);
        settle(activity, 1);
        assertEquals(4, pager.getCurrentItem());

        // Before any satellite arrives the list holds one child; the received satellite becomes
        // the second, read at index 1.
        assertEquals(1, list.getChildCount());
        receive(satellite(21, 5, 45, 10, 70, true));
        assertEquals(2, list.getChildCount());
        assertEquals("  21", texts(list.getChildAt(1), R.id.satelliteId));
        assertEquals("1/1", texts(sky, R.id.sky_beidou));

        // 卫星 → NMEA → 卫星: the second start reaches the running page, as its launch mode says.
        activity.findViewById(R.id.nmea_info).performClick();
        // Pausing and stopping first mirrors leaving the screen before the next activity starts.
        controller.pause().stop();
        Intent toNmea = shadowOf(activity).getNextStartedActivity();
        ActivityController<NmeaActivity> nmea = Robolectric.buildActivity(NmeaActivity.class, toNmea).setup();
        nmea.get().findViewById(R.id.satellite_info).performClick();
        Intent back = shadowOf(nmea.get()).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        nmea.pause().stop().destroy();
        // The return intent goes to the existing controller, as a single-task launch would,
        // instead of building a new activity.
        controller.newIntent(back).restart().start().resume();
        TestSupport.idle();
        assertEquals(2, list.getChildCount());
        assertEquals("1/1", texts(shown(activity, GpsSkyFragment.class), R.id.sky_beidou));
        controller.pause().stop().destroy();
    }

    @Test
    public void reopenedPageBuildsItsOwnPagesWithTheShareMark() {
        SysParam.dataSource = SysParam.FROM_DRIVER;
        // The first activity is fully destroyed, so the second one, built with the share extra,
        // creates its pages afresh.
        Robolectric.buildActivity(SatelliteActivity.class).setup().pause().stop().destroy();
        Intent share = new Intent(RuntimeEnvironment.getApplication(), SatelliteActivity.class).putExtra("share", "all");
        SatelliteActivity again = Robolectric.buildActivity(SatelliteActivity.class, share).setup().get();
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            assertEquals("all", f.requireArguments().getString("share"));
        }
    }
}
