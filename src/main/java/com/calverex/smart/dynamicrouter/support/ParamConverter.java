/*
 * Turns an encoded parameter string into a key-value map and then into an Android Bundle.
 * parseParams decodes URL-safe Base64 into UTF-8 JSON, reads each top-level key, and turns the
 * strings "true" and "false" in any case into Booleans. toBundle maps Boolean, Integer, Long,
 * Double and String values to the matching Bundle putter, repeats the boolean-string conversion,
 * and stores any other Serializable value as it is.
 */
package com.calverex.smart.dynamicrouter.support;

import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamConverter {

    @NonNull
    public static Map<String, Object> parseParams(@Nullable String encodedParams) {
        Map<String, Object> params = new HashMap<>();
        // Null or empty input yields an empty mutable map rather than null; undecodable Base64 or
        // malformed JSON below also ends with an empty map.
        if (encodedParams == null || encodedParams.length() == 0) {
            return params;
        }
        String decodedParamsJson = decodeUrlSafeBase64(encodedParams);
        if (decodedParamsJson != null) {
            try {
                JSONObject jb = new JSONObject(decodedParamsJson);
                Iterator<String> itr = jb.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    Object value = jb.get(key);
                    // Only strings are changed: {"a":"TRUE","b":"x","c":5} becomes a=true as a
                    // Boolean, b="x" and c=5 as an Integer, while nested objects, arrays and
                    // JSONObject.NULL pass through unchanged.
                    if (value instanceof Boolean) {
                        value = (Boolean) value;
                    } else if (value instanceof Integer) {
                        value = (Integer) value;
                    } else if (value instanceof Long) {
                        value = (Long) value;
                    } else if (value instanceof Double) {
                        value = (Double) value;
                    } else if (value instanceof String) {
                        String valueStr = (String) value;
                        if ("true".equalsIgnoreCase(valueStr)) {
                            value = true;
                        } else if ("false".equalsIgnoreCase(valueStr)) {
                            value = false;
                        } else {
                            value = valueStr;
                        }
                    }
                    params.put(key, value);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return params;
    }

    @Nullable
    public static String decodeUrlSafeBase64(@NonNull String encodedParams) {
        // Standard-alphabet characters are mapped to their URL-safe equivalents and padding is
        // stripped, so both alphabets decode with the URL_SAFE flag; for example "ab+/" becomes
        // "ab-_".
        String normalized = encodedParams.replace("/", "_").replace("+", "-").replace("=", "");
        String result = null;
        try {
            // 采用 Base64.URL_SAFE 方式解密数据
            byte[] raw = Base64.decode(normalized, Base64.URL_SAFE);
            result = new String(raw, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    public static Bundle toBundle(@Nullable Map<String, Object> params) {
        // A null map gives null, not an empty Bundle.
        if (params == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                String v = (String) value;
                if ("true".equalsIgnoreCase(v)) {
                    bundle.putBoolean(key, true);
                } else if ("false".equalsIgnoreCase(v)) {
                    bundle.putBoolean(key, false);
                } else {
                    bundle.putString(key, v);
                }
            } else {
                if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                }
            }
        }
        return bundle;
    }
}
