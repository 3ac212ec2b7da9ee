/*
 * Shows the breed matches for a photo, using static fields read in onCreate: recognitions supplies
 * titles and confidences, and userImageFile the user's photo. Each recognition becomes a map with
 * a name and a percentage that feeds the RecyclerView adapter. The first one also picks the large
 * breed image from the DogData folder in app storage. The user's photo is decoded, halved, rotated
 * and cropped on a background task before it fills the round image view, and with no recognitions
 * a non-cancelable dialog sends the user back to ClassifierActivity.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView resultList;
    /**
     * Static, so onCreate reads whatever these hold when the activity is created; recognitions
     * starts as an empty list, not null.
     */
    public static File userImageFile;
    public static Bitmap processedBitmap;
    public static List<Classifier.Recognition> recognitions = new ArrayList<>();

    String dogName;
    ArrayList<HashMap<String, String>> resultItems;
    ImageView backButton, assetDogImage;
    CircleImageView userDogImage;
    private ResultAdapter resultAdapter;
    private MaxAdView bannerAd;

    /**
     * Looks up the breed image in DogData/Dogs_Image under the files dir. decodeFile returns null
     * for a missing or unreadable file, so nodata.webp is tried next, and null is returned if that
     * fails too.
     */
    private static Bitmap loadDogImage(Context context, String fileName) {
        File webpPath = new File(context.getFilesDir(), "DogData/Dogs_Image/" + fileName);
        Bitmap bitmap = BitmapFactory.decodeFile(webpPath.getAbsolutePath());
        if (bitmap == null) {
            File fallback = new File(context.getFilesDir(), "DogData/Dogs_Image/nodata.webp");
            bitmap = BitmapFactory.decodeFile(fallback.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * Maps a title to its image name: German Shepherd becomes german_shepherd.webp. Locale.ROOT
     * keeps the lowercasing the same under every device locale; only spaces are replaced, and
     * other characters are kept.
     */
    private static String toImageFileName(String dogTitle) {
        return dogTitle.toLowerCase(Locale.ROOT).replace(' ', '_') + ".webp";
    }

    private void onOkPressed(DialogInterface dialog, int which) {
        onBackPressed();
    }

    /**
     * Crops to the smallest box holding every pixel whose alpha is above zero, reading each pixel
     * once. The starting values put first beyond any index and last at -1, so the first visible
     * pixel sets all four. For a 4×4 bitmap with visible pixels only at (1,1) and (2,3), the crop
     * starts at (1,1) and is 2 wide and 3 high. An opaque bitmap keeps its full size, and an
     * all-transparent one gives null.
     */
    Bitmap cropTransparent(Bitmap bmp) {
        int first_x = bmp.getWidth();
        int first_y = bmp.getHeight();
        int last_x = -1;
        int last_y = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int pixel = bmp.getPixel(x, y);
                // The top byte of the ARGB int is alpha.
                int alpha = ((pixel >> 24) & 0xff);
                if (alpha > 0) {
                    if (x < first_x) {
                        first_x = x;
                    }
                    if (x > last_x) {
                        last_x = x;
                    }
                    if (y < first_y) {
                        first_y = y;
                    }
                    if (y > last_y) {
                        last_y = y;
                    }
                }
            }
        }

        if (last_x >= first_x && last_y >= first_y) {
            return Bitmap.createBitmap(bmp, first_x, first_y, last_x - first_x + 1, last_y - first_y + 1);
        }
        return null; // All transparent
    }

    /**
     * Same banner set-up as on the home screen; activity_result must already be set so
     * ad_view_container can be found.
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
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        bannerAd.setLayoutParams(layoutParams);
        ViewGroup adContainer = findViewById(R.id.ad_view_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // AppLovin MAX Banner
        loadBannerAd();

        resultItems = new ArrayList<>();
        TextView textView = findViewById(R.id.demo_txt);
        backButton = findViewById(R.id.backBtn);
        assetDogImage = findViewById(R.id.assetsDogIV);
        userDogImage = findViewById(R.id.userDogIV);
        resultList = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        resultList.setLayoutManager(layoutManager);
        resultList.setHasFixedSize(true);
        backButton.setOnClickListener(this);

        StringBuilder sb = new StringBuilder();

        if (recognitions.size() > 0) {
            for (Classifier.Recognition recognition : recognitions) {
                sb.append(String.format(Locale.getDefault(), "%s: %d %%\n", recognition.getTitle(), Math.round(recognition.getConfidence() * 100)));
                dogName = recognition.getTitle();
                // Confidence is a fraction scaled to a whole percent: 0.876 gives 88 and the text
                // 88%.
                int percentage = Math.round(recognition.getConfidence() * 100);
                String per = percentage + "%";
                HashMap<String, String> item = new HashMap<>();
                // The keys "dogname" and "percentage" must match the reads in ResultAdapter.
                item.put("dogname", dogName);
                item.put("percentage", per);
                resultItems.add(item);
            }
            // Rows keep the order of recognitions.
            resultAdapter = new ResultAdapter(this, resultItems);
            resultList.setAdapter(resultAdapter);
        } else {
            sb.append(getString(R.string.no_detection));
        }

        if (resultItems.size() > 0) {
            // The large image follows the first row, whatever its percentage; the user's photo
            // then loads in the background.
            assetDogImage.setImageBitmap(loadDogImage(this,
                    toImageFileName(resultItems.get(0).get("dogname"))));
            new ResultImageTask().execute();
        } else {

            // Shown when there are no rows; only ok closes it, and ok goes back to
            // ClassifierActivity through onBackPressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Image not Proper, please try another image.");
            builder.setCancelable(false);
            builder.setPositiveButton("ok", (dialog, which) -> {
                onOkPressed(dialog, which);
            });
            builder.setNegativeButton("", null);
            builder.show();
        }
    }

    /**
     * Decodes userImageFile off the main thread and stores the result in the static
     * processedBitmap; the view is updated only in onPostExecute, on the main thread.
     */
    class ResultImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bitmap = BitmapFactory.decodeFile(userImageFile.getAbsolutePath());
            // Halves each side with nearest-neighbour sampling, since filter is false: 4000×3000
            // becomes 2000×1500.
            Bitmap dest = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2, false);
            processedBitmap = ExifRotator.correctOrientation(userImageFile, dest);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ResultActivity.this);
            progressDialog.setMessage("Load Result....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // cropTransparent may return null, which leaves the round image view empty.
            userDogImage.setImageBitmap(cropTransparent(processedBitmap));
            progressDialog.dismiss();
        }
    }

    /**
     * Lists each result as a name and a percentage with its breed thumbnail; a tapped row opens
     * that breed's description.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {
        private ArrayList<HashMap<String, String>> items;
        private Context context;

        public ResultAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        public class ResultViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            LinearLayout cardView;
            ImageView thumbnail;

            public ResultViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.nameTxt);
                thumbnail = view.findViewById(R.id.thumbnail);
                cardView = view.findViewById(R.id.card_view);
            }
        }

        @Override
        public ResultAdapter.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dogresult, parent, false);

            return new ResultAdapter.ResultViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ResultAdapter.ResultViewHolder holder, final int position) {
            holder.nameText.setText(items.get(position).get("dogname") + " : " + items.get(position).get("percentage"));
            String fileName = toImageFileName(items.get(position).get("dogname"));
            // Decoded on the main thread each time a row is bound, falling back to nodata.webp
            // when the breed image is missing.
            Bitmap loadedBitmap = loadDogImage(context, fileName);
            holder.thumbnail.setImageBitmap(loadedBitmap);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DescriptionActivity.class);
                    // DescriptionActivity receives the breed title under the dog_text key.
                    i.putExtra("dog_text", items.get(position).get("dogname"));
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, the back button and the ok dialog all open a new ClassifierActivity with the
        // reverse slide and then finish this one.
        Intent intent = new Intent(this, ClassifierActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }
}
