/*
 * Covers the home screen. It checks first-launch unpacking of the breed archive behind a progress
 * dialog, the missing-archive path, and re-extraction after an interrupted run. It also checks
 * panel heights chosen by screen height, the banner, the permission gate in front of the scanner
 * and breed list, the overflow menu, and the rate prompt on back. Setup runs AsyncTask work inline
 * and idles the main looper, so unpacking and posted UI work are done before each test. The static
 * exitRequested flag outlives the activity, so it is reset after every test.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.garnenex.dogbreedidentifierbyphoto.env.RateUsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both permissions are granted together before the buttons are expected to start activities
     * directly.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;

    @Before
    public void openHome() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void reset() {
        MainActivity.exitRequested = false;
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one, and null
        // when nothing was started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchUnpacksTheDataBehindADialog() {
        assertTrue(new File(main.getFilesDir(), "DogData/Dog_description.json").isFile());
        assertTrue(new File(main.getFilesDir(), "DogData/Dogs_Image/nodata.webp").isFile());
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Preparing data...", shadowOf((ProgressDialog) progress).getMessage());
        // The progress dialog was shown during unpacking and must be gone once unpacking finishes,
        // without closing the screen.
        assertFalse(progress.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void missingArchiveSaysFileNotFoundAndFinishes() {
        // The extraction helper returns false when the asset archive is absent.
        assertFalse(main.extractAssetZip("missing.zip", "", "missing.zip"));

        // An UnzipTask for that archive must toast "File Not Found" and finish the screen.
        main.new UnzipTask("missing.zip", "", "missing.zip").execute();
        shadowOf(getMainLooper()).idle();

        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void extractionCutShortIsRedoneOnTheNextLaunch() throws IOException {
        // As a launch killed during extraction leaves it: DogData made, its files not all out.
        File data = new File(main.getFilesDir(), "DogData");
        try (Stream<Path> files = Files.walk(data.toPath())) {
            // Paths are deleted in reverse order so that files go before the folders that hold
            // them.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        assertTrue(data.mkdir());

        // A new launch must unpack again, so an existing but incomplete DogData folder does not
        // count as finished.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(new File(data, "Dog_description.json").isFile());
    }

    @Test
    public void homeScreenSizesPanelsByScreenHeightAndAddsBanner() {
        // Default qualifiers give 240 and 122 dp; the 891dp-high screen below gets 315 and 145 dp.
        assertEquals((int) main.dpToPx(240), main.findViewById(R.id.photo_layout).getLayoutParams().height);
        assertEquals((int) main.dpToPx(122), main.findViewById(R.id.photo_layout2).getLayoutParams().height);
        ViewGroup ads = main.findViewById(R.id.ad_view_container);
        assertTrue(ads.getChildAt(0) instanceof MaxAdView);
        // The banner view is added as the container's first child, with its height taken from the
        // banner_height dimension.
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.banner_height), ads.getChildAt(0).getLayoutParams().height);

        // New qualifiers apply only to activities created afterwards, hence the fresh instance.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        MainActivity tall = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals((int) tall.dpToPx(315), tall.findViewById(R.id.photo_layout).getLayoutParams().height);
        assertEquals((int) tall.dpToPx(145), tall.findViewById(R.id.photo_layout2).getLayoutParams().height);
    }

    @Test
    public void grantedPermissionsOpenScannerAndBreedList() {
        shadowOf(main.getApplication()).grantPermissions(PERMISSIONS);

        main.findViewById(R.id.scanBtn).performClick();
        assertEquals(ClassifierActivity.class.getName(), nextStarted());
        main.findViewById(R.id.supportedBreedBtn).performClick();
        assertEquals(BreedsActivity.class.getName(), nextStarted());
    }

    private void deny(int buttonId) {
        main.findViewById(buttonId).performClick();
        // The request is answered with the first requested permission denied and the second
        // granted.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Drains any started intent so that later checks see only what comes after the denial.
        shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void deniedPermissionThatMayBeAskedAgainGivesAToast() {
        // When a rationale may be shown, the denial gives a toast; otherwise, as in the next test,
        // a settings dialog opens.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        deny(R.id.scanBtn);
        assertEquals("Please allow the permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionForGoodOffersTheSettings() {
        deny(R.id.supportedBreedBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a package: Uri.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void interruptedPermissionRequestOpensNothing() {
        main.findViewById(R.id.scanBtn).performClick();
        // Discards anything the click started before the result arrives.
        shadowOf(main).getNextStartedActivity();
        // Empty arrays model a request that was interrupted; no activity may start.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuOffersShareRatingAndTerms() {
        // Each menu action reopens the popup first, since choosing a row is expected to close it.
        main.findViewById(R.id.optionMenuBtn).performClick();
        main.morePopup.getContentView().findViewById(R.id.ShareLayout).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.app_name)));

        main.findViewById(R.id.optionMenuBtn).performClick();
        main.morePopup.getContentView().findViewById(R.id.RateLayout).performClick();
        // Rating from the menu opens the store page but leaves the finished flag unset, unlike
        // rating from the back prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.ratenowBtn).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(RateUsPrefs.isRateUsFinished());

        main.findViewById(R.id.optionMenuBtn).performClick();
        main.morePopup.getContentView().findViewById(R.id.termsLayout).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted());
    }

    @Test
    public void backAsksForARatingOnceThenExits() {
        main.onBackPressed();
        // The first back shows the rate dialog, and "later" keeps the screen open; the second back
        // sets exitRequested and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.laternowBtn).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(MainActivity.exitRequested);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateNowSetsTheFlagOpensTheStoreAndIsNotAskedAgain() {
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ratenowBtn).performClick();
        // Rate now sets the finished flag and opens the store with ACTION_VIEW.
        assertTrue(RateUsPrefs.isRateUsFinished());
        assertEquals(Intent.ACTION_VIEW, nextStarted());

        // The flag persists across instances: a new home screen finishes on its first back without
        // asking again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
