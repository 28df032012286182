// Stand-in for the maker's app shell config loader (app shell library): reads the tab list from a JSON asset.
package com.calverex.smart.appshell.config;

import android.content.Context;
import android.util.Log;

import com.calverex.smart.appshell.model.TabModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class AppShellConfigLoader {
    private static final String TAG = "AppShellConfigLoader";

    private AppShellConfigLoader() {
    }

    /**
     * The tab list in the asset at path: {"defaultSelect": "...", "tabList": [{"index": 0, "name":
     * "...", "tabGetter": "..."}]}; null when the asset is missing or not such JSON.
     */
    public static TabModule loadTabModule(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            TabModule module = new TabModule();
            module.defaultSelect = json.optString("defaultSelect", null);
            module.tabList = new ArrayList<>();
            JSONArray tabs = json.optJSONArray("tabList");
            for (int i = 0; tabs != null && i < tabs.length(); i++) {
                JSONObject tab = tabs.getJSONObject(i);
                TabConfig config = new TabConfig();
                config.index = tab.optInt("index", i);
                config.name = tab.optString("name", null);
                config.tabGetter = tab.optString("tabGetter", null);
                module.tabList.add(config);
            }
            return module;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no tab config in " + path + ": " + e);
            return null;
        }
    }
}
