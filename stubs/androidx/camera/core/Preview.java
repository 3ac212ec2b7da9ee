package androidx.camera.core;

/**
 * Stand-in for CameraX's preview use case. A camera is a device and CameraX is not served here:
 * the stand-in camera streams no frames.
 */
public class Preview {

    /** Sets the surface that the preview draws on; there is no stream to draw. */
    public void setSurfaceProvider(Object surfaceProvider) {
    }

    /** Stand-in for the preview's builder. */
    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
