/*
 * Checks that the privacy screen loads its bundled HTML page into its WebView and closes on the
 * back button. It also checks that three layouts inflate their text views with the expected Heebo
 * font files.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndFontsTest {

    @Test
    public void privacyScreenLoadsItsPageAndGoesBack() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        WebView page = privacy.findViewById(R.id.wvprivacy);
        // The page must come from the app's assets rather than the network.
        assertEquals("file:///android_asset/privacyoption.html", shadowOf(page).getLastLoadedUrl());
        privacy.findViewById(R.id.backBtn).performClick();
        assertTrue(privacy.isFinishing());
    }

    private static String font(int layout, int textView) {
        // Inflates the layout without a parent and returns the family name recorded by the
        // typeface shadow, which these assertions expect to be the font file name.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
        TextView text = root.findViewById(textView);
        return ((ShadowLegacyTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void fontViewsInflateWithTheirHeeboFonts() {
        // The three layouts cover the bold, regular and light weights.
        assertEquals("Heebo-Bold.ttf", font(R.layout.activity_result, R.id.demo_txt));
        assertEquals("Heebo-Regular.ttf", font(R.layout.adapter_dogresult, R.id.nameTxt));
        assertEquals("Heebo-Light.ttf", font(R.layout.activity_breeds, R.id.nodatatxt));
    }
}
