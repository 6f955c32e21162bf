package talteDex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** Shared steps of the tests: the main looper, real waits, the replay file and popups. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs what is due on the main looper, EventBus's onEventMainThread among it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits in real time, for the app's own threads and timers, then idles the main looper. */
    public static void waitReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Waits in real time until the condition holds, idling the main looper between looks. */
    public static void waitUntil(long maxMs, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + maxMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + maxMs + " ms");
            }
            waitReal(50);
        }
    }

    /**
     * Puts the example recording (five seconds of GPS, BeiDou, GLONASS and Galileo NMEA) where the
     * console page lists recordings, under the given name.
     */
    public static File installReplayFile(String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "iBeidou/iBeidou nmeadata");
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = TestSupport.class.getResourceAsStream("replay.txt")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The content of the popup window shown last. */
    public static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView();
    }
}
