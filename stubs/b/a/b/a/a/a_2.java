package b.a.b.a.a;

import java.util.concurrent.Executor;

/**
 * Stand-in for the listenable future that CameraX hands out, under the name that the app was
 * built against. Its value is ready at once, so a listener runs as soon as its executor takes it.
 */
public class a_2 {
    private final Object value;

    public a_2(Object value) {
        this.value = value;
    }

    public void a(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    public Object get() {
        return value;
    }
}
