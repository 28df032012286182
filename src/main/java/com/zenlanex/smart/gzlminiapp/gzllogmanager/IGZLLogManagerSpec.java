package com.zenlanex.smart.gzlminiapp.gzllogmanager;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.IGZLLogErrorCode;

import java.util.Map;

/**
 * Logging of a mini app: log points by code, with the app's trace id, version and global params.
 */
public interface IGZLLogManagerSpec {

    void logWithCode(@NonNull IGZLLogErrorCode error, Object logData, Object deviceInfo);

    String getTraceId();

    String getVersion();

    void setMiniAppId(String miniAppId);

    void setGlobalParams(@NonNull Map<String, String> map);

    void setTraceId(String traceId);

    void setVersion(String version);
}
