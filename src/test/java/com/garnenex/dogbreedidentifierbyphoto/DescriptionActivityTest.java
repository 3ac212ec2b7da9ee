/*
 * Tests the breed details screen, opened with a breed name in the dog_text extra after
 * MainActivity has unpacked the breed data. It checks the fields and star images, the fallbacks
 * for missing data and for a non-dog, the tab switch and the read-more link, sharing to a writable
 * and a blocked target, the timed exit behind an ads dialog, and the retry timing of interstitial
 * loads. open() idles the main looper, so work posted during setup has run before any check.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

    @Before
    public void unpackData() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Created only to unpack DogData into filesDir; AsyncTask work runs inline, so the files
        // exist when this returns.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static DescriptionActivity open(String breed) {
        // The name is passed as typed; the first test gives it in lower case and expects the
        // properly cased name on screen.
        Intent intent = new Intent().putExtra("dog_text", breed);
        DescriptionActivity details = Robolectric.buildActivity(DescriptionActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return details;
    }

    private static String text(DescriptionActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static int image(DescriptionActivity details, int id) {
        // Returns the resource id the ImageView's drawable was created from, so star images and
        // tab icons can be compared by id.
        return shadowOf(((ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheBreedsFieldsAndStars() {
        DescriptionActivity details = open("german shepherd");

        assertEquals("German Shepherd", text(details, R.id.dognameTxt));
        assertEquals("Herding", text(details, R.id.breedgroupTxt));
        assertEquals("Germany", text(details, R.id.originTxt));
        assertEquals("9-13 years", text(details, R.id.lifeSpanTxt));
        assertEquals(View.VISIBLE, details.findViewById(R.id.staravailableview).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.nocharacter).getVisibility());
        // The three characteristics map to different star images: 3, 4 and 5 stars.
        assertEquals(R.drawable.stars_3, image(details, R.id.adaptabitityStarIV));
        assertEquals(R.drawable.stars_4, image(details, R.id.friendlinessStarIV));
        assertEquals(R.drawable.stars_5, image(details, R.id.trainabilityStarIV));
    }

    @Test
    public void missingBreedDataStillOpensTheScreen() {
        // With the JSON deleted, the screen must still open and show the passed name in dogtxt.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DogData/Dog_description.json").delete());
        assertEquals("Pug", text(open("Pug"), R.id.dogtxt));
    }

    @Test
    public void noCharacteristicsViewShowsForANonDog() {
        // A name that is not one of the dog breeds swaps the star view for the no-characteristics
        // view.
        DescriptionActivity details = open("Cat");

        assertEquals(View.VISIBLE, details.findViewById(R.id.nocharacter).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.staravailableview).getVisibility());
    }

    @Test
    public void tabsSwitchTheContentAndReadMoreOpensWikipedia() {
        DescriptionActivity details = open("Boxer");

        details.findViewById(R.id.characteristicsBtn).performClick();
        // The characteristics tab shows its layout, hides the description, and swaps the two tab
        // icons between normal and active.
        assertEquals(View.VISIBLE, details.findViewById(R.id.characteristicslayout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.descriptionlayout).getVisibility());
        assertEquals(R.drawable.ic_tab1_normal, image(details, R.id.descBtn));
        assertEquals(R.drawable.ic_tab2_active, image(details, R.id.characteristicsBtn));
        details.findViewById(R.id.descBtn).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.characteristicslayout).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.descriptionlayout).getVisibility());
        assertEquals(R.drawable.ic_tab1_active, image(details, R.id.descBtn));

        // Read more must fire an ACTION_VIEW intent for the breed's mobile wiki page; for Boxer,
        // the page name carries the "(dog)" suffix.
        details.findViewById(R.id.readMoreBtn).performClick();
        Intent wiki = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        assertEquals("http://en.m.wikipedia.org/wiki/Boxer_(dog)", wiki.getDataString());
    }

    private static File sharedImage(DescriptionActivity details) {
        // The shared image lives at Pictures/<app_name>/Img_Share.jpg under external storage.
        return new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES + "/" + details.getString(R.string.app_name) + "/Img_Share.jpg");
    }

    @Test
    public void shareSavesTheImageAndOpensAChooser() {
        DescriptionActivity details = open("Pug");

        details.findViewById(R.id.shareBtn).performClick();
        // Saving and starting the chooser are posted, so the looper is idled before checking.
        shadowOf(getMainLooper()).idle();

        File saved = sharedImage(details);
        assertTrue(saved.isFile());
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent must stream exactly the saved file and carry text naming the breed.
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Dog Name : Pug"));
    }

    @Test
    public void shareThatCannotBeSavedGivesAToast() {
        DescriptionActivity details = open("Pug");
        // Creating a child directory makes Img_Share.jpg itself a directory, so writing the image
        // there fails.
        assertTrue(new File(sharedImage(details), "blocked").mkdirs());

        details.findViewById(R.id.shareBtn).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Something wrong, Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingShowsAdsForASecondThenFinishes() {
        DescriptionActivity details = open("Beagle");

        details.findViewById(R.id.backBtn).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Showing ads...", shadowOf(dialog).getMessage());
        // The ads dialog stays up for exactly one second: at 999 ms the screen is not finishing,
        // and at 1000 ms it finishes with the dialog dismissed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(details.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(details.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedInterstitialLoadsRetryAfterTwoThenFourSeconds() {
        // The first load logs one line under "MaxInterstitialAd", and each retry adds one more, so
        // the log count tracks load attempts.
        Robolectric.buildActivity(DescriptionActivity.class, new Intent().putExtra("dog_text", "Beagle")).create();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("MaxInterstitialAd").size());

        // The first retry comes 2000 ms after the first load and the second comes 4000 ms after
        // that: at 1999 ms there is 1 line, at 2000 ms 2, at 5999 ms still 2, and at 6000 ms 3.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, ShadowLog.getLogsForTag("MaxInterstitialAd").size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, ShadowLog.getLogsForTag("MaxInterstitialAd").size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertEquals(2, ShadowLog.getLogsForTag("MaxInterstitialAd").size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, ShadowLog.getLogsForTag("MaxInterstitialAd").size());
    }
}
