package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for CameraX's camera provider (a camera is a device; CameraX is not served here). It
 * binds the stand-in camera: the back lens has a flash unit; the front lens has none.
 */
public class ProcessCameraProvider {

    /** The provider is ready at once, so a listener runs as soon as its executor takes it. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(new ProcessCameraProvider());
    }

    /** Unbinds all use cases; the stand-in keeps none bound between calls. */
    public void unbindAll() {
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, Object... useCases) {
        return new Camera(cameraSelector.lensFacing == CameraSelector.LENS_FACING_BACK);
    }
}
