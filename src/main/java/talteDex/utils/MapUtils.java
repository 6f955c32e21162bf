/*
 * Scales a bitmap to an exact width and height with filtering, without keeping the aspect ratio.
 */
package talteDex.utils;

import android.graphics.Bitmap;

public class MapUtils {

    /**
     * 将图片缩放到指定宽高
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
