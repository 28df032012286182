/*
 * Runs on-device image classification and reports each result through the caller's callback, on
 * the calling thread, before the method returns. Both methods follow the same path: they decode an
 * image file to a Bitmap, open an ImageClassifier model by path and classify the image. Any
 * failure goes to onError with code "-1" and skips onSuccess. Elapsed time is counted with
 * elapsedRealtime from before decoding, so it includes reading the file and loading the model.
 */
package com.calverex.smart.ai.image.classify.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.calverex.smart.ai.image.classify.api.AiImageClassifyService;
import com.calverex.smart.ai.image.classify.api.bean.ClassificationResult;
import com.calverex.smart.ai.image.classify.api.callback.OralDiseaseCallback;
import com.calverex.smart.ai.image.classify.api.callback.OralGatekeeperCallback;
import com.calverex.smart.model.runtime.ImageClassifier;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Classifies images with the on-device models: the oral gatekeeper answers the image's best label,
 * the disease classifier every label with its score and the image as its heat map.
 */
@ThingService
public class AiImageClassifyServiceImpl extends AiImageClassifyService {

    @Override
    public void classifyOralDisease(@NonNull Context context, @NonNull String filePath, @NonNull String oralScanUrl, OralDiseaseCallback callback) {
        // filePath is the model, oralScanUrl the image, as TUNIImageClassifyManager calls it.
        long start = SystemClock.elapsedRealtime();
        // Read as a local file path; a missing or unreadable file ends here with onError.
        Bitmap image = decode(oralScanUrl);
        if (image == null) {
            callback.onError("-1", "cannot decode " + oralScanUrl);
            return;
        }
        List<ClassificationResult> results = new ArrayList<>();
        try {
            // Each map entry becomes one result, in the map's own iteration order. The Bitmap
            // later put in the pair is the decoded input image itself.
            for (Map.Entry<String, Float> entry : ImageClassifier.open(filePath).classify(image).entrySet()) {
                results.add(new ClassificationResult(entry.getKey(), entry.getValue()));
            }
        } catch (IOException | RuntimeException e) {
            callback.onError("-1", e.getMessage());
            return;
        }
        callback.onSuccess(new Pair<>(results, image), SystemClock.elapsedRealtime() - start);
    }

    @Override
    public void checkOralGatekeeper(@NonNull String filePath, @NonNull String oralScanUrl, OralGatekeeperCallback callback) {
        // filePath is the image, oralScanUrl the model.
        long start = SystemClock.elapsedRealtime();
        Bitmap image = decode(filePath);
        if (image == null) {
            callback.onError("-1", "cannot decode " + filePath);
            return;
        }
        Map.Entry<String, Float> best;
        try {
            // "best" is simply the first entry the map iterates. An empty map makes next() throw
            // NoSuchElementException, which is caught below and reported through onError.
            best = ImageClassifier.open(oralScanUrl).classify(image).entrySet().iterator().next();
        } catch (IOException | RuntimeException e) {
            callback.onError("-1", e.getMessage());
            return;
        }
        callback.onSuccess(new ClassificationResult(best.getKey(), best.getValue()), SystemClock.elapsedRealtime() - start);
    }

    private static Bitmap decode(String path) {
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            // decodeByteArray returns null for bytes that are not an image, so unreadable files
            // and undecodable data both reach callers as null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
