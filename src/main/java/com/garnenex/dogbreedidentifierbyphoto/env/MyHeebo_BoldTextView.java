/*
 * A TextView that draws its text in the Heebo-Bold asset font. Its only constructor is the
 * layout-inflation one, and each new view loads the typeface from assets again.
 */
package com.garnenex.dogbreedidentifierbyphoto.env;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyHeebo_BoldTextView extends TextView {

    public MyHeebo_BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    private void applyTypeface() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Heebo-Bold.ttf");
        setTypeface(typeface);
    }
}
