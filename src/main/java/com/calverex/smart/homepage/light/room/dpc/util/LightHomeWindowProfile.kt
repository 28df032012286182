/*
 * An immutable snapshot of window size in pixels and dp, the chosen layout mode with its reason
 * tag, and fold details. Its data class equality lets the monitor skip duplicate emissions.
 */
package com.calverex.smart.homepage.light.room.dpc.util

data class LightHomeWindowProfile(
    val widthPx: Int,
    val heightPx: Int,
    val widthDp: Int,
    val heightDp: Int,
    val maxObservedWidthDp: Int,
    val layoutMode: LightHomeLayoutMode,
    val layoutReason: String,
    val hasFoldFeature: Boolean,
    val foldCapableObserved: Boolean,
    val hasHinge: Boolean,
    val shouldSplitByHinge: Boolean,
    val verticalSeparators: Int,
    val horizontalSeparators: Int,
    val featureSummary: String
)
