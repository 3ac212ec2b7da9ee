/*
 * Tests the breed list screen after MainActivity has unpacked the breed data into app storage. It
 * checks the sorted names, the source file of a thumbnail, the tap through to the details screen,
 * the search filter with its empty-state view, and the two-step back handling. Setup runs
 * AsyncTask work inline, so unpacking is finished before BreedsActivity reads the files.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BreedsActivityTest {
    private BreedsActivity breeds;
    private RecyclerView list;

    @Before
    public void unpackDataAndOpenList() {
        // Runnable::run makes AsyncTask bodies run synchronously on the calling thread instead of
        // a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MainActivity is set up only for its first-launch unpacking into filesDir/DogData, which
        // the breed screen reads.
        Robolectric.buildActivity(MainActivity.class).setup();
        breeds = Robolectric.buildActivity(BreedsActivity.class).setup().get();
        list = breeds.findViewById(R.id.recycler_view);
    }

    private String row(int position) {
        // Reads the name from a laid-out child view, so position must be one of the rows currently
        // on screen.
        return ((TextView) list.getChildAt(position).findViewById(R.id.nameTxt)).getText().toString();
    }

    @Test
    public void listsSortedBreedsWithoutTheNonDogsAndOpensDetails() {
        // Ten names in alphabetical order; the non-dog entries present in the data must not
        // appear.
        assertEquals(Arrays.asList("Beagle", "Boxer", "Chihuahua", "Dalmatian", "German Shepherd", "Golden Retriever",
                "Labrador Retriever", "Pug", "Rottweiler", "Siberian Husky"), breeds.breedNames);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Beagle", row(0));
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnail);
        // The thumbnail bitmap must come from a file whose path ends in beagle.webp.
        assertTrue(shadowOf(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()).getCreatedFromPath().endsWith("beagle.webp"));

        // Tapping the second card (Boxer) must start DescriptionActivity with the breed name in
        // the dog_text extra.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent details = shadowOf(breeds).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Boxer", details.getStringExtra("dog_text"));
    }

    @Test
    public void missingBreedDataGivesAnEmptyList() {
        // Deleting the JSON and opening a new screen must give zero rows rather than a failure.
        assertTrue(new File(breeds.getFilesDir(), "DogData/Dog_description.json").delete());
        BreedsActivity empty = Robolectric.buildActivity(BreedsActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersShowsNoDataAndBackClearsItBeforeLeaving() {
        EditText search = breeds.findViewById(R.id.inputSearch);
        View noData = breeds.findViewById(R.id.nodatatxt);

        // Matching ignores case: "RETRIEVER" keeps Golden Retriever and Labrador Retriever, so two
        // rows show and the no-data text stays hidden.
        search.setText("RETRIEVER");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, noData.getVisibility());
        // A query with no match empties the list and shows the no-data text.
        search.setText("poodle");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());

        // While a query is active, the back button only clears it and restores all ten rows; the
        // system back after that finishes the screen.
        breeds.findViewById(R.id.backBtn).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(breeds.isFinishing());
        breeds.onBackPressed();
        assertTrue(breeds.isFinishing());
    }
}
