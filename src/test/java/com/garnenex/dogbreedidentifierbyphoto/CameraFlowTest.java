/*
 * Covers the camera screen from binding to results: the flash and lens toggles, a shutter press
 * that is classified into the results screen, a gallery pick classified the same way, and a
 * gallery pick that cannot be read. Before pressing the shutter, the test puts the path of a
 * generated JPEG in the camera.frame system property. It then expects the saved photo to have that
 * file's length. Both successful flows end in assertResultsOpened, which checks the started
 * activity, the static fields on ResultActivity, the size of the input bitmap, and that the camera
 * screen finishes.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraFlowTest {
    private ClassifierActivity camera;

    @Before
    public void openCamera() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        camera = Robolectric.buildActivity(ClassifierActivity.class).setup().get();
        // Idling the main looper runs the callbacks posted during setup before any view is
        // checked.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void clearFrame() {
        // System properties outlive a test, so the frame path is cleared to keep it out of later
        // tests.
        System.clearProperty("camera.frame");
    }

    /**
     * Uses desktop ImageIO rather than Android Bitmap to write a real 40 by 30 single-colour JPEG,
     * and returns the same file so callers can chain it.
     */
    static File writeJpeg(File file, Color color) throws IOException {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private void assertResultsOpened() {
        // Idles first, because classification and the activity start are posted to the main
        // looper.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ResultActivity.recognitions.isEmpty());
        // The 40 by 30 source must come out as a 299 by 299 input bitmap, so the image is resized
        // before classification.
        assertEquals(299, camera.inputBitmap.getWidth());
        assertEquals(299, camera.inputBitmap.getHeight());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void cameraBindsAndTogglesFlashAndLens() {
        ImageView flash = camera.findViewById(R.id.flashButton);
        assertEquals(View.VISIBLE, flash.getVisibility());

        flash.performClick();
        shadowOf(getMainLooper()).idle();
        // The first click shows the flash-on icon and the second switches back to flash-off.
        assertEquals(R.drawable.ic_flashon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_flashoff, shadowOf(flash.getDrawable()).getCreatedFromResId());

        camera.findViewById(R.id.frontBackButton).performClick();
        shadowOf(getMainLooper()).idle();
        // Switching lenses hides the flash button entirely.
        assertEquals(View.GONE, flash.getVisibility());

        camera.findViewById(R.id.backBtn).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void photoIsClassifiedIntoResults() throws IOException {
        File frame = writeJpeg(File.createTempFile("frame", ".jpg"), Color.RED);
        System.setProperty("camera.frame", frame.getAbsolutePath());

        camera.findViewById(R.id.cameraButton).performClick();

        assertResultsOpened();
        // The shutter photo is expected at filesDir/<app_name>/.temp/photo.jpg, and ResultActivity
        // must point at that same file.
        File photo = new File(camera.getFilesDir(), camera.getString(R.string.app_name) + "/.temp/photo.jpg");
        assertEquals(photo, ResultActivity.userImageFile);
        // Equal lengths show the frame's bytes reached the photo file unchanged in size.
        assertEquals(frame.length(), photo.length());
    }

    @Test
    public void galleryPickIsClassifiedIntoResults() throws IOException {
        File picked = writeJpeg(File.createTempFile("picked", ".jpg"), Color.BLUE);
        camera.findViewById(R.id.galleryButton).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked file's Uri is delivered as the result of the ACTION_PICK intent recorded
        // above.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertResultsOpened();
        // For a file Uri, results reference the picked file itself rather than a copy.
        assertEquals(picked.getAbsolutePath(), ResultActivity.userImageFile.getAbsolutePath());
    }

    @Test
    public void unreadablePickShowsToastAndOpensNothing() {
        camera.findViewById(R.id.galleryButton).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();

        Uri unreadable = Uri.parse("content://media/external/images/media/7");
        // The content Uri is backed by an empty cursor, so the resolver returns no row for it.
        shadowOf(camera.getApplicationContext().getContentResolver()).setCursor(unreadable, new BaseCursor());

        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unreadable));
        shadowOf(getMainLooper()).idle();

        assertEquals("Load Image failed. Try again", ShadowToast.getTextOfLatestToast());
        // After the failure toast, no activity may have been started.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
