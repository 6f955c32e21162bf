package talteDex.utils;

import android.content.Context;

/**
 * Stops the preview started by CameraPreview and frees the camera.
 */
public class CameraHelper {

    private Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    //停止预览并释放相机,没有打开的相机时什么也不做
    public void stopPreviewAndFreeCamera() {
        if (CameraPreview.camera == null) {
            return;
        }
        CameraPreview.camera.stopPreview();
        CameraPreview.camera.release();
        CameraPreview.camera = null;
    }
}
