/*
 * Runs a CameraX preview with still capture, plus a gallery picker, and hands the chosen image to
 * a subclass through processImage, and then opens ResultActivity with the recognitions. A capture
 * is saved to a file, decoded, halved, orientation-corrected and stored in ResultActivity's static
 * fields before processImage runs. A subclass's classification task reports back through
 * showProgress, which raises the static progressDialog and then calls showResults. showResults
 * dismisses that dialog, starts ResultActivity and finishes this activity. Lens and flash toggles
 * rebuild the whole camera binding through startCamera.
 */
package com.garnenex.dogbreedidentifierbyphoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CameraNewActivity extends FragmentActivity implements ImageReader.OnImageAvailableListener  {
    AtomicBoolean animating = new AtomicBoolean(false);
    protected ClassifierActivity.ClassifyTask classifyTask;
    protected ArrayList<String> breedLabels;
    ImageView backButton, cameraButton,galleryButton,flashButton,frontBackButton;
    File photoFile;
    private Camera camera;
    private PreviewView previewView;
    Preview preview;
    private ImageCapture imageCapture;
    private Runnable afterAnimation;
    boolean silent = false;
    boolean resultShown;
    private long lastClickTime = 0;
    private boolean hasClicked;
    private Handler handler;
    private boolean useBackCamera;
    private boolean flashOn;
    /**
     * Static so ClassifyTask can dismiss it by class name; each showPreparingDialog call replaces
     * the reference, so only the most recent dialog can be dismissed through it.
     */
    public static ProgressDialog progressDialog;

    /**
     * With null results the dialog stays up, because showResults does nothing for null; it is
     * closed later by ClassifyTask.onPostExecute or by showResults with a real list.
     */
    private void showPreparingDialog(List<Classifier.Recognition> results) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Preparing Result..");
        progressDialog.setCancelable(false);
        progressDialog.show();

       showResults(results);
    }

    void takePhoto() {
        // Every capture goes to getFilesDir()/<app_name>/.temp/photo.jpg, so each new photo
        // overwrites the last one; mkdirs creates both folder levels on first use.
        photoFile = new File(getFilesDir(), getString(R.string.app_name) +"/.temp");
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        photoFile = new File(photoFile, "photo.jpg");

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        // The main executor runs the callbacks on the UI thread, so they can show dialogs and call
        // processImage directly.
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                // Halves each side before the orientation fix, for example 4000×3000 becomes
                // 2000×1500.
                Bitmap bitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth() / 2, myBitmap.getHeight() / 2, false);
                bitmap = ExifRotator.correctOrientation(photoFile, bitmap);
                ResultActivity.processedBitmap = bitmap;
                ResultActivity.userImageFile = photoFile;

                // Raises the preparing dialog, then cancels any earlier task so its onPostExecute
                // skips showing stale results before processImage starts a new one.
                showProgress(null);
                if (classifyTask != null) {
                    classifyTask.cancel(true);
                }
                processImage(photoFile);
            }

            @Override
            public void onError(ImageCaptureException exception) {
                // A failed capture is only logged; hasClicked stays set, so the camera button
                // still drops taps until 2.5 seconds have passed.
                Log.e("Tag", exception.getLocalizedMessage());
            }
        });
    }
    /**
     * Receives the saved capture file; the subclass loads, preprocesses and classifies it.
     */
    abstract void processImage(File photoFile);

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish for the slide-out animation to apply to
        // this exit.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_new);
        previewView = findViewById(R.id.previewView);
        cameraButton = findViewById(R.id.cameraButton);
        backButton = findViewById(R.id.backBtn);
        galleryButton = findViewById(R.id.galleryButton);
        frontBackButton = findViewById(R.id.frontBackButton);
        flashButton = findViewById(R.id.flashButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within 2.5 seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 2500){
                    // hasClicked is set on the first tap and never cleared here, so only the time
                    // counts: taps at 0 s and 2.6 s are accepted, one at 1.2 s is dropped. Both
                    // buttons share lastClickTime, so a gallery tap right after a photo tap is
                    // dropped too.
                    if ( hasClicked) return;}
                lastClickTime = SystemClock.elapsedRealtime();
                hasClicked = true;
                takePhoto();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2500){
                    if ( hasClicked) return;}
                lastClickTime = SystemClock.elapsedRealtime();
                hasClicked = true;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 100 is the value ClassifierActivity.onActivityResult checks before
                // it loads the picked image.
                startActivityForResult(intent, 100);
            }
        });

        frontBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the lens and rebinds; flash button visibility is worked out again inside
                // startCamera.
                useBackCamera = !useBackCamera;
                startCamera();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash mode is fixed when ImageCapture is built, so a toggle needs a full
                // rebind through startCamera to take effect.
                flashOn = !flashOn;
                if (flashOn) {
                    flashButton.setImageResource(R.drawable.ic_flashon);
                } else {
                    flashButton.setImageResource(R.drawable.ic_flashoff);
                }
                startCamera();
            }
        });

        // The first startCamera uses the back lens and flash off; each toggle below rebuilds the
        // whole binding.
        useBackCamera = true;
        flashOn = false;
        startCamera();

    }


    protected void runAfterAnimation() {
        if (afterAnimation != null) {
            afterAnimation.run();
        }
    }

    /**
     * Reads the field once into a local under the lock; when no handler is set, the runnable is
     * dropped.
     */
    protected synchronized void postToHandler(final Runnable runnable) {
        Handler tmpHandler = handler;
        if (tmpHandler != null) {
            tmpHandler.post(runnable);
        }
    }
    public void fadeOutResult(Bitmap bitmap) {
        ResultActivity.processedBitmap = bitmap;
        // The listener cancels any running classify task and queues the preparing dialog when the
        // fade starts; when the fade ends it clears the flags and runs afterAnimation.
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                if (classifyTask != null) {
                    classifyTask.cancel(true);
                }
                postToHandler(()-> {
                    showProgress(null);
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                resultShown = false;
                animating.set(false);
                runAfterAnimation();
            }
        });

    }

    void startCamera(){
        // getInstance completes asynchronously; the listener runs on the main executor, so it can
        // change view visibility and bind to the lifecycle.
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = future.get();
                    preview = new Preview.Builder().build();
                    CameraSelector.Builder selectorBuilder = new CameraSelector.Builder();
                    // Picks the back or front lens from useBackCamera, which starts as true in
                    // onCreate.
                    selectorBuilder.requireLensFacing(useBackCamera ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT);
                    CameraSelector cameraSelector = selectorBuilder.build();

                    int flashMode = flashOn ? ImageCapture.FLASH_MODE_ON : ImageCapture.FLASH_MODE_OFF;
                    // This first lens-based visibility is overridden below by whether the bound
                    // camera has a flash unit.
                    if (!useBackCamera)
                        flashButton.setVisibility(View.GONE);
                    else
                        flashButton.setVisibility(View.VISIBLE);
                    imageCapture = new ImageCapture.Builder()
                            .setFlashMode(flashMode)
                            .build();

                    // Unbinding first makes each toggle replace the previous use cases instead of
                    // adding to them; any exception from get or binding is only printed.
                    cameraProvider.unbindAll();
                    camera = cameraProvider.bindToLifecycle(CameraNewActivity.this, cameraSelector, preview, imageCapture);
                    if (camera.getCameraInfo().hasFlashUnit())
                        flashButton.setVisibility(View.VISIBLE);
                    else
                        flashButton.setVisibility(View.GONE);
                    // Frames reach previewView only after this, which runs once the camera is
                    // bound.
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * runOnUiThread lets this be called from any thread; on the main thread it runs at once.
     */
    void showProgress(final List<Classifier.Recognition> results) {
        runOnUiThread(()-> {
            showPreparingDialog(results);
        });
    }

    /**
     * breedLabels is rebuilt on each call. For null results only that reset happens; an empty list
     * still opens ResultActivity, with no recognitions.
     */
    void showResults(List<Classifier.Recognition> results) {
        StringBuilder sb = new StringBuilder();
        breedLabels = new ArrayList<>();

        if (results != null) {
            if (results.size() > 0) {
                for (Classifier.Recognition r : results) {
                    // A confidence of 0.873 becomes Math.round(87.3) = 87 and formats as "<title>:
                    // 87 %".
                    sb.append(String.format(Locale.getDefault(), "%s: %d %%\n", r.getTitle(), Math.round(r.getConfidence() * 100.0f)));
                    breedLabels.add(r.getTitle());
                }
            } else {
                sb.append(getString(R.string.no_detection));
            }

            if (progressDialog !=null)
                progressDialog.dismiss();

            ResultActivity.recognitions.clear();
            // ResultActivity reads this static list; finish then removes this screen, so pressing
            // back from the result does not return here.
            ResultActivity.recognitions = results;

            startActivity(new Intent(this, ResultActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

}
