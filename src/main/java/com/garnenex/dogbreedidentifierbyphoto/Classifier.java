/*
 * Declares the one-method contract that turns a Bitmap into a list of Recognition results, plus
 * the result holder. A Recognition carries an id, a title, a boxed confidence and an optional
 * location rectangle; only title and confidence have getters, and toString joins whichever parts
 * are non-null into one line.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;
import java.util.Locale;

public interface Classifier {
    List<Recognition> recognizeImage(Bitmap bitmap);

    class Recognition {
        private final String id;
        private final String title;
        private final Float confidence;
        private RectF location;

        public Recognition(String id, String title, Float confidence, RectF location) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public Float getConfidence() {
            return confidence;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            String resultString = "";
            if (id != null) {
                resultString += "[" + id + "] ";
            }
            if (title != null) {
                resultString += title + " ";
            }
            if (confidence != null) {
                // Confidence is scaled to a percentage with one decimal, so 0.873f prints as
                // (87.3%); the default locale may use a comma as the decimal separator.
                resultString += String.format(Locale.getDefault(), "(%.1f%%) ", confidence * 100.0f);
            }
            if (location != null) {
                resultString += location + " ";
            }
            return resultString.trim();
        }
    }
}
