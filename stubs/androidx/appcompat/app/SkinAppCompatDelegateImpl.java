// Stand-in for the skin-support library's SkinAppCompatDelegateImpl: one plain AppCompatDelegate
// per activity, kept while the activity lives, and the activity's callback registered with
// SkinCompatManager so skin changes reach it.
package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl {
    private static final Map<AppCompatActivity, AppCompatDelegate> sDelegates = new WeakHashMap<>();

    public static AppCompatDelegate get(final AppCompatActivity activity, SkinCompatSupportable callback) {
        AppCompatDelegate delegate = sDelegates.get(activity);
        if (delegate == null) {
            delegate = AppCompatDelegate.create(activity, activity);
            sDelegates.put(activity, delegate);
            SkinCompatManager.getInstance().addObserver(activity, callback);
            // The delegate holds the activity, so the entry is dropped by hand; ON_DESTROY comes
            // before onDestroy(), which still calls getDelegate(), hence the post.
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event != Lifecycle.Event.ON_DESTROY) return;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sDelegates.remove(activity);
                            SkinCompatManager.getInstance().removeObserver(activity);
                        }
                    });
                }
            });
        }
        return delegate;
    }
}
