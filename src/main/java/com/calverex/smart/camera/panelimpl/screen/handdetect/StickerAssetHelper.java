package com.calverex.smart.camera.panelimpl.screen.handdetect;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * The gesture stickers the call's effect engine draws: one folder per gesture under the app's
 * files, described to the engine as JSON.
 */
public final class StickerAssetHelper {
    private static File stickerRoot;

    private StickerAssetHelper() {
    }

    public static synchronized void initialize(Context context) {
        if (stickerRoot == null) {
            stickerRoot = new File(context.getFilesDir(), "gesture_stickers");
            stickerRoot.mkdirs();
        }
    }

    /** The stickers of the gestures the engine knows (those with an engine code), for this app. */
    public static String getStickerJson(String appId) {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        JSONArray stickers = new JSONArray();
        for (GestureType type : GestureType.values()) {
            if (type.getCppCode() == -1) {
                continue;
            }
            JSONObject sticker = new JSONObject();
            sticker.put("gesture", type.getCppCode());
            sticker.put("name", type.getLabel());
            sticker.put("path", stickerRoot == null ? null : new File(stickerRoot, type.getLabel()).getAbsolutePath());
            stickers.add(sticker);
        }
        json.put("stickers", stickers);
        return json.toJSONString();
    }
}
