/*
 * Drives SettingsActivity through its popups with choose, which taps a row, checks the popup's
 * title, picks a radio and applies it. The first test sets the NMEA and data choices and checks
 * the shown values and the SysParam statics. It then resets those statics and reruns the
 * application's onCreate to show the choices come back. The second test switches the skin to blue,
 * then orange, then default, and checks the colours of the settings page, the popup and the
 * MainActivity it starts. Between these steps restartSkin clears the skin manager.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.latestPopup;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import talteDex.models.SysParam;

/** The settings popups set SysParam and the skin, and the choices outlive a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choicesReachSysParamAndOutliveARestart() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        choose(s, R.id.settings_rl1, "显示NMEA语句", R.id.radio2);
        choose(s, R.id.settings_rl2, "存储NMEA语句", R.id.radio4);
        choose(s, R.id.settings_rl3, "定位数据来源", R.id.radio5);
        choose(s, R.id.settings_rl4, "NMEA语句回放速度", R.id.radio3);
        assertChoices(s);

        // A restart: the statics start over, the application starts, then the settings page.
        SysParam.nmeaShowMode = SysParam.NMEA_SHOW_USED;
        SysParam.nmeaSaveMode = SysParam.NMEA_SAVE_USED;
        SysParam.dataSource = SysParam.FROM_DRIVER;
        SysParam.replayingSpeed = 1;
        RuntimeEnvironment.getApplication().onCreate();
        assertChoices(Robolectric.buildActivity(SettingsActivity.class).setup().get());
    }

    @Test
    public void themeRecoloursAndHoldsAfterARestart() throws Exception {
        // Clearing the skin manager first makes the test start from the saved skin rather than
        // from skin state left in memory.
        restartSkin();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        choose(s, R.id.settings_rl5, "主题切换", R.id.radio2);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int blue = s.getColor(R.color.app_main_blue);
        // Under the blue skin, asking for app_main resolves to app_main_blue.
        assertEquals(blue, SkinCompatResources.getColor(s, R.color.app_main));
        // Layout colours follow on the open screen and on the one opened after.
        assertLayoutColours(s, "_blue");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(s.getColor(R.color.activity_background_blue), background(page(main)));
        assertEquals(s.getColor(R.color.app_bar_color_blue), main.getWindow().getStatusBarColor());

        // After this reset mSkinName is null, so the blue seen next must come from the saved skin.
        restartSkin();
        s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(blue, SkinCompatResources.getColor(s, R.color.app_main));
        assertLayoutColours(s, "_blue");
        View pop = choose(s, R.id.settings_rl5, "主题切换", R.id.radio3);
        assertEquals(s.getColor(R.color.settingPopu_orange), background(pop));
        assertEquals(s.getColor(R.color.app_main_orange), SkinCompatResources.getColor(s, R.color.app_main));
        choose(s, R.id.settings_rl5, "主题切换", R.id.radio1);
        // With the default skin app_main resolves to itself, and the layout colours are looked up
        // by names without a suffix.
        assertEquals(s.getColor(R.color.app_main), SkinCompatResources.getColor(s, R.color.app_main));
        assertLayoutColours(s, "");
    }

    /** The settings page's title bar and values, coloured by its layout, under the given skin suffix. */
    private static void assertLayoutColours(SettingsActivity s, String skin) {
        Resources r = s.getResources();
        // For the skin "_blue" this finds app_bar_color_blue and app_main_blue; for "" it finds
        // the base colours.
        int bar = r.getIdentifier("app_bar_color" + skin, "color", s.getPackageName());
        int main = r.getIdentifier("app_main" + skin, "color", s.getPackageName());
        assertEquals(s.getColor(bar), background(page(s).getChildAt(0)));
        assertEquals(s.getColor(main), ((TextView) s.findViewById(R.id.settings_value1)).getCurrentTextColor());
    }

    /**
     * Returns the root of the inflated layout, the content frame's first child; its own first
     * child is the title bar.
     */
    private static ViewGroup page(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int background(View v) {
        // Throws if the background is missing or is not a plain ColorDrawable, which fails the
        // test.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** As after a restart: the skin manager forgets its screens and skin and reads the saved skin again. */
    private static void restartSkin() throws Exception {
        SkinCompatManager m = SkinCompatManager.getInstance();
        // These private field names belong to SkinCompatManager, and a renamed one makes
        // getDeclaredField throw NoSuchFieldException. The observer map is cleared in place, the
        // prefs and skin name are set to null, and mChanged is set to false.
        for (String name : new String[] {"mObservers", "mPrefs", "mSkinName", "mChanged"}) {
            Field f = SkinCompatManager.class.getDeclaredField(name);
            f.setAccessible(true);
            if (name.equals("mObservers")) ((Map<?, ?>) f.get(m)).clear();
            else f.set(m, name.equals("mChanged") ? false : null);
        }
    }

    /** Taps the row, checks its popup's title, picks the radio and applies. */
    private static View choose(Activity a, int row, String title, int radio) {
        a.findViewById(row).performClick();
        View pop = latestPopup();
        assertEquals(title, ((TextView) pop.findViewById(R.id.titlesz_biaoti)).getText().toString());
        pop.findViewById(radio).performClick();
        // The same popup view is returned so callers can check its colours after applying.
        pop.findViewById(R.id.oppensz).performClick();
        return pop;
    }

    private static void assertChoices(Activity a) {
        // The two arrays run in parallel: index i pairs a value view with the text it should show,
        // e.g. settings_value4 with "10x" for replay speed 10.
        int[] ids = {R.id.settings_value1, R.id.settings_value2, R.id.settings_value3, R.id.settings_value4};
        String[] shown = {"显示所有语句", "存储所有语句", "来自NMEA语句", "10x"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) a.findViewById(ids[i])).getText().toString());
        }
        assertEquals(SysParam.NMEA_SHOW_ALL, SysParam.nmeaShowMode);
        assertEquals(SysParam.NMEA_SAVE_ALL, SysParam.nmeaSaveMode);
        assertEquals(SysParam.FROM_NMEA, SysParam.dataSource);
        assertEquals(10, SysParam.replayingSpeed);
    }
}
