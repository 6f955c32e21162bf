/*
 * Drives ConsoleActivity's buttons for recording, replaying, deleting and sharing NMEA files, and
 * its share-screenshots button. openConsole sets up shared storage, the all-files-access switch
 * and receive mode, then builds the page. With access off, recording stops at a toast and the
 * settings screen. Recordings live in a folder under Documents, and the replay, delete and share
 * lists show the files found there. The tests share static state: SysParam's mode, data source,
 * speed and clock, the GnssData singleton and SpUtil preferences. Each test sets what it reads.
 */
package talteDex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talteDex.TestSupport.idle;
import static talteDex.TestSupport.installReplayFile;
import static talteDex.TestSupport.latestPopup;
import static talteDex.TestSupport.waitReal;
import static talteDex.TestSupport.waitUntil;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import talteDex.TestSupport;
import talteDex.adapter.FileHandler;
import talteDex.models.GnssData;
import talteDex.models.SysParam;
import talteDex.utils.PosService;
import talteDex.utils.SpUtil;

/**
 * Record NMEA, replay, delete and share a recording (console page, FileHandler), and share
 * screenshots (the console's and the position page's steps).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {
    /**
     * Kept so leave() can pause the page. It is set to null once a test has closed the page
     * itself.
     */
    private ActivityController<ConsoleActivity> controller;
    private ConsoleActivity console;

    private void openConsole(boolean allFilesAccess) {
        Application app = RuntimeEnvironment.getApplication();
        // A device's shared storage: Documents lies under the storage root that FileProvider's
        // external-path and isExternalStorageManager() look at.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ShadowEnvironment.addExternalDir("emulated/0");
        // The user's "all files access" switch in the system settings; off on a fresh install.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), allFilesAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        // SysParam is static, so this resets any working mode an earlier test may have left before
        // the page reads it.
        SysParam.setWorkStatus(SysParam.MODE_RECEIVING);
        controller = Robolectric.buildActivity(ConsoleActivity.class).setup();
        console = controller.get();
    }

    /** Hands the EventBus subscription on to the next test's page, as leaving the page does. */
    @After
    public void leave() {
        if (controller != null) controller.pause();
    }

    /** The status line, on the screen. */
    private String status() {
        TextView t = console.findViewById(R.id.status_txt);
        // Fails if the status line is hidden, not only if its text is wrong.
        assertTrue(t.isShown());
        return t.getText().toString();
    }

    private void tap(int id) {
        console.findViewById(id).performClick();
        // Runs the work the click posted, so the popup or status update is in place before the
        // test reads it.
        idle();
    }

    /** The file-list popup the last tap opened; taps the row of the given file. */
    private static ListView tapRow(String name) {
        ListView list = latestPopup().findViewById(R.id.list_item);
        int pos = 0;
        while (!list.getAdapter().getItem(pos).equals(name)) pos++;
        // Searches linearly by item equality. The click, given a freshly built row, fires the
        // list's item listener as a user's tap would.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return list;
    }

    @Test
    public void recordsLiveNmeaFromFirstGgaUntilStop() throws Exception {
        openConsole(false);
        tap(R.id.btnRecord);
        assertEquals("请允许北斗伴访问文件", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(console).getNextStartedActivity().getAction());
        // Without access the page sends the user to the settings screen and records nothing.
        assertFalse(SysParam.isRecording());

        // The first page is paused before a second one opens, as leave() would do.
        controller.pause();
        openConsole(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SysParam.dataSource = SysParam.FROM_NMEA;
        // The GPS feature and location permission let PosService register with the location
        // manager; FROM_NMEA has it take its data from NMEA messages.
        Robolectric.buildService(PosService.class).create().startCommand(0, 1);

        tap(R.id.btnRecord);
        // The file name is the date and time, as yyyy-MM-dd_HH-mm-ss.txt. Group 1 keeps it for the
        // later checks.
        Matcher m = Pattern.compile("NMEA存储中...\n存储文件：(\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.txt)\n存储时长：00:00:00")
                .matcher(status());
        assertTrue(status(), m.matches());
        assertEquals("停止存储", ((TextView) console.findViewById(R.id.btnRecord)).getText().toString());

        List<String> lines;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                TestSupport.class.getResourceAsStream("replay.txt"), StandardCharsets.UTF_8))) {
            lines = r.lines().collect(Collectors.toList());
        }
        // The receiver's sentences from the 1st epoch's GSV on: the file starts at the 2nd GGA.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String line : lines.subList(1, lines.size())) {
            // Each line reaches the NMEA listeners with timestamp 0.
            shadowOf(lm).simulateNmeaMessage(line, 0);
        }
        idle();
        // Four epochs were recorded, from the 2nd GGA on, and the clock shows 4 s.
        assertTrue(status(), status().endsWith("存储时长：00:00:04"));

        tap(R.id.btnRecord);
        assertEquals("NMEA存储结束\n存储文件：" + m.group(1) + "\n存储时长：00:00:04", status());
        assertEquals("存储NMEA", ((TextView) console.findViewById(R.id.btnRecord)).getText().toString());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "iBeidou/iBeidou nmeadata/" + m.group(1));
        // The file holds the lines from the 2nd GGA on, each ending in CR LF, the last one too.
        assertEquals(String.join("\r\n", lines.subList(11, lines.size())) + "\r\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void screenStaysOnOnlyWhileThisPageRecords() {
        openConsole(false);
        tap(R.id.btnRecord);
        // With no recording, no screen lock is held.
        assertFalse("no recording without file access", ShadowPowerManager.getLatestWakeLock().isHeld());

        controller.pause();
        openConsole(true);
        tap(R.id.btnRecord);
        assertTrue(SysParam.isRecording());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the page releases the lock even though recording still runs. stopRecording
        // then ends the recording so later tests start idle.
        assertFalse(lock.isHeld());
        FileHandler.getInstance().stopRecording();
    }

    @Test
    public void replaysPickedFileAtSetSpeedUntilEndOrStop() throws Exception {
        installReplayFile("r.txt");
        openConsole(true);
        // Resets GnssData so the values checked below come only from this replay.
        GnssData.init();
        // Epochs come 1000/speed ms apart, which is 100 ms here, so five epochs end well within
        // the 10 s wait.
        SysParam.replayingSpeed = 10;
        tap(R.id.btnReplay);
        tapRow("r.txt");
        waitUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(end.isShowing());
        assertEquals("回放结束", ((TextView) end.findViewById(android.R.id.message)).getText().toString());
        // Five epochs give a replay time of 5 s.
        assertEquals("NMEA回放结束\n回放文件：r.txt\n回放时长：00:00:05", status());
        // The position and satellite pages read what the file put into GnssData.
        GnssData g = GnssData.getInstance();
        assertEquals(1, g.getFixStatus());
        // 39° 54.1274' in NMEA degrees and minutes is 39 + 54.1274/60 ≈ 39.90212°.
        assertEquals(39 + 54.1274 / 60, g.getLatitude(), 1e-9);
        assertEquals(10, g.getSatellitesUsed());
        // The last epoch used 10 of the 12 satellites received.
        assertEquals(12, g.getSatellitesRecv());

        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(end.isShowing());

        // Again at speed 4, stopped after the 2nd of 5 epochs, which come 250 ms apart.
        SysParam.replayingSpeed = 4;
        tap(R.id.btnReplay);
        // Timed from just before the pick, since picking the file starts the replay.
        long start = System.currentTimeMillis();
        tapRow("r.txt");
        assertTrue(status(), status().startsWith("NMEA回放中...\n回放文件：r.txt\n回放时长：00:00:0"));
        assertEquals("停止回放", ((TextView) console.findViewById(R.id.btnReplay)).getText().toString());
        // Picking a file closes the list popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        while (SysParam.isReplaying() && SysParam.time_second < 2) Thread.sleep(5);
        long ms = System.currentTimeMillis() - start;
        // Two 250 ms intervals give about 500 ms. The 490 bound allows 10 ms of timer slack, and
        // 1900 leaves room for a slow machine while the replay still runs.
        assertTrue("2 epochs in " + ms + " ms", SysParam.isReplaying() && ms >= 490 && ms < 1900);
        tap(R.id.btnReplay);
        assertEquals("回放NMEA", ((TextView) console.findViewById(R.id.btnReplay)).getText().toString());
        assertTrue(status(), status().startsWith("NMEA回放结束\n回放文件：r.txt"));
        waitReal(1000);
        assertFalse(SysParam.isReplaying());
        // A stopped replay shows no end dialog: the latest one is still the first replay's.
        assertEquals(end, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deletesTappedRecording() throws Exception {
        File a = installReplayFile("a.txt");
        File b = installReplayFile("b.txt");
        openConsole(true);
        tap(R.id.btnDelete);
        ListView list = tapRow("b.txt");
        // Only the tapped file is deleted, and the open list drops its row.
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals("文件b.txt已删除", status());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a.txt", list.getAdapter().getItem(0));
    }

    @Test
    public void sharesTappedRecordingThroughFileProvider() throws Exception {
        installReplayFile("a.txt");
        openConsole(true);
        tap(R.id.butshare);
        tapRow("a.txt");
        Intent chooser = shadowOf(console).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.beidouin.iBeidou.provider", uri.getAuthority());
        // The stream is a content URI from the app's FileProvider, and its path keeps the
        // recording folder and the file name.
        assertTrue(uri.toString(), uri.getPath().endsWith("/iBeidou/iBeidou nmeadata/a.txt"));
    }

    @Test
    public void shareScreenshotsStartsAtPositionPage() {
        openConsole(true);
        tap(R.id.but_share);
        // conIntent carries the share request to the position page, which clears it below.
        assertEquals("all", SpUtil.get("conIntent", ""));
        assertEquals("正在截图中1-3", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(console).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        controller.pause();
        // Cleared so leave() does not pause this page a second time.
        controller = null;
        // MainActivity is never destroyed: its onDestroy ends the process.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Intent[] started = new Intent[1];
        // Polls for MainActivity's next start; the array lets the lambda hand the intent out.
        waitUntil(5000, () -> (started[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        idle();
        Intent sky = started[0];
        assertEquals(SatelliteActivity.class.getName(), sky.getComponent().getClassName());
        assertEquals("all", sky.getStringExtra("share"));
        assertEquals("", SpUtil.get("conIntent", ""));
        // The position page passes the request on: conIntent is emptied, mainIntent is set to
        // "all", the share extra goes to SatelliteActivity, and its screenshot path is stored
        // under screenshot1.
        assertEquals("all", SpUtil.get("mainIntent", ""));
        assertTrue(new File((String) SpUtil.get("screenshot1", "")).length() > 0);
        main.pause();
    }
}
