/*
 * Keeps a static handle to the running application, restores saved settings into SysParam at
 * start-up, and keeps a list of activities so they can be finished together in onTerminate. Only
 * activities that call addActivity are in that list.
 */
package talteDex.sample;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import talteDex.models.SysParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用入口：保存全局实例，记录打开过的页面，退出时统一关闭
 */
public class Application extends android.app.Application {
    /**
     * Set in onCreate and null before then; other classes reach the application context through
     * it.
     */
    private static Application instance;
    private final List<Activity> activityList = new ArrayList<>();
    // 已弹出过无定位提示的页面
    private final Set<String> showTipsActivity = new HashSet<>();
    public Activity currentActivity;
    public boolean isShowTipDialog = false;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this; // SpUtil、FileHandler、PosService 用此上下文
        MMKV.initialize(this);
        // 恢复设置页保存的选择（SettingsActivity 存于 "APP"）
        SharedPreferences app = getSharedPreferences("APP", MODE_PRIVATE);
        if (app.getBoolean("02", false)) SysParam.nmeaShowMode = SysParam.NMEA_SHOW_ALL;
        if (app.getBoolean("04", false)) SysParam.nmeaSaveMode = SysParam.NMEA_SAVE_ALL;
        if (app.getBoolean("05", false)) SysParam.dataSource = SysParam.FROM_NMEA;
        // Because of the else, key 08 takes precedence over 09: with both set to true, the speed
        // is 4.
        if (app.getBoolean("08", false)) SysParam.replayingSpeed = 4;
        else if (app.getBoolean("09", false)) SysParam.replayingSpeed = 10;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Returns the live set, so callers add and check page names directly in it.
     */
    public Set<String> getShowTipsActivity() {
        return showTipsActivity;
    }

    /**
     * 关闭所有已添加的页面
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
