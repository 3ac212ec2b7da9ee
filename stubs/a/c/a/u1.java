package a.c.a;

/**
 * Stand-in for CameraX's image capture error, under the name that the app was built against.
 */
public class u1 extends Exception {
    public u1(String message, Throwable cause) {
        super(message, cause);
    }
}
