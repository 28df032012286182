/*
 * On lifecycle create, builds a ScanResult with an AdBlock for the fragment and starts its scan
 * listening.
 */
package com.calverex.smart.homepage

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.device.list.api.ext.printLog
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

internal class ScanResultManagerObserver(
    val fragment: Fragment
) : SimpleLifecycleWrapper() {

    /**
     * The lazy delegate means requireContext is first called when onCreate touches scanResult, not
     * at construction.
     */
    private val scanResult: ScanResult by lazy {
        ScanResult(
            fragment,
            AdBlock(fragment.requireContext(), fragment)
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        printLog("ScanResultManagerObserver onCreate  startListen")
        scanResult
            .startListen()
    }

}
