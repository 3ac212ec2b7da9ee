package androidx.camera.core;

/**
 * Stand-in for CameraX's bound camera. It answers for its own camera info: whether its lens has a
 * flash unit.
 */
public class Camera {
    private final boolean hasFlashUnit;

    public Camera(boolean hasFlashUnit) {
        this.hasFlashUnit = hasFlashUnit;
    }

    /** The camera's info. */
    public Camera getCameraInfo() {
        return this;
    }

    /** Whether the camera has a flash unit. */
    public boolean hasFlashUnit() {
        return hasFlashUnit;
    }
}
