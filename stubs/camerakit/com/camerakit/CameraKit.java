// Stand-in for the CameraKit camera library, which no registry serves: a camera is a device.
// Only what PhotoZoneActivity uses.
package com.camerakit;

public final class CameraKit {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private CameraKit() {
    }
}
