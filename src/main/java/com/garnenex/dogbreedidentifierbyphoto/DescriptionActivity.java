/*
 * Shows the detail screen for one dog breed, whose name arrives in the launching intent. On
 * creation it reads a JSON catalogue and breed images from the app's files directory, fills the
 * text views and star ratings for the breed whose name matches, and sizes the image card from the
 * full screen height. The description and characteristics tabs swap two layouts, and "read more"
 * opens the breed's Wikipedia page. Sharing runs a background task that writes a cropped copy of
 * the breed image to the public Pictures folder and sends it with a text summary built from the
 * on-screen fields. A banner ad and an interstitial ad are loaded up front; the interstitial is
 * shown only on the way out, and its load failures are retried with growing delays until the
 * screen is destroyed.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The trailing slash matters twice: appendEncodedPath adds the keyword after it, and the share
     * message concatenates the keyword straight onto this string.
     */
    private static final Uri WIKIPEDIA_BASE_URL = Uri.parse("http://en.m.wikipedia.org/wiki/");
    /**
     * Scores from 0 to 5 set by showDogDetails and read again when the share message is built.
     * When adaptability is 0 the other three are never parsed and keep their previous values,
     * which start at 0.
     */
    int adaptability, friendliness, healthAndGrooming, trainability;
    /**
     * selectedDog is the breed name from the intent; linkKeyword is the Wikipedia path segment for
     * that breed, and sharedImagePath is the share JPEG's location, recomputed in onResume and in
     * the share task.
     */
    String sharedImagePath, selectedDog, linkKeyword;
    /**
     * One map per catalogue item, keyed by the JSON field names, filled once by loadDogData.
     */
    ArrayList<HashMap<String, String>> dogList = new ArrayList<>();
    ImageView dogImage, shareButton, descriptionTab, backButton, characteristicsTab, readMoreButton, adaptabilityStars, friendlinessStars, healthGroomingStars, trainabilityStars;
    LinearLayout descriptionLayout, characteristicsLayout, starsLayout;
    TextView dogNameView, dogTextView, otherNameView, breedGroupView, originView, sizeView, heightView, weightView, lifeSpanView, litterSizeView, colorsView, noCharacteristicsView;
    CardView dogImageCard;

    private MaxInterstitialAd interstitialAd;
    /**
     * Count of consecutive interstitial load failures; it sets the next retry delay and is reset
     * to 0 when a load succeeds.
     */
    private int adLoadRetries = 0;
    /**
     * Created when the activity is constructed, so it posts retries to that thread's looper;
     * onDestroy clears it.
     */
    private final Handler adRetryHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        // Both ad units start loading before any layout work, so the interstitial has the whole
        // visit to become ready before back is pressed.
        setupBannerAd();
        setupInterstitialAd();

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The launching intent must carry extras with a "dog_text" string. It is matched
        // case-insensitively against catalogue names and also turned into the image file name.
        selectedDog = getIntent().getExtras().getString("dog_text");

        backButton = findViewById(R.id.backBtn);
        dogTextView = findViewById(R.id.dogtxt);
        dogNameView = findViewById(R.id.dognameTxt);
        otherNameView = findViewById(R.id.othernameTxt);

        breedGroupView = findViewById(R.id.breedgroupTxt);
        originView = findViewById(R.id.originTxt);
        sizeView = findViewById(R.id.sizeTxt);
        heightView = findViewById(R.id.heightTxt);
        weightView = findViewById(R.id.weightTxt);
        lifeSpanView = findViewById(R.id.lifeSpanTxt);
        litterSizeView = findViewById(R.id.litterSizeTxt);
        colorsView = findViewById(R.id.colorsTxt);

        dogImage = findViewById(R.id.assetsDogIV);
        descriptionTab = findViewById(R.id.descBtn);
        shareButton = findViewById(R.id.shareBtn);
        characteristicsTab = findViewById(R.id.characteristicsBtn);
        readMoreButton = findViewById(R.id.readMoreBtn);
        descriptionLayout = findViewById(R.id.descriptionlayout);
        characteristicsLayout = findViewById(R.id.characteristicslayout);
        adaptabilityStars = findViewById(R.id.adaptabitityStarIV);
        friendlinessStars = findViewById(R.id.friendlinessStarIV);
        healthGroomingStars = findViewById(R.id.healthgroomStarIV);
        trainabilityStars = findViewById(R.id.trainabilityStarIV);
        starsLayout = findViewById(R.id.staravailableview);
        noCharacteristicsView = findViewById(R.id.nocharacter);
        dogTextView.setText(selectedDog);
        // Loads the breed's own image, or the nodata.webp placeholder when that image can't be
        // decoded.
        dogImage.setImageBitmap(loadDogImage(this, toImageFileName(selectedDog)));

        backButton.setOnClickListener(this);
        descriptionTab.setOnClickListener(this);
        characteristicsTab.setOnClickListener(this);
        readMoreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Must run after the views above are bound, because it ends by writing the matched breed
        // into them.
        loadDogData();

        int actualHeight;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightDisplayPixels = displayMetrics.heightPixels;


        // Adds the navigation bar back in, so the threshold below is compared against the physical
        // height. For example, a usable height of 1794 plus a 126 px bar gives exactly 1920, which
        // is not above 1920 and so takes the 255 dp branch.
        actualHeight = heightDisplayPixels + getNavigationBarHeight();


        dogImageCard = findViewById(R.id.dogimglay);

        if (actualHeight > 1920) {
            dogImageCard.getLayoutParams().height = (int) dpToPx(280);
        } else {
            dogImageCard.getLayoutParams().height = (int) dpToPx(255);
        }
        dogImageCard.requestLayout();

    }

    /**
     * Looks up the image under DogData/Dogs_Image in the files directory. If decoding fails it
     * tries the placeholder. It returns null if both fail, because BitmapFactory.decodeFile
     * reports failure that way.
     */
    private static Bitmap loadDogImage(Context context, String imageFileName) {
        File dataDir = context.getFilesDir();
        File imageFile = new File(dataDir, "DogData/Dogs_Image/" + imageFileName);
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null) {
            File fallbackFile = new File(dataDir, "DogData/Dogs_Image/nodata.webp");
            bitmap = BitmapFactory.decodeFile(fallbackFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * Reads the whole catalogue through a read-only memory map, decodes it with the platform
     * default charset, and walks the "items" array. Each item must have all sixteen string fields.
     * A missing one makes getString throw, which stops the loop but keeps the items already added.
     * showDogDetails runs whether or not parsing succeeded, so with an empty list the views keep
     * their layout defaults.
     */
    private void loadDogData() {
        // Stays empty when the file can't be read, which the parse below reports as a JSONException.
        String json = "";
        File file = new File(getFilesDir() + "/DogData/Dog_description.json");

        try (FileInputStream fInputStream = new FileInputStream(file)) {
            FileChannel fChannel = fInputStream.getChannel();
            long fSize = fChannel.size();
            MappedByteBuffer mBuffer = fChannel.map(FileChannel.MapMode.READ_ONLY, 0, fSize);
            json = Charset.defaultCharset().decode(mBuffer).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray array = jObject.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("id");
                String name = object.getString("name");
                String otherName = object.getString("other_name");
                String breedGroup = object.getString("breedGroup");
                String origin = object.getString("origin");
                String size = object.getString("size");
                String height = object.getString("height");
                String weight = object.getString("weight");
                String lifeSpan = object.getString("lifeSpan");
                String littersize = object.getString("litterSize");
                String colors = object.getString("colors");
                String adaptability = object.getString("adaptability");
                String all_around_friendliness = object.getString("all_around_friendliness");
                String health_and_grooming = object.getString("health_and_grooming");
                String trainability = object.getString("trainability");
                // Overwritten on every item, so after the loop it holds the last item's keyword;
                // showDogDetails replaces it with the matched breed's keyword.
                linkKeyword = object.getString("link_keyword");

                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("name", name);
                map.put("other_name", otherName);
                map.put("breedGroup", breedGroup);
                map.put("origin", origin);
                map.put("size", size);
                map.put("height", height);
                map.put("weight", weight);
                map.put("lifeSpan", lifeSpan);
                map.put("litterSize", littersize);
                map.put("colors", colors);
                map.put("adaptability", adaptability);
                map.put("all_around_friendliness", all_around_friendliness);
                map.put("health_and_grooming", health_and_grooming);
                map.put("trainability", trainability);
                map.put("link_keyword", linkKeyword);
                dogList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDogDetails();
    }

    /**
     * Lower-cases with the root locale so results don't depend on the device language, and turns
     * each space into an underscore. For example, "Golden Retriever" becomes
     * "golden_retriever.webp".
     */
    private static String toImageFileName(String dogName) {
        return dogName.toLowerCase(Locale.ROOT).replace(' ', '_') + ".webp";
    }

    /**
     * Returns the difference between the real display height and the height available to apps,
     * taken as the navigation bar size. For example, a real height of 2340 and a usable height of
     * 2208 give 132; it returns 0 when there is no difference.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Showing ads...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishAfterAd(progressDialog);
            }
        }, 1000);
    }

    /**
     * The ad is shown before finish, so an interstitial that is ready appears as this screen
     * closes; one that isn't ready is skipped and the screen simply closes.
     */
    private void finishAfterAd(ProgressDialog progressDialog) {
        progressDialog.dismiss();
        showInterstitialAd();
        finish();
    }

    private void showInterstitialAd() {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    /**
     * Scans the list in order and fills the views from the first entry whose name equals
     * selectedDog, ignoring case, then stops. Each non-matching entry passed on the way is logged.
     * Scores must be integer strings, since Integer.parseInt throws otherwise.
     */
    private void showDogDetails() {
        for (int i = 0; i < dogList.size(); i++) {
            if (dogList.get(i).get("name").equalsIgnoreCase(selectedDog)) {
                dogNameView.setText(dogList.get(i).get("name"));
                otherNameView.setText(dogList.get(i).get("other_name"));
                breedGroupView.setText(dogList.get(i).get("breedGroup"));
                originView.setText(dogList.get(i).get("origin"));
                sizeView.setText(dogList.get(i).get("size"));
                heightView.setText(dogList.get(i).get("height"));
                weightView.setText(dogList.get(i).get("weight"));
                lifeSpanView.setText(dogList.get(i).get("lifeSpan"));
                litterSizeView.setText(dogList.get(i).get("litterSize"));
                colorsView.setText(dogList.get(i).get("colors"));
                linkKeyword = dogList.get(i).get("link_keyword");

                adaptability = Integer.parseInt(dogList.get(i).get("adaptability"));
                // An adaptability of 0 is treated as "no ratings for this breed": the star block
                // is hidden, the notice is shown, and the other three scores are not read.
                if (adaptability == 0) {
                    noCharacteristicsView.setVisibility(View.VISIBLE);
                    starsLayout.setVisibility(View.GONE);
                } else {
                    noCharacteristicsView.setVisibility(View.GONE);
                    starsLayout.setVisibility(View.VISIBLE);

                    // Each score selects the matching stars_0 to stars_5 drawable. A value outside
                    // 0 to 5 leaves the image view as it was.
                    if (adaptability == 0) {
                        adaptabilityStars.setImageResource(R.drawable.stars_0);
                    } else if (adaptability == 1) {
                        adaptabilityStars.setImageResource(R.drawable.stars_1);
                    } else if (adaptability == 2) {
                        adaptabilityStars.setImageResource(R.drawable.stars_2);
                    } else if (adaptability == 3) {
                        adaptabilityStars.setImageResource(R.drawable.stars_3);
                    } else if (adaptability == 4) {
                        adaptabilityStars.setImageResource(R.drawable.stars_4);
                    } else if (adaptability == 5) {
                        adaptabilityStars.setImageResource(R.drawable.stars_5);
                    }

                    friendliness = Integer.parseInt(dogList.get(i).get("all_around_friendliness"));
                    if (friendliness == 0) {
                        friendlinessStars.setImageResource(R.drawable.stars_0);
                    } else if (friendliness == 1) {
                        friendlinessStars.setImageResource(R.drawable.stars_1);
                    } else if (friendliness == 2) {
                        friendlinessStars.setImageResource(R.drawable.stars_2);
                    } else if (friendliness == 3) {
                        friendlinessStars.setImageResource(R.drawable.stars_3);
                    } else if (friendliness == 4) {
                        friendlinessStars.setImageResource(R.drawable.stars_4);
                    } else if (friendliness == 5) {
                        friendlinessStars.setImageResource(R.drawable.stars_5);
                    }

                    healthAndGrooming = Integer.parseInt(dogList.get(i).get("health_and_grooming"));
                    if (healthAndGrooming == 0) {
                        healthGroomingStars.setImageResource(R.drawable.stars_0);
                    } else if (healthAndGrooming == 1) {
                        healthGroomingStars.setImageResource(R.drawable.stars_1);
                    } else if (healthAndGrooming == 2) {
                        healthGroomingStars.setImageResource(R.drawable.stars_2);
                    } else if (healthAndGrooming == 3) {
                        healthGroomingStars.setImageResource(R.drawable.stars_3);
                    } else if (healthAndGrooming == 4) {
                        healthGroomingStars.setImageResource(R.drawable.stars_4);
                    } else if (healthAndGrooming == 5) {
                        healthGroomingStars.setImageResource(R.drawable.stars_5);
                    }

                    trainability = Integer.parseInt(dogList.get(i).get("trainability"));
                    if (trainability == 0) {
                        trainabilityStars.setImageResource(R.drawable.stars_0);
                    } else if (trainability == 1) {
                        trainabilityStars.setImageResource(R.drawable.stars_1);
                    } else if (trainability == 2) {
                        trainabilityStars.setImageResource(R.drawable.stars_2);
                    } else if (trainability == 3) {
                        trainabilityStars.setImageResource(R.drawable.stars_3);
                    } else if (trainability == 4) {
                        trainabilityStars.setImageResource(R.drawable.stars_4);
                    } else if (trainability == 5) {
                        trainabilityStars.setImageResource(R.drawable.stars_5);
                    }
                }
                break;
            } else {
                Log.e("Tag", "dog not found " + dogList.get(i).get("name"));
            }
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, at 480 dpi the factor is 3, so
     * 280 dp becomes 840 px.
     */
    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return dp * (displayMetrics.densityDpi / 160f);
    }

    private MaxAdView bannerAd;

    /**
     * The listener callbacks are all empty, so the banner is simply added to ad_view_container at
     * full width and the banner_height dimension, then loaded. The container must be a ViewGroup,
     * and the layout params are FrameLayout ones.
     */
    public void setupBannerAd() {
        String BANNER_AD_UNIT_ID = getResources().getString(R.string.id_banner_applovin);
        bannerAd = new MaxAdView(BANNER_AD_UNIT_ID, this);

        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });

        int widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);

        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
        ViewGroup rootView = findViewById(R.id.ad_view_container);
        rootView.addView(bannerAd);

        // Load the ad
        bannerAd.loadAd();
    }

    @Override
    public void onClick(View view) {
        // The two tab cases are mirror images: each swaps the active and normal tab icons and
        // shows its own layout while hiding the other.
        switch (view.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.descBtn:
                descriptionTab.setImageResource(R.drawable.ic_tab1_active);
                characteristicsTab.setImageResource(R.drawable.ic_tab2_normal);
                descriptionLayout.setVisibility(View.VISIBLE);
                characteristicsLayout.setVisibility(View.GONE);
                break;
            case R.id.characteristicsBtn:
                descriptionTab.setImageResource(R.drawable.ic_tab1_normal);
                characteristicsTab.setImageResource(R.drawable.ic_tab2_active);
                descriptionLayout.setVisibility(View.GONE);
                characteristicsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.readMoreBtn:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(WIKIPEDIA_BASE_URL.buildUpon().appendEncodedPath(linkKeyword).build());
                startActivity(intent);
                break;
            case R.id.shareBtn:
                new ShareImageTask().execute();
                break;
        }
    }

    /**
     * An inner class, so it reads and writes the activity's fields. onPreExecute shows a blocking
     * dialog on the UI thread, doInBackground writes the file and records the outcome in saved,
     * and onPostExecute either opens the share chooser or shows a toast.
     */
    class ShareImageTask extends AsyncTask<Void, Void, Void> {
        boolean saved;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The target is Pictures/<app name>/Img_Share.jpg on external storage. Every share
                // overwrites the same file.
                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
                File myDir = new File(folderPath + "/" + getResources().getString(R.string.app_name));
                Log.e("Tag", "Files ---->>> " + myDir.getAbsolutePath());
                myDir.mkdirs();
                File sharedImageFile = new File(myDir.getAbsolutePath(), "Img_Share.jpg");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                sharedImagePath = sharedImageFile.getAbsolutePath();
                File dataDir = getFilesDir();
                File imageFile = new File(dataDir, "DogData/Dogs_Image/" + toImageFileName(selectedDog));
                // This is the stored breed image again, not a capture of the screen. If it can't
                // be decoded the bitmap is null, cropWhitespace throws, and the catch marks the
                // save as failed.
                Bitmap screenBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                screenBitmap = cropWhitespace(screenBitmap);
                FileOutputStream outputStream = new FileOutputStream(sharedImagePath);
                // JPEG at quality 100, so no alpha is kept in the shared file.
                screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                saved = true;

            } catch (Exception e) {
                saved = false;
                e.printStackTrace();
                Log.e("Tag", "Error Message --> " + e.getMessage());
                Log.e("Tag", "Image Not Saved " + e.getMessage());

            }
            return null;
        }

        // Trims the white border around the image
        Bitmap cropWhitespace(Bitmap bitmap) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            int white = 0xFFFFFFFF;

            int top = -1;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitmap.getPixel(x, y) != white) {
                        top = y;
                        break;
                    }
                }
                if (top != -1) {
                    break;
                }
            }

            int bottom = 0;
            for (int y = height - 1; y >= 0; y--) {
                for (int x = 0; x < width; x++) {
                    if (bitmap.getPixel(x, y) != white) {
                        bottom = y;
                        break;
                    }
                }
                if (bottom != 0) {
                    break;
                }
            }

            int left = -1;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (bitmap.getPixel(x, y) != white) {
                        left = x;
                        break;
                    }
                }
                if (left != -1) {
                    break;
                }
            }

            int right = 0;
            for (int x = width - 1; x >= 0; x--) {
                for (int y = 0; y < height; y++) {
                    if (bitmap.getPixel(x, y) != white) {
                        right = x;
                        break;
                    }
                }
                if (right != 0) {
                    break;
                }
            }

            return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DescriptionActivity.this);
            progressDialog.setMessage("Saving your photo");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (saved) {
                // Asks the media scanner to index the new file so gallery and share targets can
                // see it; the completion callback does nothing.
                MediaScannerConnection.scanFile(DescriptionActivity.this, new String[]{sharedImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                // Built from the text views' current contents and the score fields rather than the
                // catalogue map, so it matches what the screen shows.
                String message = "Description : " + "\n\n" + "Dog Name : " + dogNameView.getText().toString() + "\n" + "Other Name : " + otherNameView.getText() + "\n" + "Breed Group : " + breedGroupView.getText() + "\n" + "Origin : " + originView.getText() + "\n" + "Size : " + sizeView.getText() + "\n" + "Height : " + heightView.getText() + "\n" + "Weight : " + weightView.getText() + "\n" + "Life Span : " + lifeSpanView.getText() + "\n" + "Litter Size : " + litterSizeView.getText() + "\n" + "Color : " + colorsView.getText() + "\n" + "\n" + "Characteristics :" + "\n" + "\n" + "Adaptability : " + adaptability + "/5" + "\n" + "Friendliness : " + friendliness + "/5" + "\n" + "Health & Grooming : " + healthAndGrooming + "/5" + "\n" + "Trainability : " + trainability + "/5" + "\n" + "\n" + "Wikipedia Link : " + WIKIPEDIA_BASE_URL + linkKeyword + "\n" + "\n" + "I identify this detail using this " + getResources().getString(R.string.app_name) + " App" + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharedImagePath)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                // Dismissed only after the chooser has been started, on both branches, so the
                // dialog never outlives the task.
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                Toast.makeText(DescriptionActivity.this, "Something wrong, Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onResume() {
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
        File myDir = new File(folderPath + "/" + getResources().getString(R.string.app_name));
        myDir.mkdirs();
        File sharedImageFile = new File(myDir.getAbsolutePath(), "Img_Share.jpg");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        sharedImagePath = sharedImageFile.getAbsolutePath();
        if (!sharedImagePath.equalsIgnoreCase("")) {
            File file = new File(sharedImagePath);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending interstitial retries would otherwise go on for good after the screen is gone.
        adRetryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Loads once at setup and again after each hide or display failure, so a fresh ad is pending
     * for the next exit. Successful loads reset the retry count, and failed loads schedule a retry
     * through adRetryHandler.
     */
    public void setupInterstitialAd() {
        String INTER_AD_UNIT_ID = getString(R.string.id_fullscrenn_applovin);

        interstitialAd = new MaxInterstitialAd(INTER_AD_UNIT_ID, this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                interstitialAd.loadAd();
            }

            // MAX Ad Listener
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                // Reset retry attempt
                adLoadRetries = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                // while the screen is alive; a load that fails after onDestroy is not retried.
                if (isDestroyed()) {
                    return;
                }
                // The delay is 2 to the power of min(6, retries) seconds: 2 s after the first
                // failure, then 4, 8, 16 and 32, and 64 s from the sixth failure on.
                adLoadRetries++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adLoadRetries)));

                adRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }
        });
        interstitialAd.loadAd();
    }
}
