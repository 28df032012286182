/*
 * Handles the result of an AP hotspot scan on behalf of SearchLoadingFragment. Three outcomes send
 * the fragment to search_fallback with its own arguments and a delay of 500: a timeout, an error,
 * or a success with no prefix-matched hotspots. A success with at least one prefix match asks the
 * fragment's presenter to start searching instead. Each path first checks that the fragment is
 * still added, because the scan can finish after the fragment has left its host.
 */
package com.calverex.smart.activator.search.result.ui.fragment

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.utils.logError
import com.calverex.smart.activator.core.kit.utils.logInfo
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.ui.kit.extension.findNavController
import com.calverex.smart.activator.ui.kit.extension.navigateSafely
import com.calverex.smart.activator.ui.kit.utils.ApHotspotScanUtil
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean

class SearchLoadingFragmentScanCallback(private val fragment: SearchLoadingFragment) :
    ApHotspotScanUtil.Callback {

    override fun onTimeout() {
        logInfo("ApHotspotScan onTimeout")
        // Returns early if the fragment is not added or is detached, so no navigation runs for a
        // fragment that has left its host.
        if (!fragment.isAdded || fragment?.isDetached == true) return

        fragment?.findNavController()?.navigateSafely(
            R.id.search_fallback,
            fragment?.arguments,
            500
        )
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        logError("ApHotspotScan onError: $errorCode , $errorMessage")
        if (!fragment.isAdded || fragment?.isDetached == true) return

        fragment?.findNavController()?.navigateSafely(
            R.id.search_fallback,
            fragment.arguments,
            delay = 500
        )
    }

    override fun onSuccess(
        prefixMatched: List<ThingActiveWifiInfoBean>,
        raw: List<WifiScanBean>,
    ) {
        // This check comes before the log line, so a late result for a removed fragment is dropped
        // without any output.
        if (!fragment.isAdded) return

        logInfo("ApHotspotScan onSuccess: prefixMatched =$prefixMatched, raw size=${raw.size}")
        // Only prefix matches decide the outcome. One matched hotspot among ten raw results starts
        // the search, while zero matches among ten raw results falls through to the fallback.
        if (prefixMatched.isNotEmpty()) {
            fragment.presenter.startSearch()
            return
        }

        // Repeated before navigating, this time also checking whether the fragment is detached.
        if (!fragment.isAdded || fragment?.isDetached == true) return

        fragment?.findNavController()?.navigateSafely(
            R.id.search_fallback,
            fragment?.arguments,
            500
        )
    }
}
