/*
 * Drives the launch screen, splashScreen, down its paths. With fresh preferences it shows the
 * privacy dialog and, on consent, opens MainActivity after a 3 s wait that runs on the main
 * looper, so the test only advances the virtual clock. With isFirstRun false in the "share"
 * preferences the dialog is skipped. With the GPS provider off, a java.util.Timer shows a toast
 * and then opens the location settings, which needs real sleeps. The last test pauses, restarts or
 * backs out of the page during these waits and checks that each screen opens at most once.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app as a new user starts it. Also the README's start command: it prints what the first
 * screens hold.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunShowsPrivacyDialogThenPositionPage() {
        // Robolectric starts each test with empty preferences, so this is a first run.
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        System.out.println("== 启动页 splashScreen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("first run shows the privacy dialog", dialog);
        TextView content = dialog.findViewById(R.id.dialog_content);
        System.out.println("== 隐私政策对话框\n" + content.getText());
        assertTrue(content.getText().toString().contains(splash.getString(R.string.privacy_tips_key2)));

        dialog.findViewById(R.id.copyButton).performClick();
        ClipboardManager clip = (ClipboardManager) splash.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the dialog's whole text on the clipboard as its first item.
        assertEquals(content.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        // Consent starts the 3 s wait; idleFor runs it on the virtual clock without any real
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the intent the splash started, so it gets whatever the splash
        // sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== 定位页 MainActivity");
        int[] ids = {R.id.localeType, R.id.latlong, R.id.timeText, R.id.dateText, R.id.heightTv,
                R.id.velocityTv, R.id.velocityTv2, R.id.dopText, R.id.satelliteTv};
        for (int id : ids) {
            TextView t = main.findViewById(id);
            System.out.println(main.getResources().getResourceEntryName(id) + ": " + t.getText());
        }
        // No fix has been fed in, so the locale type shows the not-located text.
        assertEquals("未定位", ((TextView) main.findViewById(R.id.localeType)).getText().toString());
    }

    @Test
    public void gpsOffShowsToastThenLocationSettings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // commit writes the flag before the splash reads it during setup, so the dialog is
        // skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        // java.util.Timer runs on its own thread in real time: 3 s to the toast, 3 s more to the
        // settings screen.
        waitReal(3500);
        // The toast is read only after the main looper runs what is queued on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位功能未开启,请开启权限", ShadowToast.getTextOfLatestToast());
        waitReal(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    @Test
    public void leavingAndComingBackOpensTheNextScreenOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        ActivityController<splashScreen> splash = Robolectric.buildActivity(splashScreen.class).setup();
        splash.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so null here shows MainActivity was
        // started only once despite the restart.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Back during the wait: nothing opens.
        splash = Robolectric.buildActivity(splashScreen.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        splash = Robolectric.buildActivity(splashScreen.class).setup();
        // A pause and resume during the timer's wait must not lead to a second settings start; the
        // final assertNull checks this.
        splash.pause().resume();
        waitReal(3500);
        shadowOf(Looper.getMainLooper()).idle();
        waitReal(3500);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * Sleeps in real time for the Timer thread. An interrupt fails the test rather than letting it
     * read the state too early.
     */
    private static void waitReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
