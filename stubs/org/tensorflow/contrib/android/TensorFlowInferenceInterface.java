/*
 * Loads a frozen graph from the assets and runs it with TensorFlow Java: feed queues input
 * tensors, run consumes them and keeps its outputs for fetch.
 */
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import org.tensorflow.Graph;
import org.tensorflow.Operation;
import org.tensorflow.Result;
import org.tensorflow.Session;
import org.tensorflow.Tensor;
import org.tensorflow.ndarray.Shape;
import org.tensorflow.ndarray.buffer.DataBuffers;
import org.tensorflow.proto.GraphDef;
import org.tensorflow.types.TFloat32;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for TensorFlow's Android inference class, whose served natives load only on Android:
 * it reads a frozen graph from the assets and hands feeding, running and fetching on to TensorFlow
 * Java.
 */
public class TensorFlowInferenceInterface {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Graph graph = new Graph();
    private final Session session;
    private final Map<String, Tensor> feeds = new LinkedHashMap<>();
    private Result outputs;

    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
        String assetName = model.startsWith(ASSET_PREFIX) ? model.substring(ASSET_PREFIX.length()) : model;
        try (InputStream in = assetManager.open(assetName)) {
            graph.importGraphDef(GraphDef.parseFrom(in));
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from '" + model + "'", e);
        }
        session = new Session(graph);
    }

    public Operation graphOperation(String operationName) {
        return graph.operationOrThrow(operationName);
    }

    public void feed(String inputName, float[] src, long... dims) {
        Tensor old = feeds.put(inputName, TFloat32.tensorOf(Shape.of(dims), DataBuffers.of(src, true, false)));
        if (old != null) {
            old.close();
        }
    }

    /**
     * enableStats is ignored here, whereas TensorFlow's Android class uses it to collect run
     * statistics.
     */
    public void run(String[] outputNames, boolean enableStats) {
        Session.Runner runner = session.runner();
        feeds.forEach(runner::feed);
        for (String outputName : outputNames) {
            runner.fetch(outputName);
        }
        if (outputs != null) {
            outputs.close();
        }
        try {
            outputs = runner.run();
        } finally {
            feeds.values().forEach(Tensor::close);
            feeds.clear();
        }
    }

    public void fetch(String outputName, float[] dst) {
        TFloat32 output = (TFloat32) outputs.get(outputName).orElseThrow();
        output.copyTo(DataBuffers.of(dst, false, false));
    }
}
