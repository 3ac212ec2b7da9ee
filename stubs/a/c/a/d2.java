package a.c.a;

/**
 * Stand-in for CameraX's preview use case, under the name that the app was built against. A
 * camera is a device and CameraX is not served here: the stand-in camera streams no frames.
 */
public class d2 {

    /** Sets the surface that the preview draws on; there is no stream to draw. */
    public void K(Object surfaceProvider) {
    }

    /** Stand-in for the preview's builder. */
    public static class d {
        public d2 c() {
            return new d2();
        }
    }
}
