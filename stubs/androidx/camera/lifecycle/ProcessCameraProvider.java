package androidx.camera.lifecycle;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import a.c.a.e1;
import a.c.a.k1;
import b.a.b.a.a.a_2;

/**
 * Stand-in for CameraX's camera provider (a camera is a device; CameraX is not served here). It
 * binds the stand-in camera: lens facing 1, the back lens, has a flash unit; the front lens has
 * none.
 */
public class ProcessCameraProvider {

    public static a_2 getInstance(Context context) {
        return new a_2(new ProcessCameraProvider());
    }

    /** Unbinds all use cases; the stand-in keeps none bound between calls. */
    public void f() {
    }

    public e1 bindToLifecycle(LifecycleOwner lifecycleOwner, k1 cameraSelector, Object... useCases) {
        return new e1(cameraSelector.lensFacing == 1);
    }
}
