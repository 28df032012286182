package com.smart.app;

import android.app.Application;

import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.initializer.custompipeline.UserAgreeScenarioType;
import com.calverex.smart.statsdk.AnalysisManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class SmartApplication extends Hilt_SmartApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        start(this);
    }

    /**
     * The program's start: the network SDK's application context, images, the privacy gate on
     * the network client (a signed-in user passes at once), the statistics engine, the module
     * framework and its module apps.
     */
    static void start(Application app) {
        ThingSmartNetWork.mAppContext = app;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .build(), null, false);
        }
        UserAgreeScenarioType.initAgreeFlow();
        AnalysisManager.init(app);
        MicroContext.init(app);
        MicroContext.startModuleApps();
    }
}
