/*
 * Carries the options the photo page is opened with, read once from the launching intent.
 */
package com.calverex.smart.take.photo.data

import android.content.Intent

/**
 * What the caller of the photo page asked for, read from its intent extras.
 */
data class BundleData(
    val scene: String?,
    val guideText: String?,
    val autoShowGuide: Boolean,
    val cacheDirName: String?,
    val cropSquare: Boolean,
    val modelCheck: Boolean,
    val jumpUrl: String?,
    val showScanLine: Boolean,
) {
    companion object {
        /**
         * A null intent or one without extras gives null strings and false flags. The scene
         * prefers "bizSource" and falls back to "scene". Some keys differ from their fields:
         * modelCheck reads "isLocalModel", jumpUrl "forward_page", showScanLine "isShowScan".
         */
        fun fromIntent(intent: Intent?): BundleData {
            val extras = intent?.extras
            return BundleData(
                scene = extras?.getString("bizSource") ?: extras?.getString("scene"),
                guideText = extras?.getString("guideText"),
                autoShowGuide = extras?.getBoolean("autoShowGuide", false) ?: false,
                cacheDirName = extras?.getString("cacheDirName"),
                cropSquare = extras?.getBoolean("cropSquare", false) ?: false,
                modelCheck = extras?.getBoolean("isLocalModel", false) ?: false,
                jumpUrl = extras?.getString("forward_page"),
                showScanLine = extras?.getBoolean("isShowScan", false) ?: false,
            )
        }
    }
}
