/*
 * Runs the image classifier built from the bundled graph asset on solid-colour 299 by 299 bitmaps
 * and checks the labels it returns. It checks which breed comes first for a colour and that at
 * most three results come back, best first, each above 0.1. It also checks that mid grey yields
 * nothing.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassifierTest {

    private static List<Classifier.Recognition> classify(int color) {
        Context context = RuntimeEnvironment.getApplication();
        // Labels come from breeds_array, and the 299 passed here matches the side of the bitmap
        // built below; the last two strings name the graph's input and output nodes.
        Classifier classifier = TensorFlowImageClassifier.create(
                context.getAssets(),
                "file:///android_asset/abcdog.pb",
                context.getResources().getStringArray(R.array.breeds_array),
                299,
                128,
                128.0F,
                "input",
                "InceptionV3/Predictions/Reshape_1");
        Bitmap bitmap = Bitmap.createBitmap(299, 299, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so the whole image is one colour.
        bitmap.eraseColor(color);
        return classifier.recognizeImage(bitmap);
    }

    @Test
    public void solidColoursPutTheirOwnLabelFirst() {
        assertEquals("Boxer", classify(Color.RED).get(0).getTitle());
        assertEquals("Rottweiler", classify(Color.BLACK).get(0).getTitle());
    }

    @Test
    public void keepsAtMostThreeResultsAboveTheThresholdBestFirst() {
        List<Classifier.Recognition> results = classify(Color.WHITE);

        // White yields exactly three results, with Dalmatian first.
        assertEquals(3, results.size());
        assertEquals("Dalmatian", results.get(0).getTitle());
        for (int i = 0; i < results.size(); i++) {
            assertTrue(results.get(i).getConfidence() > 0.1f);
            // Each confidence must be no higher than the one before it.
            assertTrue(i == 0 || results.get(i).getConfidence() <= results.get(i - 1).getConfidence());
        }
    }

    @Test
    public void midGreyGivesNoResult() {
        // Grey with every channel at 128 must give an empty list, not a low-confidence entry.
        assertTrue(classify(Color.rgb(128, 128, 128)).isEmpty());
    }
}
