package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static talteDex.fragment.SatellitePages.*;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talteDex.fragment.GpsListFragment;
import talteDex.fragment.GpsSkyFragment;

/** J5: the satellite page: a pager of list, sky and AR pages that wraps around and refreshes on satellite events. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteActivityTest {

    @Test
    public void opensOnSkyWrapsAroundAndRefreshesOnSatelliteEvents() {
        SatelliteActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.vpPager);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("卫星天顶图", pager.getAdapter().getPageTitle(4));
        android.view.View sky = shown(activity, GpsSkyFragment.class);
        // Settling on the last list page jumps to the middle one, on the first sky page to the middle sky page.
        settle(activity, 6);
        assertEquals(3, pager.getCurrentItem());
        ListView list = shown(activity, GpsListFragment.class).findViewById(R.id.satellite_lv);
        settle(activity, 1);
        assertEquals(4, pager.getCurrentItem());

        assertEquals(1, list.getChildCount());
        receive(satellite(21, 5, 45, 10, 70, true));
        assertEquals(2, list.getChildCount());
        assertEquals("  21", texts(list.getChildAt(1), R.id.satelliteId));
        assertEquals("1/1", texts(sky, R.id.sky_beidou));
    }
}
