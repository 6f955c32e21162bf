// Stand-in for the skin-support library's SkinCompatManager: built-in skins only, chosen by
// name. The name is kept in the application's SharedPreferences; the context is taken lazily from
// the first Context handed to SkinCompatResources, or else from a live registered activity.
package skin.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    private static final SkinCompatManager sInstance = new SkinCompatManager();
    private static final String KEY = "skin_name";

    private final Map<Activity, SkinCompatSupportable> mObservers = new WeakHashMap<>();
    private SharedPreferences mPrefs;
    private String mSkinName;
    private boolean mChanged;

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    /** strategy is ignored: every skin is built in (resources named <name>_<skin>). */
    public void loadSkin(String name, int strategy) {
        setSkin(name);
    }

    public void restoreDefaultTheme() {
        setSkin(null);
    }

    /** The loaded skin, or null for the default; context may be null. */
    public synchronized String getSkinName(Context context) {
        if (mPrefs == null) {
            if (context == null) {
                for (Activity a : mObservers.keySet()) {
                    if (a.getBaseContext() != null) {
                        context = a;
                        break;
                    }
                }
            }
            if (context != null) {
                mPrefs = context.getApplicationContext().getSharedPreferences("skin_support", Context.MODE_PRIVATE);
                // A skin chosen before any context was known wins over the saved one.
                if (mChanged) mPrefs.edit().putString(KEY, mSkinName).apply();
                else mSkinName = mPrefs.getString(KEY, null);
            }
        }
        return mSkinName;
    }

    public synchronized void addObserver(Activity activity, SkinCompatSupportable observer) {
        mObservers.put(activity, observer);
    }

    public synchronized void removeObserver(Activity activity) {
        mObservers.remove(activity);
    }

    private void setSkin(String name) {
        final ArrayList<SkinCompatSupportable> observers;
        synchronized (this) {
            getSkinName(null);
            mSkinName = name;
            mChanged = true;
            if (mPrefs != null) mPrefs.edit().putString(KEY, name).apply();
            observers = new ArrayList<>(mObservers.values());
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (SkinCompatSupportable o : observers) o.applySkin();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run();
        else new Handler(Looper.getMainLooper()).post(notify);
    }
}
