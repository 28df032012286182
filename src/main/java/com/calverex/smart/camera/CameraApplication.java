package com.calverex.smart.camera;

import java.util.UUID;

/**
 * State the camera panels share while the app runs. The trace id ties together the reports of one
 * run.
 */
public final class CameraApplication {
    private static final CameraApplication INSTANCE = new CameraApplication();

    private final String traceId = UUID.randomUUID().toString();

    private CameraApplication() {
    }

    public static CameraApplication getInstance() {
        return INSTANCE;
    }

    public String getTraceId() {
        return traceId;
    }
}
