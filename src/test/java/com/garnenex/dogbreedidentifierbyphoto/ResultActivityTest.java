/*
 * Robolectric tests of ResultActivity. Each test seeds the static recognitions list and
 * userImageFile, builds the activity and drains the main looper. It then checks the result cards,
 * their breed images, the details and back navigation, and the dialog shown when no breed was
 * found. Setup runs queued AsyncTasks inline and builds MainActivity first.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Before
    public void unpackDataAndTakePhoto() throws IOException {
        // Runs AsyncTask work on the calling thread, so background work finishes synchronously
        // inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Writes a red JPEG to a fresh temp file and hands it to ResultActivity as the user's
        // photo, which the userDogIV check below depends on.
        ResultActivity.userImageFile = CameraFlowTest.writeJpeg(File.createTempFile("photo", ".jpg"), Color.RED);
    }

    private ResultActivity open(Classifier.Recognition... results) {
        // The activity reads this static list during setup, so it must be set before
        // buildActivity; calling open() with no arguments gives an empty list.
        ResultActivity.recognitions = new ArrayList<>(java.util.Arrays.asList(results));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // Drains main-thread work posted during setup, such as image loads and dialogs, before any
        // assertion runs.
        shadowOf(getMainLooper()).idle();
        return result;
    }

    private static String imagePath(ImageView view) {
        // Robolectric records the path a shadow bitmap was decoded from, which tells which asset
        // file a view shows; the cast fails if the drawable is not a BitmapDrawable.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    @Test
    public void listsResultsWithImagesAndOpensDetails() {
        ResultActivity result = open(new Classifier.Recognition("1", "Boxer", 0.636f, null),
                new Classifier.Recognition("0", "Beagle", 0.146f, null));

        RecyclerView list = result.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        // Confidence appears as a rounded percentage: 0.636 gives 63.6, shown as 64, and 0.146
        // gives 14.6, shown as 15.
        assertEquals("Boxer : 64%", ((TextView) list.getChildAt(0).findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("Beagle : 15%", ((TextView) list.getChildAt(1).findViewById(R.id.nameTxt)).getText().toString());
        assertTrue(imagePath(list.getChildAt(1).findViewById(R.id.thumbnail)).endsWith("Dogs_Image/beagle.webp"));
        // The large assetsDogIV shows the top result, Boxer, loaded from the breed's lower-cased
        // webp under Dogs_Image.
        assertTrue(imagePath(result.findViewById(R.id.assetsDogIV)).endsWith("Dogs_Image/boxer.webp"));
        assertNotNull(((ImageView) result.findViewById(R.id.userDogIV)).getDrawable());

        // Tapping the first card should start DescriptionActivity with the breed name in the
        // dog_text extra.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent details = shadowOf(result).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Boxer", details.getStringExtra("dog_text"));

        // Back both starts ClassifierActivity and finishes this screen.
        result.findViewById(R.id.backBtn).performClick();
        assertEquals(ClassifierActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void noResultSaysImageNotProperAndOkGoesBackToTheCamera() {
        ResultActivity result = open();

        // With no recognitions, the activity shows an alert instead of a filled list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Image not Proper, please try another image.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so that work posted by the button click runs before the started activity is
        // checked.
        shadowOf(getMainLooper()).idle();

        assertEquals(ClassifierActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
