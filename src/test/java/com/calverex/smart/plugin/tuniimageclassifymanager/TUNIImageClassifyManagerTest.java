/*
 * Follows the image-classify plugin's oral-disease path from model download to prediction. The kit
 * is fetched through TUNIApiManager, and init fails until two models are published to ModelStore.
 * Each published model line pairs a label with three colour values, and the single-colour photos
 * written by photo() match those lines. Native graphics mode is set so that Bitmap encoding writes
 * real pixels. tearDown removes both models so each run starts with none published.
 */
package com.calverex.smart.plugin.tuniimageclassifymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.model.runtime.ModelStore;
import com.calverex.smart.plugin.tuniimageclassifymanager.bean.OralDiseaseParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TUNIImageClassifyManagerTest {

    @After
    public void tearDown() {
        ModelStore.remove("OralBinaryClassifierModel");
        ModelStore.remove("OralDiseaseClassifierModel");
    }

    /**
     * Writes an 8 by 8 PNG filled with one colour to the cache dir and returns its path. PNG is
     * lossless, so the colour read back is exact.
     */
    private static String photo(Activity activity, String name, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void oralModelsDownloadAndClassifyThePhoto() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ITUNIImageClassifyManagerSpec kit = TUNIApiManager.getKit(new TUNIContext(activity, null),
                ITUNIImageClassifyManagerSpec.class, Collections.singletonList("TUNIImageClassifyManager"));
        List<String> replies = new ArrayList<>();

        kit.oralDiseaseInit(replies::add, replies::add);
        // With no model published yet, init must fail with a non-zero errorCode.
        assertTrue(JSON.parseObject(replies.get(0)).getIntValue("errorCode") != 0);

        // The binary model lists oral with 200 60 60 and other with 0 0 255. The disease model
        // lists caries with the same red and healthy with white.
        ModelStore.publish("OralBinaryClassifierModel", "oral 200 60 60\nother 0 0 255\n".getBytes(StandardCharsets.UTF_8));
        ModelStore.publish("OralDiseaseClassifierModel", "caries 200 60 60\nhealthy 255 255 255\n".getBytes(StandardCharsets.UTF_8));
        kit.oralDiseaseInit(replies::add, replies::add);
        assertEquals(0, JSON.parseObject(replies.get(1)).getIntValue("errorCode"));

        OralDiseaseParams params = new OralDiseaseParams();
        params.inputImagePath = photo(activity, "blue.png", Color.BLUE);
        params.outImagePath = new File(activity.getCacheDir(), "out").getPath();
        // A pure blue photo, the colour on the binary model's other line, must come back flagged
        // nonOral.
        kit.oralDiseasePredictionRun(params, replies::add, replies::add);
        JSONObject nonOral = JSON.parseObject(replies.get(2)).getJSONObject("data");
        assertTrue(nonOral.getBooleanValue("nonOral"));

        // The same params object is reused and only the input path changes, so both runs write to
        // the same out path.
        params.inputImagePath = photo(activity, "red.png", Color.rgb(200, 60, 60));
        kit.oralDiseasePredictionRun(params, replies::add, replies::add);
        JSONObject oral = JSON.parseObject(replies.get(3)).getJSONObject("data");
        assertFalse(oral.getBooleanValue("nonOral"));
        assertEquals(Collections.singletonList("caries"), oral.getJSONArray("diseaseType").toJavaList(String.class));
        // The heat map path named in the reply must point to a file that exists after the run.
        assertTrue(new File(oral.getString("heatMapPath")).exists());
    }
}
