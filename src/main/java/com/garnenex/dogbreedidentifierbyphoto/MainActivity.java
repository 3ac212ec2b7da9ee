/*
 * Runs the home screen. On first launch it copies an asset archive into app storage and extracts
 * it off the main thread, applying a password when the archive is encrypted. It then sizes two
 * photo panels from the full display height and wires three buttons. The scan and breeds buttons
 * go through PermissionHelper for camera and storage access before opening ClassifierActivity or
 * BreedsActivity, and the menu button opens a popup for sharing, rating and the privacy page. Back
 * first offers a rating prompt unless rating is already recorded as done; otherwise it finishes
 * with exitRequested set.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import com.garnenex.dogbreedidentifierbyphoto.env.RateUsPrefs;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the three buttons; onClick dispatches on the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView scanBtn, menuBtn, breedsBtn;
    Bitmap capturedImage;
    /**
     * Set to true on the back-press path that finishes the activity; nothing in this class sets it
     * back to false, and being static it outlives this instance.
     */
    public static boolean exitRequested;
    /**
     * Forms the temp file name temp<id>.jpg that onActivityResult reads back.
     */
    String tempFileId;
    RelativeLayout photoLayout, photoLayout2;
    PopupWindow morePopup;
    private MaxAdView bannerAd;
    /**
     * Guards onBackPressed: once the rate prompt has been shown in this instance, the next back
     * press exits instead; it starts false again for each new activity instance.
     */
    boolean rateDialogShown = false;
    /** Written under the files dir once DogData is fully unpacked. */
    private static final String UNZIPPED_MARKER = "DogData/.unzipped";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled; the photo is expected in the public Pictures directory,
        // named temp plus tempFileId plus .jpg.
        if (requestCode == 10) {

            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "temp" + tempFileId + ".jpg");
            // decodeFile returns null if the file is missing or can't be decoded; the bitmap and
            // the file are then passed together to ExifRotator.correctOrientation.
            capturedImage = BitmapFactory.decodeFile(f.getAbsolutePath());
            capturedImage = ExifRotator.correctOrientation(f, capturedImage);
            // delete temp file
            f.delete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: loadBannerAd and the findViewById calls below look up views in this layout.
        setContentView(R.layout.activity_main);
        // AppLovin MAX Banner
        loadBannerAd();
        // The instance is not kept; later calls in this class go through RateUsPrefs' static
        // methods.
        new RateUsPrefs(this);

        scanBtn = findViewById(R.id.scanBtn);
        menuBtn = findViewById(R.id.optionMenuBtn);
        breedsBtn = findViewById(R.id.supportedBreedBtn);

        scanBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        breedsBtn.setOnClickListener(this);

        // Check if already unzip
        File appFolder = new File(getFilesDir() + "/" + "DogData");
        // Extraction runs until it has once completed: the marker file is written only after every
        // entry is out, so a failed or interrupted extraction is retried on the next launch.
        if (!new File(getFilesDir(), UNZIPPED_MARKER).exists()) {
            // mkdir has no effect if DogData already exists, as after an interrupted run;
            // extraction proceeds either way.
            appFolder.mkdir();
            // The archive name is also used as the name of its copy in the files dir.
            UnzipTask myTask = new UnzipTask("DogData.zip",
                    "ZIP_PASSWORD_PLACEHOLDER", "DogData.zip");
            // execute returns at once, so the rest of onCreate runs while extraction is still in
            // progress.
            myTask.execute();
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The navigation bar is added back so the thresholds compare against the full screen
        // height: a usable height of 2208 plus a 132-pixel bar gives 2340, which is above 1920 and
        // selects 315 and 145 dp.
        int heightPixels = outMetrics.heightPixels + getNavigationBarHeight();
        photoLayout = findViewById(R.id.photo_layout);
        photoLayout2 = findViewById(R.id.photo_layout2);
        // A height of exactly 1920 gets the middle sizes; exactly 1280 gets the smallest sizes in
        // the else branch.
        if (heightPixels > 1920) {
            photoLayout.getLayoutParams().height = (int) dpToPx(315);
            photoLayout2.getLayoutParams().height = (int) dpToPx(145);
        } else if (heightPixels > 1280) {
            photoLayout.getLayoutParams().height = (int) dpToPx(290);
            photoLayout2.getLayoutParams().height = (int) dpToPx(130);
        } else {
            photoLayout.getLayoutParams().height = (int) dpToPx(240);
            photoLayout2.getLayoutParams().height = (int) dpToPx(122);
        }

        // requestLayout is needed because the heights were changed directly on the existing
        // LayoutParams, which does not by itself start a new layout pass.
        photoLayout.requestLayout();
        photoLayout2.requestLayout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionHelper.handlePermissionResult, the counterpart
        // of the PermissionHelper.requestPermissions calls in onClick.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Chooses between a short toast and a blocking dialog. shouldShowRequestPermissionRationale is
     * true after a plain denial, when asking again can still work. It is false when the system
     * will no longer prompt, so the dialog sends the user to the app's settings screen instead.
     */
    public void showPermissionDeniedDialog(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(MainActivity.this, "Please allow the permission", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("Please allow the permission or you can't use this application")
                    .setPositiveButton("Open settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package URI selects this app's own page in the system settings.
                            Uri packageUri = Uri.fromParts("package",
                                    getApplicationContext().getPackageName(), null);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(packageUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent, 103);
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            // Not cancelable, so it closes only through Open settings or Later; Later does nothing
            // beyond closing it.
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three buttons registered in onCreate is handled by its id.
        switch (v.getId()) {
            case R.id.scanBtn:

                // Both permissions must be granted before the classifier opens; PermissionHelper
                // reports the outcome through the callback.
                PermissionHelper.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean allGranted, int requestCode, ArrayList<String> grantedList, ArrayList<String> deniedList) {
                                if (allGranted) {
                                    Intent i = new Intent(MainActivity.this, ClassifierActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                } else {
                                    // Camera takes priority when both are denied; if neither
                                    // permission appears in deniedList, no dialog is shown and
                                    // nothing opens.
                                    String denied = Manifest.permission.CAMERA;
                                    if (!deniedList.contains(Manifest.permission.CAMERA)) {
                                        denied = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                        if (!deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                            return;
                                    }
                                    showPermissionDeniedDialog(denied);
                                }
                            }
                        });
                break;
            case R.id.optionMenuBtn:
                // A new popup is built on every tap; the share, rate and terms handlers each
                // dismiss it through the morePopup field, which then points to this latest one.
                morePopup = new PopupWindow(this);
                // A background drawable is set so that, with setOutsideTouchable and setFocusable
                // below, a touch outside the popup dismisses it.
                morePopup.setBackgroundDrawable(new BitmapDrawable());

                LayoutInflater layoutInflater = getLayoutInflater();
                View popupView = layoutInflater.inflate(R.layout.dialog_morelayout, null);
                morePopup.setContentView(popupView);
                LinearLayout shareLayout = popupView.findViewById(R.id.ShareLayout);
                LinearLayout rateLayout = popupView.findViewById(R.id.RateLayout);
                LinearLayout termsLayout = popupView.findViewById(R.id.termsLayout);

                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The text carries the app name and a store link built from this package's
                        // name.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application "
                                + getResources().getString(R.string.app_name) + ". click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                        // createChooser shows the app picker every time instead of using a default
                        // share target.
                        startActivity(Intent.createChooser(sendIntent, "Share using"));
                        morePopup.dismiss();

                    }
                });
                rateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        morePopup.dismiss();
                        // The manual rating dialog does not touch rateDialogShown or RateUsPrefs,
                        // so it has no effect on the back-press prompt.
                        showManualRating();


                    }
                });
                termsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        morePopup.dismiss();
                        Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                        startActivity(intent);

                    }
                });
                morePopup.setFocusable(true);
                morePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                morePopup.setOutsideTouchable(true);
                // Anchored below the menu button, shifted down by one pixel.
                morePopup.showAsDropDown(v, 0, 1);
                break;
            case R.id.supportedBreedBtn:
                // Same permission flow as the scan button, but a full grant opens BreedsActivity.
                PermissionHelper.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean allGranted, int requestCode, ArrayList<String> grantedList, ArrayList<String> deniedList) {
                                if (allGranted) {
                                    Intent i = new Intent(MainActivity.this, BreedsActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                } else {
                                    String denied = Manifest.permission.CAMERA;
                                    if (!deniedList.contains(Manifest.permission.CAMERA)) {
                                        denied = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                        if (!deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                            return;
                                    }
                                    showPermissionDeniedDialog(denied);
                                }
                            }
                        });
                break;
        }

    }

    /**
     * Shows the back-press rating dialog, which closes only through its two buttons. Later just
     * closes it, leaving the rating not recorded. Rate now records completion through
     * RateUsPrefs.setRateUsFinished before opening the store page, and onBackPressed checks
     * isRateUsFinished to skip the prompt.
     */
    private void showRatePrompt() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false); // Cannot dismiss without explicit action
        dialog.setContentView(R.layout.dialog_autoratinglayout);
        ImageView rateNowButton = dialog.findViewById(R.id.ratenowBtn);
        ImageView laterButton = dialog.findViewById(R.id.laternowBtn);
        // Set as soon as the dialog is built, so the next back press exits whichever button is
        // used.
        rateDialogShown = true;
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Open Play Store listing
                RateUsPrefs.setRateUsFinished(true);
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 0.8 strongly darkens the activity behind the dialog; 0 would leave it undimmed and 1
        // fully dark.
        params.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(params);
        dialog.show();

    }

    /**
     * Rating dialog opened from the menu popup; unlike showRatePrompt it can be cancelled, and it
     * records nothing, only opening the store page.
     */
    private void showManualRating() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true); // Can be cancelled by the user
        dialog.setContentView(R.layout.dialog_manualrating);

        ImageView rateNowButton = dialog.findViewById(R.id.ratenowBtn);
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 240 dp becomes 240 × 3 = 720 px.
     * Callers cast to int, which drops any fraction.
     */
    public float dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Takes the navigation bar height as the real display height minus the height getMetrics
     * reports for the app area: 2340 real and 2208 usable give 132. Returns 0 when they match, so
     * the result is never negative.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics usableMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(usableMetrics);
        int usableHeight = usableMetrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(usableMetrics);
        int realHeight = usableMetrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only if it hasn't been shown in this instance and rating is not
        // recorded as finished.
        if (!rateDialogShown && !RateUsPrefs.isRateUsFinished()) {
            showRatePrompt(); // Show the prompt the first time
        } else {
            exitRequested = true; // second back press continues exit
            finish();
        }
    }

    /**
     * Copies the stream into the files dir under strFileName in 1024-byte chunks, replacing any
     * file of that name, and closes both streams on success. read returns -1 at the end of the
     * stream, which ends the loop. On IOException it logs the error and returns null.
     */
    private File copyToFilesDir(InputStream inputStream, String strFileName) {

        try {

            File outFile = new File(getFilesDir() + "/" + strFileName);

            OutputStream output = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.close();
            inputStream.close();

            return outFile;
        } catch (IOException e) {
            Log.e("error", e.getMessage());
        }
        return null;
    }

    /**
     * Builds the banner with the ad unit id from resources. Every listener callback is empty, so a
     * load or display failure leaves the container as it is. The view is added to
     * ad_view_container before loadAd, which needs the content view already set.
     */
    public void loadBannerAd() {
        bannerAd = new MaxAdView(getResources().getString(R.string.id_banner_applovin), this);
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        // Height comes from the banner_height dimension, already converted to pixels; width fills
        // the container.
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        bannerAd.setLayoutParams(layoutParams);
        ViewGroup adContainer = findViewById(R.id.ad_view_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    /**
     * ZipFile here takes a File, so the asset is first copied into the files dir as resultName.
     * Entries are extracted relative to the files dir, and ResultActivity reads images from
     * DogData/Dogs_Image there. Once every entry is out, UNZIPPED_MARKER marks the extraction
     * complete for onCreate. Returns false on a zip or I/O error.
     */
    public boolean extractAssetZip(String zipFileName, String password, String resultName) {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open(zipFileName); // zip file name

            File fileInside = copyToFilesDir(inputStream, resultName);
            try {
                // The password is applied only when the archive reports itself encrypted.
                ZipFile zipFile = new ZipFile(fileInside);
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(password); // set password
                }
                // Entry paths inside the archive decide where files land under the files dir; a
                // failing entry throws ZipException before the marker line runs.
                zipFile.extractAll(getFilesDir() + "/");
                // An IOException from createNewFile reaches the outer handler and returns false,
                // so the next launch extracts again.
                new File(getFilesDir(), UNZIPPED_MARKER).createNewFile();
                return true;
            } catch (ZipException e) {
                Log.e("error", e.getMessage());
                return false;
            }
        } catch (IOException ie) {
            Log.e("error", ie.getMessage());
            return false;
        }
    }

    /**
     * Runs extractAssetZip off the main thread while a non-cancelable progress dialog blocks the
     * screen. The outcome is carried in the success field, and the task's String result is always
     * null.
     */
    public class UnzipTask extends AsyncTask<String, String, String> {

        Boolean success = false;
        String fileName, password, target;
        ProgressDialog progressDialog;

        UnzipTask(String fileName, String password, String target) {
            this.fileName = fileName;
            this.password = password;
            this.target = target;
        }

        @Override
        protected String doInBackground(String... strings) {

            // Runs on a background thread; success is read afterwards in onPostExecute on the main
            // thread.
            success = extractAssetZip(fileName, password, target);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Preparing data...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // On failure the activity shows a toast and closes instead of staying open without its
            // data; the marker stays absent, so the next launch tries again.
            if (!success) {
                Toast.makeText(MainActivity.this, "File Not Found", Toast.LENGTH_SHORT).show();
                finish();
            }
            progressDialog.dismiss();
        }
    }
}
