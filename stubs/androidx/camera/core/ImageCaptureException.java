package androidx.camera.core;

/**
 * Stand-in for CameraX's image capture error.
 */
public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
