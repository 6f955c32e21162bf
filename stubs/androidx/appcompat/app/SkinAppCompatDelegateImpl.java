// Stand-in for the skin-support library's SkinAppCompatDelegateImpl: AppCompat's own delegate, one
// per activity while it lives, that also keeps the text colour, background and image that each
// inflated view's layout (or its style) names, and shows them through SkinCompatResources: when
// the view is created, and again on every skin change, before the activity's applySkin(). A screen
// created while a skin is loaded gets applySkin() once after onCreate.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl implements SkinCompatSupportable {
    private static final Map<AppCompatActivity, SkinAppCompatDelegateImpl> sDelegates = new WeakHashMap<>();
    /** In ascending order, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src};

    private final AppCompatActivity mActivity;
    private final SkinCompatSupportable mCallback;
    /** Per view: the layout's resource for each of ATTRS, then the resource shown now. */
    private final Map<View, int[]> mViews = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl(AppCompatActivity activity, SkinCompatSupportable callback) {
        super(activity, activity);
        mActivity = activity;
        mCallback = callback;
    }

    public static AppCompatDelegate get(final AppCompatActivity activity, SkinCompatSupportable callback) {
        SkinAppCompatDelegateImpl delegate = sDelegates.get(activity);
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, callback);
            sDelegates.put(activity, delegate);
            SkinCompatManager.getInstance().addObserver(activity, delegate);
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

    @Override
    public View createView(View parent, String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        View view = super.createView(parent, name, context, attrs);
        int[] ids = new int[ATTRS.length * 2];
        boolean any = false;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        for (int i = 0; i < ATTRS.length; i++) {
            int id = a.getResourceId(i, 0);
            if (id != 0 && context.getPackageName().equals(context.getResources().getResourcePackageName(id))) {
                ids[i] = ids[ATTRS.length + i] = id;
                any = true;
            }
        }
        a.recycle();
        if (!any) return view;
        if (view == null) {
            // AppCompat makes only its own widgets; the rest are made here as the inflater would.
            LayoutInflater inflater = LayoutInflater.from(context);
            try {
                view = name.indexOf('.') < 0 ? inflater.onCreateView(context, parent, name, attrs)
                        : inflater.createView(context, name, null, attrs);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        mViews.put(view, ids);
        restyle(view, ids);
        return view;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (SkinCompatManager.getInstance().getSkinName(mActivity) != null) mCallback.applySkin();
    }

    @Override
    public void applySkin() {
        for (Map.Entry<View, int[]> e : new ArrayList<>(mViews.entrySet())) restyle(e.getKey(), e.getValue());
        mCallback.applySkin();
    }

    /** Sets each attribute whose resource under the loaded skin differs from the one shown. */
    private void restyle(View view, int[] ids) {
        Context context = view.getContext();
        for (int i = 0; i < ATTRS.length; i++) {
            if (ids[i] == 0) continue;
            int id = SkinCompatResources.skinId(context, ids[i]);
            if (id == ids[ATTRS.length + i]) continue;
            ids[ATTRS.length + i] = id;
            if (i == 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColorStateList(context, id));
            } else if (i == 1) {
                view.setBackground(ContextCompat.getDrawable(context, id));
            } else if (i == 2 && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(context, id));
            }
        }
    }
}
