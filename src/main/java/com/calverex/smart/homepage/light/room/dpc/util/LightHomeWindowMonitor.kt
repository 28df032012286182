/*
 * Tracks the activity window's size and fold features and turns them into a LightHomeWindowProfile
 * that picks a single, double or triple column layout. startMonitoring registers a WindowManager
 * layout listener on the main executor. Each layout update, and each refresh, rebuilds the profile
 * from the current window metrics and the last layout info. The listener and the shared static
 * currentProfile receive it only when it differs from the last one emitted. The widest width seen
 * and whether the device ever looked fold-capable build up until stopMonitoring clears them.
 * createInitialProfile gives a profile before any layout info arrives.
 */
package com.calverex.smart.homepage.light.room.dpc.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.WindowMetricsCalculator
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.homepage.light.util.LightUiModeHelper
import kotlin.math.roundToInt

class LightHomeWindowMonitor(
    private val activity: Activity
) {
    private val trackerAdapter by lazy {
        WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(activity))
    }

    private var listener: ((LightHomeWindowProfile) -> Unit)? = null
    private var layoutCallback: Consumer<WindowLayoutInfo>? = null
    /**
     * Last profile sent; compared by data class equality, so a change in any field, even
     * featureSummary, counts as new.
     */
    private var lastEmitted: LightHomeWindowProfile? = null
    /**
     * Cached for refresh; it starts empty, so the first emission sees no fold features.
     */
    private var layoutInfo = WindowLayoutInfo(emptyList())
    /**
     * Sticky: once a fold feature or hinge sensor is seen it stays true until stopMonitoring.
     */
    private var foldCapable = false
    /**
     * Running maximum of widthDp, reported as maxObservedWidthDp.
     */
    private var maxWidthDp = 0

    fun startMonitoring(listener: (LightHomeWindowProfile) -> Unit) {
        // Stopping first removes any earlier callback and resets state, so calling start twice
        // never leaves two listeners, and the new listener always gets a first emission.
        stopMonitoring()
        this.listener = listener
        val callback = Consumer<WindowLayoutInfo> { info ->
            layoutInfo = info
            applyLayout(info)
        }
        layoutCallback = callback
        // Emits at once from the reset, empty layout info, so the listener has a profile before
        // the tracker reports.
        callback.accept(layoutInfo)
        trackerAdapter.addWindowLayoutInfoListener(activity, ContextCompat.getMainExecutor(activity), callback)
    }

    /**
     * Recomputes from cached layout info, for example after a resize, and emits only if the result
     * changed.
     */
    fun refresh() {
        applyLayout(layoutInfo)
    }

    fun stopMonitoring() {
        // After this the next applyLayout has no lastEmitted value, so its profile is always
        // emitted.
        layoutCallback?.let { trackerAdapter.removeWindowLayoutInfoListener(it) }
        layoutCallback = null
        listener = null
        lastEmitted = null
        layoutInfo = WindowLayoutInfo(emptyList())
        foldCapable = false
        maxWidthDp = 0
    }

    private fun applyLayout(info: WindowLayoutInfo) {
        val profile = buildProfile(info)
        // Identical repeated layout callbacks produce no duplicate notification.
        if (profile != lastEmitted) {
            lastEmitted = profile
            currentProfile = profile
            listener?.invoke(profile)
        }
    }

    private fun buildProfile(info: WindowLayoutInfo): LightHomeWindowProfile {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(activity)
            .bounds
        val density = activity.resources.displayMetrics.density
        // Pixels to dp, rounded; for example, 2208 px at density 2.75 gives 802.9, which becomes
        // 803 dp.
        val widthDp = (metrics.width() / density).roundToInt()
        val heightDp = (metrics.height() / density).roundToInt()
        maxWidthDp = maxOf(maxWidthDp, widthDp)
        val foldingFeatures = info.displayFeatures.filterIsInstance<FoldingFeature>()
        // Only ever sets the flag to true; it never clears it here.
        if (foldingFeatures.isNotEmpty() || hasHingeSensor(activity)) {
            foldCapable = true
        }
        // Only folds that pass isSplitting are counted, so a flat, non-occluding, non-separating
        // fold adds nothing.
        val verticalSeparators = foldingFeatures.count { it.isVerticalFold() }
        val horizontalSeparators = foldingFeatures.count { it.isHorizontalFold() }
        // Any fully occluding fold counts, whatever its orientation.
        val hasHinge = foldingFeatures.any { it.occlusionType == FoldingFeature.OcclusionType.FULL }
        val shouldSplitByHinge = verticalSeparators > 0 || horizontalSeparators > 0
        val layoutDecision = resolveLayoutMode(
            activity = activity,
            widthDp = widthDp,
            heightDp = heightDp,
            verticalSeparators = verticalSeparators,
            isFoldCapable = foldCapable || foldingFeatures.isNotEmpty() || hasHingeSensor(activity)
        )
        return LightHomeWindowProfile(
            widthPx = metrics.width(),
            heightPx = metrics.height(),
            widthDp = widthDp,
            heightDp = heightDp,
            maxObservedWidthDp = maxWidthDp,
            layoutMode = layoutDecision.first,
            layoutReason = layoutDecision.second,
            hasFoldFeature = foldingFeatures.isNotEmpty(),
            foldCapableObserved = foldCapable,
            hasHinge = hasHinge,
            shouldSplitByHinge = shouldSplitByHinge,
            verticalSeparators = verticalSeparators,
            horizontalSeparators = horizontalSeparators,
            featureSummary = describeFeatures(foldingFeatures)
        )
    }

    private fun FoldingFeature.isVerticalFold(): Boolean {
        return orientation == FoldingFeature.Orientation.VERTICAL && isSplitting()
    }

    private fun FoldingFeature.isHorizontalFold(): Boolean {
        return orientation == FoldingFeature.Orientation.HORIZONTAL && isSplitting()
    }

    /**
     * A fold splits the layout when it separates, fully occludes, or is half opened.
     */
    private fun FoldingFeature.isSplitting(): Boolean {
        return isSeparating ||
            occlusionType == FoldingFeature.OcclusionType.FULL ||
            state == FoldingFeature.State.HALF_OPENED
    }

    /**
     * Returns "none" for an empty list; otherwise returns one comma-separated entry per feature,
     * joined with " | ".
     */
    private fun describeFeatures(features: List<FoldingFeature>): String {
        if (features.isEmpty()) {
            return "none"
        }
        return features.joinToString(" | ") { feature ->
            buildString {
                append("orientation=")
                append(feature.orientation)
                append(",state=")
                append(feature.state)
                append(",separating=")
                append(feature.isSeparating)
                append(",occlusion=")
                append(feature.occlusionType)
                append(",bounds=")
                append(feature.bounds.left)
                append(",")
                append(feature.bounds.top)
                append(",")
                append(feature.bounds.right)
                append(",")
                append(feature.bounds.bottom)
            }
        }
    }

    /**
     * currentProfile is volatile so readers on other threads see the latest write; only
     * applyLayout and createInitialProfile set it.
     */
    companion object {
        @JvmStatic
        @Volatile
        var currentProfile: LightHomeWindowProfile? = null
            private set

        fun currentProfile(): LightHomeWindowProfile? = currentProfile

        private fun hasHingeSensor(activity: Activity): Boolean {
            return activity.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE) ||
                activity.packageManager.hasSystemFeature("android.hardware.sensor.hinge_angle")
        }

        /**
         * It has no layout info yet, so it uses zero separators and only the hinge sensor check. A
         * fold-capable device therefore falls to the 560 dp width rule. It also overwrites
         * currentProfile.
         */
        fun createInitialProfile(activity: Activity): LightHomeWindowProfile {
            val metrics = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(activity)
                .bounds
            val density = activity.resources.displayMetrics.density
            val widthDp = (metrics.width() / density).roundToInt()
            val heightDp = (metrics.height() / density).roundToInt()
            val foldCapable = hasHingeSensor(activity)
            val decision = resolveLayoutMode(
                activity = activity,
                widthDp = widthDp,
                heightDp = heightDp,
                verticalSeparators = 0,
                isFoldCapable = foldCapable
            )
            return LightHomeWindowProfile(
                widthPx = metrics.width(),
                heightPx = metrics.height(),
                widthDp = widthDp,
                heightDp = heightDp,
                maxObservedWidthDp = widthDp,
                layoutMode = decision.first,
                layoutReason = decision.second,
                hasFoldFeature = false,
                foldCapableObserved = foldCapable,
                hasHinge = false,
                shouldSplitByHinge = false,
                verticalSeparators = 0,
                horizontalSeparators = 0,
                featureSummary = "none"
            ).also {
                currentProfile = it
            }
        }

        /**
         * Counts as landscape when the configuration says so or when width is at least height, so
         * a square window qualifies.
         */
        private fun isLandscape(activity: Activity, widthDp: Int, heightDp: Int): Boolean {
            return activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                widthDp >= heightDp
        }

        /**
         * Needs a large pad in landscape at 840 dp or wider.
         */
        private fun isPadLandscape(activity: Activity, widthDp: Int, heightDp: Int): Boolean {
            return ThingPadUtil.isLargePad() && isLandscape(activity, widthDp, heightDp) && widthDp >= 840
        }

        private fun isTvMode(activity: Activity): Boolean {
            return isTvUiMode(activity)
        }

        fun isTvUiMode(context: Context): Boolean {
            return LightUiModeHelper.isTvDevice(context)
        }

        private fun isTvLandscape(activity: Activity, widthDp: Int, heightDp: Int): Boolean {
            return isTvMode(activity) &&
                isLandscape(activity, widthDp, heightDp) &&
                widthDp >= 840
        }

        // Picks the column layout and a reason tag from window size, device type and fold state
        private fun resolveLayoutMode(
            activity: Activity,
            widthDp: Int,
            heightDp: Int,
            verticalSeparators: Int,
            isFoldCapable: Boolean
        ): Pair<LightHomeLayoutMode, String> {
            // The first matching branch wins. For example, a fold-capable 700 dp window with no
            // vertical separator gives DOUBLE and "foldable_width_700_double_fallback_vsep_0". A
            // non-foldable 411 dp phone gives SINGLE and "width_411".
            return when {
                isTvLandscape(activity, widthDp, heightDp) -> {
                    LightHomeLayoutMode.TRIPLE to "tv_landscape_mode_width_${widthDp}_triple"
                }
                isPadLandscape(activity, widthDp, heightDp) -> {
                    LightHomeLayoutMode.TRIPLE to "pad_landscape_mode_width_${widthDp}_triple"
                }
                // A vertical splitting fold forces two columns regardless of width.
                isFoldCapable && verticalSeparators > 0 -> {
                    LightHomeLayoutMode.DOUBLE to "foldable_width_${widthDp}_double_vsep_${verticalSeparators}"
                }
                isFoldCapable -> {
                    if (widthDp >= 560) {
                        LightHomeLayoutMode.DOUBLE to "foldable_width_${widthDp}_double_fallback_vsep_${verticalSeparators}"
                    } else {
                        LightHomeLayoutMode.SINGLE to "foldable_width_${widthDp}_single_vsep_${verticalSeparators}"
                    }
                }
                // Portrait pads get two columns from 520 dp, below the general 560 dp threshold.
                // This branch is reached only when the device is not fold-capable.
                ThingPadUtil.isPad() && !isLandscape(activity, widthDp, heightDp) && widthDp >= 520 -> {
                    LightHomeLayoutMode.DOUBLE to "pad_portrait_width_${widthDp}_double"
                }
                widthDp >= 560 -> {
                    LightHomeLayoutMode.DOUBLE to "width_${widthDp}_double_vsep_${verticalSeparators}"
                }
                else -> {
                    LightHomeLayoutMode.SINGLE to "width_${widthDp}"
                }
            }
        }
    }
}
