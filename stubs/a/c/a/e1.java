package a.c.a;

/**
 * Stand-in for CameraX's bound camera, under the name that the app was built against. It answers
 * for its own camera info: whether its lens has a flash unit.
 */
public class e1 {
    private final boolean hasFlashUnit;

    public e1(boolean hasFlashUnit) {
        this.hasFlashUnit = hasFlashUnit;
    }

    /** The camera's info. */
    public e1 e() {
        return this;
    }

    /** Whether the camera has a flash unit. */
    public boolean f() {
        return hasFlashUnit;
    }
}
