package a.c.a;

/**
 * Stand-in for CameraX's camera selector, under the name that the app was built against: the lens
 * facing to bind, 1 for the back lens and 0 for the front one.
 */
public class k1 {
    public final int lensFacing;

    k1(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** Stand-in for the selector's builder. */
    public static class a_2 {
        private int lensFacing;

        public a_2 d(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public k1 b() {
            return new k1(lensFacing);
        }
    }
}
