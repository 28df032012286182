/*
 * Classifies a log code into a result label and routes the record to the GZLLogManagerImpl method
 * for its level, passing a shared map of global parameters as the extra payload. The setters for
 * mini app id, trace id and version store both the field and an entry in globalParams, so every
 * later record carries them. logWithCode is the gated entry point: it drops the record when
 * enabled is false or the code is null, while dispatchLog has no such gate.
 */
package com.zenlanex.smart.gzlminiapp.gzllogmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.IGZLLogErrorCode;

import java.util.HashMap;
import java.util.Map;

public class GZLLogManager implements IGZLLogManagerSpec {
    /**
     * Sent as the publicParams payload of every record from logWithCode; setters add to whichever
     * map is current, so the map must accept put.
     */
    public @NonNull Map<String, String> globalParams = new HashMap<>();
    public String traceId = "";
    public String version = "1.0.0";
    public String miniAppId = "";
    public boolean enabled = true;
    public final GZLLogManagerImpl impl = new GZLLogManagerImpl();

    public GZLLogManager() {
        // Seeds the default map only; a map passed to setGlobalParams replaces it and loses this
        // entry unless the caller includes it.
        globalParams.put("os", "Android");
    }

    // Codes ending in "01" mark a start, "00" a success; error level always means failure
    public final @NonNull String resolveResultLabel(@NonNull IGZLLogErrorCode error) {
        // The level check comes first, so an error-level code ending in "01" is still Fail; for
        // other levels "10001" gives Start, "10000" Success, "10002" Custom.
        if ("error".equals(error.getLevel())) {
            return "Fail";
        }
        String code = error.getCode();
        if (code != null) {
            if (code.endsWith("01")) {
                return "Start";
            }
            if (code.endsWith("00")) {
                return "Success";
            }
        }
        return "Custom";
    }

    public String getTraceId() {
        return this.traceId;
    }

    public String getVersion() {
        return this.version;
    }

    public void logWithCode(@NonNull IGZLLogErrorCode error, Object logData, Object deviceInfo) {
        if (!enabled) {
            return;
        }
        // A null code yields Custom from the label rules, but such records are dropped here before
        // dispatch.
        if (error.getCode() == null) {
            return;
        }
        dispatchLog(resolveResultLabel(error), error, logData, deviceInfo, globalParams);
    }

    public final void dispatchLog(@NonNull String title, @NonNull IGZLLogErrorCode error, @Nullable Object logData, @Nullable Object deviceInfo, @Nullable Object extra) {
        String level = error.getLevel();
        // A null level falls back to info, as does any unrecognised level in the default branch,
        // so every record reaches the Impl.
        if (level == null) {
            impl.logInfo(title, error, logData, deviceInfo, extra);
            return;
        }
        switch (level) {
            case "debug":
                impl.logDebug(title, error, logData, deviceInfo, extra);
                return;
            case "info":
                impl.logInfo(title, error, logData, deviceInfo, extra);
                return;
            case "warn":
                impl.logWarn(title, error, logData, deviceInfo, extra);
                return;
            case "error":
                impl.logError(title, error, logData, deviceInfo, extra);
                return;
            default:
                impl.logInfo(title, error, logData, deviceInfo, extra);
        }
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
        globalParams.put("miniAppId", miniAppId);
    }

    public void setGlobalParams(@NonNull Map<String, String> map) {
        // Replaces the whole map, so miniAppId, traceId and version entries added earlier are not
        // carried over unless present in the new map.
        this.globalParams = map;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
        globalParams.put("traceId", traceId);
    }

    public void setVersion(String version) {
        this.version = version;
        globalParams.put("version", version);
    }
}
