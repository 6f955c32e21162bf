/*
 * Shows GNSS satellite data in an eight-page swipeable pager that repeats three views: a satellite
 * list, a sky plot and an AR view. When a swipe settles on an edge copy, the pager jumps to a
 * matching twin page, so the user can swipe around the views endlessly. The nested adapter builds
 * each page's fragment on first request and keeps it in a static field. The activity's event
 * handler uses these fields to ask every live fragment to refresh when satellite data changes. The
 * skin library drives status bar colours through applySkin, and onDestroy clears the static fields
 * so the next instance starts with fresh fragments.
 */
package talteDex.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mmkv.MMKV;

import talteDex.fragment.GpsArFragment;
import talteDex.fragment.GpsListFragment;
import talteDex.fragment.GpsSkyFragment;
import talteDex.models.EventToActivity;
import talteDex.utils.SkinStatusBarUtils;
import talteDex.utils.SpUtil;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SatelliteActivity extends GnssBaseActivity implements SkinCompatSupportable{
    /**
     * Fragment slots filled lazily by MyPagerAdapter.getItem, one per pager position; the plain, 1
     * and 2 variants of a type are separate instances of the same view (see the position table in
     * getItem).
     */
    static GpsListFragment sListFragment;
    static GpsListFragment sListFragment1;

    static GpsListFragment sListFragment2;

    static GpsSkyFragment sSkyFragment;
    static GpsSkyFragment sSkyFragment1;
    static GpsSkyFragment sSkyFragment2;

    static GpsArFragment vrViewFragment;
    static GpsArFragment vrViewFragment1;
    private ViewPager vpPager;
    MyPagerAdapter adapterViewPager;

    @Override
    public AppCompatDelegate getDelegate() {
        // Hands AppCompat a delegate from the skin library, bound to this activity both as host
        // and as the skin-change callback.
        return SkinAppCompatDelegateImpl.get(this, this);
    }
    @Override
    public void applySkin() {
        // Re-applies the status bar whenever the skin library reports a skin change.
        updateStatusBarColor();
    }
    private void updateStatusBarColor(){
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // colour; newer ones take app_bar_color from the active skin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(SkinCompatResources.getColor(this, R.color.app_bar_color));
        }
        // update status bar font
        boolean isDarkFont = getResources().getBoolean(R.bool.use_dark_status);
        // The flag is read again through a name lookup in this package; getIdentifier returns 0
        // when no resource of that name exists, and then the value read just above is kept.
        int useDarkStatusId = getResources().getIdentifier("use_dark_status", "bool", getPackageName());
        if (useDarkStatusId != 0) {
            isDarkFont = getResources().getBoolean(useDarkStatusId);
        }
        // With the default skin the dark status bar mode is applied whatever the flag says; only
        // other skins choose dark or light by isDarkFont.
        if (SkinCompatResources.getInstance().isDefaultSkin()) {
            SkinStatusBarUtils.setStatusBarDarkMode(this);
        } else {
            if (isDarkFont) {
                SkinStatusBarUtils.setStatusBarDarkMode(this);
            } else {
                SkinStatusBarUtils.setStatusBarLightMode(this);
            }
        }
    }
    private int hisPos = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite);
        // MMKV has to be initialised before any MMKV instance is opened, so this runs early in
        // onCreate.
        MMKV.initialize(this);
        initBottomView();
        // Title strip above the pager; its texts come from MyPagerAdapter.getPageTitle.
        pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
        activityType = ACTIVITY_SATELLITE;
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        // Keeps one page on each side of the current one alive, so the neighbour reached by a
        // swipe is already built.
        vpPager.setOffscreenPageLimit(1);
        // If the launch intent has no "share" extra, null is handed to every fragment the adapter
        // creates.
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(),getIntent().getStringExtra("share"));
        vpPager.setAdapter(adapterViewPager);
        // Marks the satellite entry of the bottom bar as selected, coloured with the skin's main
        // colour.
        satelliteImage.setImageResource(R.drawable.icon_satellite_select);
        satelliteText.setTextColor(SkinCompatResources.getColor(this, R.color.app_main));
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the target page; onPageScrollStateChanged reads it once scrolling stops.
                currentPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // when scrolling settles on an edge page, jump to its twin to make the pager wrap around
                if (i == 0) {
                    // Example: from page 4 (sky) two forward swipes reach 5 (AR) and 6 (list); at
                    // idle the pager swaps to 3, also a list, so the next forward swipe shows sky
                    // again. Going back, 1 (sky) swaps to 4 (sky). Passing false skips the
                    // animation, and since both pages show the same view the swap is not seen.
                    if (currentPos == 6) {
                        Log.e("state", "=============" + currentPos);
                        vpPager.setCurrentItem(3, false);
                    }
                    if (currentPos == 1) {
                        vpPager.setCurrentItem(4, false);
                    }

                }
            }
        });
        pagerTabStrip.setTextColor(SkinCompatResources.getColor(this,R.color.activity_textcolor));
        // Starts on page 4, a sky plot in the middle, leaving room to swipe either way before
        // reaching the edge copies at 1 and 6.
        vpPager.setCurrentItem(4);
    }
    int currentPos = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tab strip background is re-read from the skin each time the activity comes to the
        // front, so a skin change made elsewhere shows here.
        pagerTabStrip.setBackground(SkinCompatResources.getDrawable(this, R.color.activity_background1));
        // A stored value of "all" is a one-time request: it is cleared before acting, so a later
        // resume does not repeat it; any other non-empty value stays stored and is ignored here.
        String key = (String) SpUtil.get("mainIntent","");
        if (!TextUtils.isEmpty(key)) {
            if ("all".equals(key)) {
                SpUtil.put("mainIntent", "");
                Toast.makeText(this, "正在截图中2-3", Toast.LENGTH_SHORT).show();
                // The three-second wait runs off the UI thread so the screen stays responsive; an
                // interrupt only cuts the wait short, and the page switch still follows.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // ViewPager must be changed on the UI thread; going to page 4 and then 3
                        // ends on list page 3 after passing through the sky page.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vpPager.setCurrentItem(4);
                                vpPager.setCurrentItem(3);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets getIntent() give the "share" extra of the latest launch.
        setIntent(intent);
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter{
        /**
         * Number of distinct views (list, sky, AR); getCount, getItem and getPageTitle all derive
         * from it.
         */
        private static int NUM_ITEMS = 3;
        private String shareExtra;
        public MyPagerAdapter(FragmentManager fragmentManager, String shareExtra) {
            super(fragmentManager);
            this.shareExtra = shareExtra;
        }
        // Returns total number of pages
        @Override
        public int getCount() {
            // 3 * 2 + 2 = 8 positions: two full sets of the three views plus one extra copy at
            // each end.
            return NUM_ITEMS*2 + 2;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position % (NUM_ITEMS*2 + 2));
        }
        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Each position gets its own instance, because one fragment cannot sit on two pages at
            // once. An instance is kept in a static field, cleared when the activity is destroyed,
            // and returned again on later calls.
            switch (position % (NUM_ITEMS*2 + 2)) {
                // Position table: 0 list, 1 sky, 2 AR, 3 list, 4 sky, 5 AR, 6 list, 7 sky. The
                // first newInstance argument is 2 for lists, 0 for sky plots and 1 for AR views,
                // following the view type.
                case 0:
                    if (sListFragment2 == null) {
                        sListFragment2 = GpsListFragment.newInstance(2, "Page # 0-1",shareExtra);
                    }
                    return sListFragment2;
                case 1:

                    if (sSkyFragment == null){
                        sSkyFragment = GpsSkyFragment.newInstance(0, "Page # 1",shareExtra);
                    }
                    return sSkyFragment;
                case 2:
                    if (vrViewFragment == null) {
                        vrViewFragment = GpsArFragment.newInstance(1, "Page # 2",shareExtra);
                    }
                    return vrViewFragment;
                case 3:
                    if(sListFragment == null){
                        sListFragment = GpsListFragment.newInstance(2, "Page # 3",shareExtra);
                    }
                    return sListFragment;
                case 4:
                    if (sSkyFragment1 == null){
                        sSkyFragment1 = GpsSkyFragment.newInstance(0, "Page # 1-1",shareExtra);
                    }
                    return sSkyFragment1;
                case 5:
                    if (vrViewFragment1 == null) {
                        vrViewFragment1 = GpsArFragment.newInstance(1, "Page # 2-1",shareExtra);
                    }
                    return vrViewFragment1;
                case 6:
                    if(sListFragment1 == null){
                        sListFragment1 = GpsListFragment.newInstance(2, "Page # 3-1",shareExtra);
                    }
                    return sListFragment1;
                case 7:
                    if (sSkyFragment2 == null){
                        sSkyFragment2 = GpsSkyFragment.newInstance(0, "Page # 6",shareExtra);
                    }
                    return sSkyFragment2;
                default:
                    return null;
            }
        }
        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles repeat every three positions. For example, 7 % 3 = 1 gives the sky plot
            // title, matching the sky fragment getItem returns for 7, and the same pairing holds
            // for all eight positions. The strings read satellite information list, satellite sky
            // plot and AR view.
            if (position % NUM_ITEMS == 0){
                return "卫星信息列表";
            }else if (position % NUM_ITEMS == 1){
                return "卫星天顶图";
            }else if (position % NUM_ITEMS == 2){
                return "AR视图";
            }
            return null;
        }
    }
    PagerTabStrip pagerTabStrip;

    @Override
    public void onEventMainThread(EventToActivity eventMsgBus) {
        // iData is tested as a bit mask, so an update event may carry other flags alongside
        // UPDATE_SATELLITE. Each of the eight slots is refreshed only if set; null means its page
        // has not been built yet or the activity was destroyed.
        if (eventMsgBus.eventType == EventToActivity.EVENT_UPDATE_ACTIVITY) {
            //检测到更新数据的请求
            if ((eventMsgBus.iData & EventToActivity.UPDATE_SATELLITE) != 0) {
                if (sSkyFragment != null) {
                    sSkyFragment.validateUI();
                }
                if (sListFragment != null) {
                    sListFragment.validateUI();
                }
                if (vrViewFragment != null) {
                    vrViewFragment.validateUI();
                }

                if (sSkyFragment1 != null) {
                    sSkyFragment1.validateUI();
                }
                if (sListFragment1 != null) {
                    sListFragment1.validateUI();
                }
                if (vrViewFragment1 != null) {
                    vrViewFragment1.validateUI();
                }

                if (sListFragment2 != null) {
                    sListFragment2.validateUI();
                }
                if (sSkyFragment2 != null) {
                    sSkyFragment2.validateUI();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pages belong to this activity: a new one builds its own.
        sListFragment = sListFragment1 = sListFragment2 = null;
        sSkyFragment = sSkyFragment1 = sSkyFragment2 = null;
        vrViewFragment = vrViewFragment1 = null;
    }

    @Override
    protected Activity getCurrentActivity() {
        // Supplies this instance to the base class.
        return SatelliteActivity.this;
    }
}
