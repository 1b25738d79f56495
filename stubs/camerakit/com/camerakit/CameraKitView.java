// Stand-in for the CameraKit camera view, which no registry serves: a camera is a device. It shows a
// plain preview and captures a plain frame the size of the view as a JPEG. Only what
// PhotoZoneActivity calls.
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends View {

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private int facing = CameraKit.FACING_BACK;

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    /** Hands a JPEG of a plain frame, the size of this view, to the callback on the main thread. */
    public void captureImage(final ImageCallback callback) {
        post(() -> {
            Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            frame.eraseColor(facing == CameraKit.FACING_FRONT ? Color.rgb(70, 110, 160) : Color.rgb(90, 140, 90));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            callback.onImage(this, jpeg.toByteArray());
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
