// Stand-in for the on-device inference runtime running an image classification model. The
// stand-in model file lists its labels, one a line as "label r g b"; an image scores each label by
// how near its mean colour is to the label's colour (scores add up to 1).
package com.calverex.smart.model.runtime;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImageClassifier {
    private final List<String> labels = new ArrayList<>();
    private final List<int[]> colours = new ArrayList<>();

    private ImageClassifier() {
    }

    public static ImageClassifier open(String modelPath) throws IOException {
        ImageClassifier classifier = new ImageClassifier();
        for (String line : new String(Files.readAllBytes(Paths.get(modelPath)), StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length != 4) {
                continue;
            }
            classifier.labels.add(parts[0]);
            classifier.colours.add(new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])});
        }
        if (classifier.labels.isEmpty()) {
            throw new IOException("no labels in model " + modelPath);
        }
        return classifier;
    }

    /** The labels with their scores, best first. */
    public Map<String, Float> classify(Bitmap bitmap) {
        long r = 0, g = 0, b = 0;
        int count = bitmap.getWidth() * bitmap.getHeight();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
            }
        }
        double[] weights = new double[labels.size()];
        double sum = 0;
        for (int i = 0; i < labels.size(); i++) {
            int[] c = colours.get(i);
            double dr = r / (double) count - c[0], dg = g / (double) count - c[1], db = b / (double) count - c[2];
            weights[i] = 1 / (1 + Math.sqrt(dr * dr + dg * dg + db * db));
            sum += weights[i];
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            order.add(i);
        }
        order.sort((a, c) -> Double.compare(weights[c], weights[a]));
        Map<String, Float> scores = new LinkedHashMap<>();
        for (int i : order) {
            scores.put(labels.get(i), (float) (weights[i] / sum));
        }
        return scores;
    }
}
