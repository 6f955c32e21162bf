package talteDex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import java.io.IOException;

/**
 * Camera preview surface for the AR page. The back camera opens once the surface exists and the
 * camera permission is granted, and is freed when the surface goes away.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The open camera, or null. Static so that a fresh CameraHelper can stop and free it.
     */
    static Camera camera;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The page adds a second preview when the permission is granted; the camera can be open
        // only once, so an earlier one is freed first.
        new CameraHelper(getContext()).stopPreviewAndFreeCamera();
        //打开后置摄像头并开始预览
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("CameraPreview", "setPreviewDisplay", e);
        }
        // The sensor is mounted landscape, so the preview is turned 90 degrees for portrait.
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        new CameraHelper(getContext()).stopPreviewAndFreeCamera();
    }
}
