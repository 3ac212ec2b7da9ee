/*
 * Reads the EXIF orientation tag of an image file, rotates the already decoded bitmap by the
 * matching angle, and returns a mutable ARGB_8888 copy. If the EXIF data cannot be read it returns
 * null instead.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifRotator {
    public static Bitmap correctOrientation(File f, Bitmap bitmap) {
        try {
            ExifInterface ei = new ExifInterface(f.getAbsolutePath());
            // A missing tag yields 0, which matches no case below and so leaves the image
            // unrotated.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    // 1 means no turn, because the rotate step only runs above 1; flipped
                    // orientations also keep 0 and are not rotated.
                    rotation = 1;
                    break;
            }
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (rotation > 1) {
                matrix.preRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            }

            // The copy is made even when no rotation happened, so callers get a mutable bitmap
            // either way.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
        }
        return null;
    }
}
