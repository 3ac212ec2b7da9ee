/*
 * Shows a searchable, sorted list of dog breeds read from a JSON file in app storage, with a
 * banner ad above it. onCreate wires the views and starts the banner, then loadBreeds parses the
 * breeds, sorts them and builds the adapter. The text watcher then calls filterBreeds after each
 * edit, which hands the adapter a new filtered list. Each row decodes its thumbnail from app files
 * when bound and opens DescriptionActivity with the breed name when tapped. Back clears a
 * non-empty search first and only finishes the activity when the search is already empty.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreedsActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Holds an id and name map for each breed that passes the exclusion check in loadBreeds.
     */
    ArrayList<HashMap<String,String>> items = new ArrayList<>();
    /**
     * Full sorted name list that filterBreeds searches; the adapter starts with this same list
     * object until setBreeds swaps in a filtered copy.
     */
    ArrayList<String> breedNames = new ArrayList<>();
    ImageView backButton;
    private MaxAdView adView;
    private RecyclerView recyclerView;
    private BreedAdapter adapter;
    EditText searchInput;
    TextView noDataText;
    @Override
    public void onBackPressed() {
        // Clearing the text fires afterTextChanged with an empty query, which restores the full
        // list instead of leaving.
        if(searchInput.getText().toString().equalsIgnoreCase("")){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }else{
            searchInput.setText("");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breeds);
        loadBannerAd();
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        searchInput = findViewById(R.id.inputSearch);
        noDataText = findViewById(R.id.nodatatxt);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        // Creates the adapter that filterBreeds relies on, so it runs before the text watcher is
        // attached.
        loadBreeds();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("Tag", "Hello "+s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterBreeds(s.toString());

            }
        });
    }

    /**
     * Does a case-insensitive substring match over the full list, so "lab" matches "Labrador
     * Retriever". An empty query matches every name, bringing back the full list and hiding the
     * empty-state text.
     */
    private void filterBreeds(String query){
        ArrayList<String> filteredList = new ArrayList<>();
        for(String breed : breedNames){
            if(breed.toLowerCase().contains(query.toLowerCase())){
                filteredList.add(breed);
            }
        }
        // Shown when nothing matches, which also happens for every query when loadBreeds found no
        // usable breeds.
        if(filteredList.size()==0){
          noDataText.setVisibility(View.VISIBLE);
        }else{
            noDataText.setVisibility(View.GONE);
        }
        adapter.setBreeds(filteredList);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if(i==R.id.backBtn){
            onBackPressed();
        }
    }

    public class BreedAdapter extends RecyclerView.Adapter<BreedAdapter.BreedViewHolder> {
        private Context context;
        /**
         * Starts as the activity's breedNames list and is replaced as a whole, not copied into, by
         * setBreeds.
         */
        private ArrayList<String> breedNames;

        public BreedAdapter(Context context, ArrayList<String> breedNames) {
            this.context = context;
            this.breedNames = breedNames;
        }

        @Override
        public int getItemCount() {
            return breedNames.size();
        }

        /**
         * Swaps the list reference and redraws every row; positions then index into the new list.
         */
        public void setBreeds(ArrayList<String> filteredBreeds){
            this.breedNames = filteredBreeds;
            notifyDataSetChanged();
        }

        public class BreedViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            ImageView thumbnail;
            LinearLayout cardView;

            public BreedViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.nameTxt);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                cardView = itemView.findViewById(R.id.card_view);
            }
        }

        @Override
        public void onBindViewHolder(BreedViewHolder holder, int position) {
            holder.nameText.setText(breedNames.get(position));
            // The thumbnail is decoded from disk on the calling thread at every bind, using a file
            // name derived from the breed.
            String imageFileName = toImageFileName(breedNames.get(position));
            Bitmap thumbnail = loadThumbnail(context, imageFileName);
            holder.thumbnail.setImageBitmap(thumbnail);
            // When tapped, reads breedNames at this bound position and passes that name as the
            // dog_text extra; startActivity here is the enclosing activity's method.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent dogDescription = new Intent(context, DescriptionActivity.class);
                    dogDescription.putExtra("dog_text",breedNames.get(position));
                    startActivity(dogDescription);

                }
            });
        }

        @Override
        public BreedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dogresult, parent, false);
            return new BreedViewHolder(view);
        }
    }

    /**
     * Decodes the image from DogData/Dogs_Image under app files. When decoding returns null
     * (missing or unreadable file), it falls back to nodata.webp, and returns null if that fails
     * too, which leaves the ImageView empty.
     */
    private static Bitmap loadThumbnail(Context context,String imageFileName){
        File imgFile = new File(context.getFilesDir(),"DogData/Dogs_Image/" + imageFileName);
        Bitmap thumb = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        if(thumb==null){
            //thumb not found
            File imgFile2 = new File(context.getFilesDir(),"DogData/Dogs_Image/nodata.webp");
            thumb = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());
        }
        return thumb;
    }

    /**
     * Lowercases with the root locale and turns spaces into underscores, so "Golden Retriever"
     * becomes "golden_retriever.webp"; other characters such as hyphens stay as they are.
     */
    private static String toImageFileName(String breedName) {
        String lower = breedName.toLowerCase(Locale.ROOT);
        String spaced = lower.replace(' ', '_');
        return spaced + ".webp";
    }

    private void loadBreeds() {
        File file = new File(getFilesDir()+"/DogData/Dog_description.json");
        FileChannel fileChannel = null;
        // Stays empty when the file can't be read, which the parse below reports as a JSONException.
        String json = "";
        try (FileInputStream stream = new FileInputStream(file)) {
            fileChannel = stream.getChannel();
            // Maps the whole file read-only and decodes it into one string with the platform
            // default charset.
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
            json = Charset.defaultCharset().decode(mappedByteBuffer).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An empty or malformed string, or a missing items array or field, throws
            // JSONException. The loop stops there, keeping the breeds already added.
            JSONObject jObject = new JSONObject(json);
            JSONArray array = jObject.getJSONArray("items");


            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("id");
                String name = object.getString("name");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("name", name);

                //exclude
                if(!name.equalsIgnoreCase("Hot Dog") && !name.equalsIgnoreCase("Human") && !name.equalsIgnoreCase("Not a dog") && !name.equalsIgnoreCase("Cat")){
                    items.add(map);
                    breedNames.add(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // String.compareTo is case-sensitive, so names with uppercase initials sort before those
        // starting in lowercase.
        Collections.sort(breedNames, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });

        // The adapter receives the same list object, not a copy, so it shows every kept breed
        // until the first search.
        adapter = new BreedAdapter(BreedsActivity.this,breedNames);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates a banner for the ad unit id from resources, sizes it to full width and the
     * banner_height dimension, adds it to ad_view_container and starts loading. Every listener
     * callback is empty, so nothing here reacts to load or display results.
     */
    public void loadBannerAd(){

        adView = new MaxAdView(getResources().getString(R.string.id_banner_applovin), BreedsActivity.this);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) {}

            @Override
            public void onAdCollapsed(final MaxAd ad) {}

            @Override
            public void onAdLoaded(final MaxAd ad) {}

            @Override
            public void onAdDisplayed(final MaxAd ad) {}

            @Override
            public void onAdHidden(final MaxAd ad) {}

            @Override
            public void onAdClicked(final MaxAd ad) {}

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {}

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}
        });

        int heightPx = getResources().getDimensionPixelSize( R.dimen.banner_height );

        adView.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, heightPx ) );

        ViewGroup frameLayoutAppLovin = findViewById(R.id.ad_view_container);
        frameLayoutAppLovin.addView(adView);

        // Load the adView.
        adView.loadAd();
    }
}
