// Stand-in for the MagicShow camera library (com.zero.magicshow, not served by any registry): a
// SurfaceView previewing camera 0 through android.hardware.Camera. Its engine (scrambled names kept
// as the caller uses them) focuses at a touch point (l), takes a picture (x) and releases the
// camera (u). The picture goes to the take-photo listener as a Bitmap; when the camera gives no
// JPEG bytes, a blank Bitmap of the view's size stands in for it.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Collections;

@SuppressWarnings("deprecation")
public class MagicCameraView2 extends SurfaceView implements SurfaceHolder.Callback {
    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    private final CameraEngine2 cameraEngine2 = new CameraEngine2();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TakePhotoListener takePhotoListener;
    private float ratio;

    public MagicCameraView2(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /** Height over width of the view. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public CameraEngine2 getCameraEngine2() {
        return cameraEngine2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (ratio > 0 && !Float.isInfinite(ratio)) height = Math.round(width * ratio);
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraEngine2.open(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraEngine2.u();
    }

    public final class CameraEngine2 {
        private Camera camera;
        private int orientation = 90;

        void open(SurfaceHolder holder) {
            if (camera != null) return;
            try {
                camera = Camera.open(0);
                try {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(0, info);
                    orientation = info.orientation;
                } catch (RuntimeException ignored) { // no camera info: keep 90
                }
                camera.setDisplayOrientation(orientation);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Log.w("MagicCameraView2", "camera unavailable", e);
                u();
            }
        }

        /** Focuses at (x, y) of a w x h area, then calls back once. */
        public void l(int w, int h, float x, float y, Runnable callback) {
            boolean[] done = {false};
            Runnable finish = () -> {
                if (!done[0]) {
                    done[0] = true;
                    callback.run();
                }
            };
            main.postDelayed(finish, 2000); // a camera that never reports focus still ends here
            if (camera == null || w <= 0 || h <= 0) {
                main.post(finish);
                return;
            }
            try {
                Camera.Parameters p = camera.getParameters();
                if (p.getMaxNumFocusAreas() > 0) {
                    int cx = Math.round(x / w * 2000 - 1000), cy = Math.round(y / h * 2000 - 1000);
                    Rect r = new Rect(clamp(cx - 100), clamp(cy - 100), clamp(cx + 100), clamp(cy + 100));
                    p.setFocusAreas(Collections.singletonList(new Camera.Area(r, 1000)));
                    if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    camera.setParameters(p);
                }
                camera.cancelAutoFocus();
                camera.autoFocus((success, cam) -> main.post(finish));
            } catch (RuntimeException e) {
                main.post(finish);
            }
        }

        /** Takes a picture and hands it to the take-photo listener. */
        public void x() {
            if (camera == null) {
                deliver(null);
                return;
            }
            try {
                camera.takePicture(null, null, (data, cam) -> {
                    deliver(data);
                    try {
                        cam.startPreview();
                    } catch (RuntimeException ignored) {
                    }
                });
            } catch (RuntimeException e) {
                deliver(null);
            }
        }

        /** Stops the preview and releases the camera. */
        public void u() {
            if (camera == null) return;
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }

        private void deliver(byte[] jpeg) {
            Bitmap bitmap = jpeg == null || jpeg.length == 0 ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap != null && orientation != 0) {
                Matrix m = new Matrix();
                m.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            }
            if (takePhotoListener != null) takePhotoListener.onTakePhoto(bitmap);
        }

        private int clamp(int v) {
            return Math.max(-1000, Math.min(1000, v));
        }
    }
}
