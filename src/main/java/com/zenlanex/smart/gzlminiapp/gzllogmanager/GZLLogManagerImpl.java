/*
 * Turns one log code plus its payloads into a parameter map, writes it to the console at the
 * chosen level and, for codes flagged as events, also reports it through a StatService. The four
 * public level methods drop a null code and funnel into logWithLevel, which builds the tag and the
 * map. The StatService is looked up on first use and then reused, so statService and initialized
 * are state shared across all calls on one instance.
 */
package com.zenlanex.smart.gzlminiapp.gzllogmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.IGZLLogErrorCode;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public class GZLLogManagerImpl {
    /**
     * Filled by getStatService; read it through that method, since before the first lookup it is
     * null even when the service exists.
     */
    public StatService statService;
    public boolean initialized = false;

    public final @NonNull Map<String, Object> buildLogParams(@NonNull IGZLLogErrorCode error, Object logData, Object deviceInfo, Object extra, @Nullable String tag) {
        // A HashMap is used, so null code, msg or payloads are stored as null values rather than
        // rejected.
        Map<String, Object> map = new HashMap<>();
        // The console path passes null and so omits the tag, since it already goes to the logger
        // as the tag argument; the event path passes it so the report carries it.
        if (tag != null) {
            map.put("tag", tag);
        }
        map.put("code", error.getCode());
        map.put("msg", error.getMsg());
        map.put("desc", logData);
        map.put("params", deviceInfo);
        map.put("publicParams", extra);
        return map;
    }

    // Looked up lazily once; may stay null if the service is not registered
    public final @Nullable StatService getStatService() {
        // The flag is set even when the lookup returns null, so a missing service is cached and
        // never looked up again on this instance.
        if (!this.initialized) {
            this.statService = (StatService) MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
            this.initialized = true;
        }
        return this.statService;
    }

    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public final @NonNull String buildTag(@NonNull IGZLLogErrorCode error, @NonNull String title) {
        // For module "net" and title "Start" this gives "GZLApp.net.Start"; a null module becomes
        // the text "null" through string concatenation.
        return "GZLApp." + error.getModule() + "." + title;
    }

    public final void logWithLevel(@NonNull LogLevel level, @NonNull String title, @NonNull IGZLLogErrorCode error, Object logData, Object deviceInfo, Object extra) {
        // Both the tag and the console map are built for every level, including DEBUG, which
        // writes nothing.
        String tag = buildTag(error, title);
        Map<String, Object> params = buildLogParams(error, logData, deviceInfo, extra, null);

        // 根据日志级别输出对应的日志（debug 级别不输出）
        switch (level) {
            case DEBUG:
                params.toString();
                break;
            case INFO:
                L.i(tag, params.toString());
                break;
            case WARN:
                L.w(tag, params.toString());
                break;
            case ERROR:
                L.e(tag, params.toString());
                break;
        }

        // 如果是事件，上报事件
        if (error.getEvent()) {
            // The event report does not depend on level, so a debug-level code with event set is
            // still reported even though nothing is printed.
            StatService statService = getStatService();
            if (statService != null) {
                // A second map is built here so that, unlike the console output, the reported
                // parameters include the tag.
                statService.event("7c39e8d2b5a1f04697285b30e1d4c6f9a", buildLogParams(error, logData, deviceInfo, extra, tag));
            }
        }
    }

    public void logDebug(@NonNull String title, @Nullable IGZLLogErrorCode error, Object logData, Object deviceInfo, Object extra) {
        // dispatchLog never passes null, but these methods are public, so the guard covers direct
        // callers.
        if (error == null) {
            return;
        }
        logWithLevel(LogLevel.DEBUG, title, error, logData, deviceInfo, extra);
    }

    public void logError(@NonNull String title, @Nullable IGZLLogErrorCode error, Object logData, Object deviceInfo, Object extra) {
        if (error == null) {
            return;
        }
        logWithLevel(LogLevel.ERROR, title, error, logData, deviceInfo, extra);
    }

    public void logInfo(@NonNull String title, @Nullable IGZLLogErrorCode error, Object logData, Object deviceInfo, Object extra) {
        if (error == null) {
            return;
        }
        logWithLevel(LogLevel.INFO, title, error, logData, deviceInfo, extra);
    }

    public void logWarn(@NonNull String title, @Nullable IGZLLogErrorCode error, Object logData, Object deviceInfo, Object extra) {
        if (error == null) {
            return;
        }
        logWithLevel(LogLevel.WARN, title, error, logData, deviceInfo, extra);
    }
}
