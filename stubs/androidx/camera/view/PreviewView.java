package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for CameraX's preview view (a camera is a device; CameraX is not served here): the
 * place in the layout where the camera preview would show.
 */
public class PreviewView extends FrameLayout {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface provider that a preview draws on: this view. */
    public Object getSurfaceProvider() {
        return this;
    }
}
