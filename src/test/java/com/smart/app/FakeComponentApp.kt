package com.smart.app

import android.app.Application
import dagger.hilt.internal.GeneratedComponentManager

/** The app started as SmartApplication starts, but with a test's own component where the test needs fake bindings. */
abstract class FakeComponentApp : Application(), GeneratedComponentManager<Any> {
    override fun onCreate() {
        super.onCreate()
        SmartApplication.start(this)
    }
}
