/*
 * Shows the bundled privacyoption.html asset in a WebView; the back button and system back both
 * just finish the activity.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView backButton;
    WebView privacyWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        privacyWebView = findViewById(R.id.wvprivacy);
        privacyWebView.loadUrl("file:///android_asset/privacyoption.html");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.backBtn){
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
