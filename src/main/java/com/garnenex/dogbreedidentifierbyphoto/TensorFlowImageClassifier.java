package com.garnenex.dogbreedidentifierbyphoto;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import org.tensorflow.Operation;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Vector;

/**
 * A classifier specialized to label images using TensorFlow.
 */
public class TensorFlowImageClassifier implements Classifier {
    private String inputName;
    private String outputName;
    private Vector<String> labels = new Vector<>();
    /**
     * Sized inputSize * inputSize, so the bitmap passed to recognizeImage must be exactly
     * inputSize by inputSize. getPixels writes width * height values from index 0 with stride
     * width.
     */
    private int[] intValues;
    private float[] floatValues;
    private float[] outputs;
    private String[] outputNames;

    private boolean logStats = false;

    private TensorFlowInferenceInterface inferenceInterface;

    private int inputSize;
    private int imageMean;
    private float imageStd;

    private TensorFlowImageClassifier() {
    }

    /**
     * Initializes a native TensorFlow session for classifying images.
     *
     * @param assetManager  The asset manager to be used to load assets.
     * @param modelFilename The filepath of the model GraphDef protocol buffer.
     * @param labels        Labels to accompany the model.
     * @param inputSize     The neural net input image size
     * @param imageMean     The average pixel value of the input image
     * @param imageStd      The pixel value scaling factor to get from the average
     *                      pixel value to the input scale
     */
    public static Classifier create(
            AssetManager assetManager,
            String modelFilename,
            String[] labels,
            int inputSize,
            int imageMean,
            float imageStd,
            String inputName,
            String outputName) {

        TensorFlowImageClassifier c = new TensorFlowImageClassifier();
        c.inputName = inputName;
        c.outputName = outputName;

        Collections.addAll(c.labels, labels);

        c.inferenceInterface = new TensorFlowInferenceInterface(assetManager, modelFilename);

        final Operation operation = c.inferenceInterface.graphOperation(c.outputName);

        // The output shape is taken as [batch, classes]. Dimension 1 sizes the outputs buffer.
        final int numClasses =
                (int) operation.output(0).shape().size(1);

        c.inputSize = inputSize;
        c.imageMean = imageMean;
        c.imageStd = imageStd;

        // Pre-allocate buffers.
        c.outputNames = new String[]{outputName};
        // These buffers are reused across calls, so one instance must not classify two bitmaps
        // concurrently.
        c.intValues = new int[c.inputSize * c.inputSize];
        c.floatValues = new float[c.inputSize * c.inputSize * 3];
        c.outputs = new float[numClasses];
        return c;
    }

    @Override
    public List<Recognition> recognizeImage(final Bitmap bitmap) {

        bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < intValues.length; ++i) {
            int pixelValue = intValues[i];
            // Red is bits 16-23, green 8-15 and blue 0-7. Alpha is dropped. With imageMean 128 and
            // imageStd 128f, 255 maps to about 0.99 and 0 maps to -1.0.
            floatValues[i * 3 + 0] = (((pixelValue >> 16) & 0xFF) - imageMean) / imageStd;
            floatValues[i * 3 + 1] = (((pixelValue >> 8) & 0xFF) - imageMean) / imageStd;
            floatValues[i * 3 + 2] = ((pixelValue & 0xFF) - imageMean) / imageStd;
        }

        // Copy the input data into TensorFlow.
        inferenceInterface.feed(inputName, floatValues, new long[]{1, inputSize, inputSize, 3});

        // Run the inference call.
        inferenceInterface.run(outputNames, logStats);

        // Copy the output Tensor back into the output array.
        inferenceInterface.fetch(outputName, outputs);

        // Find the best guesses.
        PriorityQueue<Recognition> pq =
                new PriorityQueue<>(
                        3,
                        (lhs, rhs) -> {
                            // Intentionally reversed to put high confidence at the head of the queue.
                            return Float.compare(rhs.getConfidence(), lhs.getConfidence());
                        });

        for (int i = 0; i < outputs.length; ++i) {
            // Only scores above 0.1 are kept, so the result can be empty. Classes beyond the label
            // list are titled "unknown", and the id is the class index.
            if (outputs[i] > 0.1f) {
                pq.add(
                        new Recognition("" + i,
                                labels.size() > i ? labels.get(i) : "unknown",
                                outputs[i], null));
            }
        }

        List<Recognition> recognitions = new ArrayList<>();
        // Polling yields the highest confidence first. At most 3 results are returned.
        int recognitionsSize = Math.min(pq.size(), 3);
        for (int i = 0; i < recognitionsSize; ++i) {
            recognitions.add(pq.poll());
        }

        return recognitions;
    }
}
