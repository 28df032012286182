/*
 * A static holder filled in by init. init keeps the application context, creates a StatApiProvider
 * and attaches AppStateUtil to the app. It starts UploadCoreImpl once per process, however many
 * times init is called. getContext and getApiProvider return null until init has run. The getters
 * for the link, temporary-event and upload interfaces hand out their implementations' singletons.
 */
package com.calverex.smart.statsdk;

import android.app.Application;
import android.content.Context;

import com.calverex.smart.statsdk.utils.AppStateUtil;
import com.calverex.smart.statsdkapi.api.LinkAnalysis;
import com.calverex.smart.statsdkapi.api.TemporaryEventAnalysis;
import com.calverex.smart.statsdkapi.api.UploadCore;

/**
 * The statistics engine's start: keeps the app's context and environment, and the implementations
 * of the SDK's link, temporary-event and upload interfaces.
 */
public final class AnalysisManager {
    private static Context context;
    /**
     * Stays "release" until setEnv changes it.
     */
    private static String env = "release";
    private static ApiProvider apiProvider;
    private static boolean uploadStarted;

    private AnalysisManager() {
    }

    public static synchronized void init(Application app) {
        context = app.getApplicationContext();
        apiProvider = new StatApiProvider();
        AppStateUtil.getInstance().attach(app);
        // The flag stops repeated init calls from starting uploads twice. The context, the
        // provider and the lifecycle attach are redone on every call.
        if (!uploadStarted) {
            uploadStarted = true;
            UploadCoreImpl.getInstance().init();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getEnv() {
        return env;
    }

    public static void setEnv(String environment) {
        env = environment;
    }

    static ApiProvider getApiProvider() {
        return apiProvider;
    }

    public static LinkAnalysis getLinkAnalysis() {
        return LinkAnalysisImpl.getInstance();
    }

    public static TemporaryEventAnalysis getTemporaryEventAnalysis() {
        return TemporaryEventImpl.getInstance();
    }

    public static UploadCore getUploadCore() {
        return UploadCoreImpl.getInstance();
    }
}
