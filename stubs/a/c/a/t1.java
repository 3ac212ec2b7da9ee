package a.c.a;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's image capture use case, under the name that the app was built against. A
 * camera is a device: the stand-in camera's picture is the image file that the system property
 * camera.frame names.
 */
public class t1 {

    /**
     * Takes a picture: copies the camera.frame file to the output file, then calls a(...) on the
     * executor, or b(...) with the cause when the property is unset or the file can't be copied.
     */
    public void s0(s outputFileOptions, Executor executor, r callback) {
        try {
            String frame = System.getProperty("camera.frame");
            if (frame == null) {
                throw new IOException("No camera frame: the camera.frame property is unset");
            }
            Files.copy(new File(frame).toPath(), outputFileOptions.file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            executor.execute(() -> callback.a(new t()));
        } catch (IOException e) {
            executor.execute(() -> callback.b(new u1("Capture failed: " + e.getMessage(), e)));
        }
    }

    /** Stand-in for the capture's builder. */
    public static class j {
        /** Sets the flash mode; the stand-in camera has no flash to fire. */
        public j j(int flashMode) {
            return this;
        }

        public t1 c() {
            return new t1();
        }
    }

    /** Stand-in for the output file options: where the picture is written. */
    public static class s {
        final File file;

        s(File file) {
            this.file = file;
        }

        public static class a_2 {
            private final File file;

            public a_2(File file) {
                this.file = file;
            }

            public s a() {
                return new s(file);
            }
        }
    }

    /** Stand-in for the capture callback: a(...) when the picture is saved, b(...) on failure. */
    public interface r {
        void a(t outputFileResults);

        void b(u1 exception);
    }

    /** Stand-in for the saved picture's results. */
    public static class t {
    }
}
