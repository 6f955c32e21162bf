// Stand-in for the skin-support library's SkinCompatResources: with skin X loaded, resource R
// resolves to the app resource named <name of R>_X of the same type where one exists, else to R.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources sInstance = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, skinId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, skinId(context, resId));
    }

    public boolean isDefaultSkin() {
        return SkinCompatManager.getInstance().getSkinName(null) == null;
    }

    /** The resource that resId stands for under the loaded skin. */
    public static int skinId(Context context, int resId) {
        String skin = SkinCompatManager.getInstance().getSkinName(context);
        if (skin == null) return resId;
        Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skin,
                res.getResourceTypeName(resId), context.getPackageName());
        return id != 0 ? id : resId;
    }
}
