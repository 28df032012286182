package com.smart.app

import android.app.Application
import com.calverex.smart.api.MicroContext
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import dagger.hilt.internal.GeneratedComponentManager

/** The app started as SmartApplication starts, but with a test's own component where the test needs fake bindings. */
abstract class FakeComponentApp : Application(), GeneratedComponentManager<Any> {
    override fun onCreate() {
        super.onCreate()
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build(), null, false)
        }
        MicroContext.init(this)
        MicroContext.startModuleApps()
    }
}
