/*
 * Classifies a dog photo from the camera or the gallery with a TensorFlow model, after the base
 * camera screen supplies the image. Both paths end in loadImage, which reads the image, fits it
 * into a 299×299 square, rotates it by its EXIF angle and calls runClassification.
 * runClassification stores that square for ResultActivity and starts a ClassifyTask. The task
 * loads the classifier once on a worker thread, recognizes the bitmap and passes the list back
 * through showProgress to the base class, which opens ResultActivity.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ImageReader;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ClassifierActivity extends CameraNewActivity  implements ImageReader.OnImageAvailableListener{
    /**
     * Created lazily by initClassifier and reused by later tasks; it stays null if loading ran out
     * of memory.
     */
    private Classifier classifier;
    /**
     * The 299×299 square made by preprocessBitmap; loadImage sets it before runClassification
     * reads it.
     */
    public Bitmap inputBitmap;

    // basically used to Load Image from Gallery
    public static String queryDataPath(Context context, Uri uri) {
        // Fallback used by onActivityResult when getPathFromUri throws; it returns the DATA column
        // of the first row.
        String[] column = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri , column,null,null,null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    // also to load image from gallery
    public static String getPathFromUri(Context context, Uri uri) {
        // A null projection asks for all columns. A null cursor falls back to the URI's own path.
        // If the DATA column is absent, idx is -1 and getString throws, which onActivityResult
        // catches.
        Cursor cursor = context.getContentResolver().query(uri, null,
                null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }

    }
    /**
     * fadeOutResult runs first so the 299×299 square replaces the larger bitmap stored earlier in
     * ResultActivity.processedBitmap, and any older task is cancelled before the new one starts.
     */
    private void runClassification() {
        this.fadeOutResult(inputBitmap);
        classifyTask = new ClassifyTask();
        classifyTask.execute(inputBitmap);
    }

    @Override
    public void onImageAvailable(ImageReader reader) {

    }

    protected class ClassifyTask extends AsyncTask<Bitmap, Void, List<Classifier.Recognition>> {

        /**
         * Holds the "Scanning image" dialog, separate from the static preparing dialog in the base
         * class.
         */
        ProgressDialog progressDialog;

        @Override
        protected List<Classifier.Recognition> doInBackground(Bitmap... bitmaps) {
            // Runs on a worker thread and returns null when the task was cancelled or the
            // classifier could not be created.
            initClassifier();
            return !isCancelled() && classifier != null ? classifier.recognizeImage(bitmaps[0]) : null;
        }


        @Override
        protected void onPostExecute( List<Classifier.Recognition> recognitions) {
            if (!isCancelled()) {
                if (CameraNewActivity.progressDialog != null && CameraNewActivity.progressDialog.isShowing()) {
                    CameraNewActivity.progressDialog.dismiss();
                }
                // Opens a fresh preparing dialog, and showResults then opens ResultActivity with
                // these recognitions.
                showProgress(recognitions);
            }
            if (progressDialog !=null)
                progressDialog.dismiss();
            runAfterAnimation();
        }
        @Override
        protected void onPreExecute() {
            if (!silent) {
                progressDialog = new ProgressDialog(ClassifierActivity.this);
                progressDialog.setMessage("Scanning image");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    private void showInitError() {
        cameraButton.setEnabled(true);
        Toast.makeText(
                getApplicationContext(),
                R.string.error_tf_init,
                Toast.LENGTH_LONG).show();
    }


    private Bitmap preprocessBitmap(Bitmap bitmap, int exifRotation) {
        // Example: a 1000×750 source gets scale 0.299, is drawn 224.25 high and is shifted down
        // (299 − 224.25) / 2 = 37.375. A 750×1000 source gets scale about 0.399, is drawn about
        // 398.7 high and is shifted up about 49.9, so its top and bottom are cut off.
        Bitmap croppedSourceBitmap = Bitmap.createBitmap(299, 299, Bitmap.Config.ARGB_8888);
        float sourceWidth = bitmap.getWidth();
        float sourceHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(croppedSourceBitmap);
        // scale to fit the width and center vertically
        float scale = 299.0F / sourceWidth;
        Matrix matrix = new Matrix();
        // postTranslate followed by preScale gives a matrix that scales first and then shifts.
        matrix.postTranslate(0, (299 - sourceHeight * scale) / 2);
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);

        // A 0 angle skips this step; rotating a square by 90, 180 or 270 keeps it 299×299.
        if (exifRotation > 0) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(exifRotation);
            croppedSourceBitmap = Bitmap.createBitmap(croppedSourceBitmap, 0, 0,
                    croppedSourceBitmap.getWidth(), croppedSourceBitmap.getHeight(), rotationMatrix, true);
        }
        return croppedSourceBitmap;
    }

    private void loadImage(Uri uri) {
        // Both callers run on the main thread, so the dialog appears before the bitmap is decoded.
        showProgress(null);
        // The URI path is read as a file path; if it names no readable file, getExifRotation
        // catches the exception and returns 0.
        int exifRotation = getExifRotation(getApplicationContext(),  uri.getPath());
        ContentResolver cr = getContentResolver();
        Bitmap bm = null;

        try {
            bm = MediaStore.Images.Media.getBitmap(cr, uri);
            inputBitmap = preprocessBitmap(bm, exifRotation);

            // Already on the main thread here, so runOnUiThread runs runClassification at once.
            runOnUiThread(()->{
                runClassification();
            });
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Unable to load image", Toast.LENGTH_LONG).show();
        }
    }

     public static int getExifRotation (Context ctx, String filePath) {
        int rotation = 0;
        try {
            File file = new File(filePath);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Only the three plain rotations map to degrees; normal, flipped or missing
            // orientation leaves 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }


    /**
     * synchronized so two tasks cannot create two classifiers; only OutOfMemoryError is caught,
     * and then the field stays null so the next task tries again.
     */
    protected synchronized void initClassifier() {
        if (classifier == null) {
            try {
                // The 299 passed here equals the edge length that preprocessBitmap produces.
                classifier = TensorFlowImageClassifier.create(
                        getAssets(),
                        "file:///android_asset/abcdog.pb",
                        getResources().getStringArray(R.array.breeds_array),
                        299,
                        128,
                        128.0F,
                        "input",
                        "InceptionV3/Predictions/Reshape_1");
            } catch (OutOfMemoryError oom) {
                runOnUiThread(()-> {
                    showInitError();
                });
            }
        }
    }

    @Override
    void processImage(File photoFile) {
        // A file URI makes uri.getPath() the photo's own path, which loadImage uses for the EXIF
        // read.
        Uri uri = Uri.fromFile(photoFile);
        loadImage(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 100 is the request code of the gallery picker started by the base class.
            if (requestCode == 100 && data != null) {
             String filePath = null;
             Uri uri= data.getData();
                try {
                    filePath = getPathFromUri(getApplicationContext(), uri);
                    // Any exception from this first lookup falls back to queryDataPath; if that
                    // also throws, a toast is shown and loadImage is skipped.
                    ResultActivity.processedBitmap = BitmapFactory.decodeFile(filePath);
                } catch (Exception e) {
                    try {
                        filePath = queryDataPath(getApplicationContext(), uri);
                        ResultActivity.processedBitmap = BitmapFactory.decodeFile(filePath);
                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
             // The file comes from the resolved path, while loadImage reads the bitmap again
             // through the URI.
             ResultActivity.userImageFile = new File(filePath);
                loadImage(uri);
            }
        }
    }
}
