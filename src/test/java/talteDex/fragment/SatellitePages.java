package talteDex.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import de.greenrobot.event.EventBus;
import talteDex.TestSupport;
import talteDex.models.EventToActivity;
import talteDex.models.GnssData;
import talteDex.models.GnssSatellite;
import talteDex.models.SysParam;
import talteDex.sample.SatelliteActivity;

/** Test steps for the satellite page (SatelliteActivity) and its list, sky and AR pages. */
public final class SatellitePages {
    /** Opens the page on live data. Its page fragments are static until it is destroyed: open it once per test class. */
    public static SatelliteActivity open() {
        SysParam.dataSource = SysParam.FROM_DRIVER;
        return Robolectric.buildActivity(SatelliteActivity.class).setup().get();
    }

    /** Moves the pager to the page and lets it settle, frame by frame as the display does. */
    public static void settle(SatelliteActivity activity, int page) {
        ViewPager pager = activity.findViewById(com.beidouin.iBeidou.R.id.vpPager);
        pager.setCurrentItem(page);
        for (int i = 0; i < 60; i++) {
            TestSupport.idleFor(16);
            pager.computeScroll();
        }
    }

    /** The view of the page of that kind the user sees. */
    public static View shown(SatelliteActivity activity, Class<? extends Fragment> kind) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError(kind);
    }

    /** A satellite as PosService builds it from GnssStatus (constellation 1 GPS, 5 BeiDou, 6 Galileo). */
    public static GnssSatellite satellite(int prn, int constellation, float snr, float azimuth, float elevation, boolean used) {
        GnssSatellite s = new GnssSatellite();
        s.setUsedInFix(used);
        s.setPrn(prn);
        s.setSateType(constellation);
        s.setSnr(snr);
        s.setAzimuth(azimuth);
        s.setElevation(elevation);
        return s;
    }

    /** Live satellites stored as PosService stores them, then its satellite event. */
    public static void receive(GnssSatellite... satellites) {
        GnssData.getInstance().setSatellites(satellites);
        GnssData.getInstance().setGnssSatellite(new GnssSatellite[0][1], satellites.length);
        EventBus.getDefault().post(new EventToActivity(0, 2, ""));
        TestSupport.idle();
    }

    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle();
    }

    /** The texts of the views, joined by "|". */
    public static String texts(View parent, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? "|" : "").append(((TextView) parent.findViewById(id)).getText());
        }
        return b.toString();
    }
}
