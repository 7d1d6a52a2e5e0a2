package com.jalmezo.jianwei.activity.surfaceutil;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.jalmezo.jianwei.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the "wait to go live" screens: opens camera 0 (the back camera), shows its
 * preview in portrait on a SurfaceHolder and switches between the back and front cameras.
 */
public class CameraInterface {
    private static final String TAG = "CameraInterface";
    private static CameraInterface mCameraInterface;
    private Camera mCamera;
    private int mCameraId;
    private SurfaceHolder mHolder;
    private float mPreviewRate = -1f;
    private Point mPoint;

    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    /**
     * Opens camera 0 and tells the callback, which then starts the preview.
     */
    public void doOpenCamera(CamOpenOverCallback callback) {
        Logger.i(TAG, "doOpenCamera");
        // Any camera this object still holds is released first, so opening again does not find the
        // device busy.
        doStopCamera();
        mCameraId = 0;
        // Camera.open throws a RuntimeException when the camera cannot be opened, so the callback
        // is then never called.
        mCamera = Camera.open(mCameraId);
        callback.cameraHasOpened();
    }

    /**
     * Starts the preview on holder. previewRate is the screen's height / width; the preview size
     * whose ratio is nearest to it (and whose long side is nearest to the screen's) is used.
     */
    public void doStartPreview(SurfaceHolder holder, float previewRate, Point p) {
        mHolder = holder;
        mPreviewRate = previewRate;
        mPoint = p;
        if (mCamera == null) {
            return;
        }
        // The preview is stopped before its size and focus mode change. Calling stopPreview when
        // no preview is running has no effect.
        mCamera.stopPreview();
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size size = bestSize(params.getSupportedPreviewSizes(), previewRate, Math.max(p.x, p.y));
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }
        if (params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        mCamera.setParameters(params);
        mCamera.setDisplayOrientation(displayOrientation(mCameraId));
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Logger.e(TAG, "startPreview failed: " + e);
        }
    }

    public void doStopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Switches from camera which (0 back, 1 front) to the other one and restarts the preview on
     * the last holder.
     */
    public void cutCamera(int which) {
        doStopCamera();
        // Only 0 leads to camera 1. Any other value leads back to camera 0.
        mCameraId = which == 0 ? 1 : 0;
        mCamera = Camera.open(mCameraId);
        // Before the first doStartPreview there is no holder, so the camera is opened but shows
        // nothing.
        if (mHolder != null) {
            doStartPreview(mHolder, mPreviewRate, mPoint);
        }
    }

    /**
     * Returns null for a null or empty list. The camera's current preview size is then kept.
     */
    private static Camera.Size bestSize(List<Camera.Size> sizes, float rate, int longSide) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size s : sizes) {
            // camera sizes are landscape: width is the long side
            float diff = Math.abs((float) s.width / s.height - rate);
            if (best == null) {
                best = s;
                continue;
            }
            float bestDiff = Math.abs((float) best.width / best.height - rate);
            // Ratios within 0.01 count as equal, and the width nearest the long side wins.
            // Example: rate 1.78, long side 1920. 1280x720 and 1920x1080 tie on ratio, so
            // 1920x1080 is chosen. 1600x1200 (ratio 1.33) loses.
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f
                    && Math.abs(s.width - longSide) < Math.abs(best.width - longSide))) {
                best = s;
            }
        }
        return best;
    }

    // Portrait screen: the front camera is mirrored, so its rotation is turned the other way.
    private static int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front orientation of 270 gives 90. An orientation of 0 gives 0, because
            // the outer % 360 turns 360 into 0.
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation;
    }
}
