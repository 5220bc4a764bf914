// Stand-in for Google's CameraView sample library (com.google.android.cameraview), which no registry
// this build reaches serves, and which needs a device camera. Written from this project's callers:
// a plain View with no camera; start()/stop() only report opened/closed, and takePicture() hands the
// callbacks a generated JPEG (a solid grey 1080x1920 frame) on the main thread.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {
    private static final int PICTURE_WIDTH = 1080;
    private static final int PICTURE_HEIGHT = 1920;

    /** Callbacks are called on the main thread. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Does nothing: there is no flash. */
    public void setFlash(int flash) {
    }

    public void start() {
        main.post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) c.onCameraOpened(this);
        });
    }

    public void stop() {
        main.post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) c.onCameraClosed(this);
        });
    }

    public void takePicture() {
        Bitmap frame = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        frame.recycle();
        byte[] data = jpeg.toByteArray();
        main.post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) c.onPictureTaken(this, data);
        });
    }
}
