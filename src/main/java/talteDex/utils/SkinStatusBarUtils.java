/*
 * Switches the status-bar icon style by setting or clearing one system-UI flag on the activity's
 * decor view.
 */
package talteDex.utils;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏图标颜色：深色模式为深色图标，浅色模式为浅色图标
 */
public class SkinStatusBarUtils {

    public static void setStatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR adds the light-status-bar flag and keeps the other visibility flags; the light-mode
        // method clears only that bit with AND NOT.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
