package androidx.camera.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's image capture use case. A camera is a device: the stand-in camera's
 * picture is the image file that the system property camera.frame names.
 */
public class ImageCapture {
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    /**
     * Takes a picture: copies the camera.frame file to the output file, then calls onImageSaved on
     * the executor, or onError with the cause when the property is unset or the file can't be
     * copied.
     */
    public void takePicture(OutputFileOptions outputFileOptions, Executor executor, OnImageSavedCallback callback) {
        try {
            String frame = System.getProperty("camera.frame");
            if (frame == null) {
                throw new IOException("No camera frame: the camera.frame property is unset");
            }
            Files.copy(new File(frame).toPath(), outputFileOptions.file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            executor.execute(() -> callback.onImageSaved(new OutputFileResults()));
        } catch (IOException e) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Capture failed: " + e.getMessage(), e)));
        }
    }

    /** Stand-in for the capture's builder. */
    public static class Builder {
        /** Sets the flash mode; the stand-in camera has no flash to fire. */
        public Builder setFlashMode(int flashMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    /** Stand-in for the output file options: where the picture is written. */
    public static class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    /** Stand-in for the capture callback: onImageSaved when the picture is saved, onError on failure. */
    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    /** Stand-in for the saved picture's results. */
    public static class OutputFileResults {
    }
}
