/*
 * Shows a scan pop view when a BLE scan reports a ready device, but only while the device list
 * container is visible and no ad is showing. Construction registers the object both as a fragment
 * lifecycle observer and as a container visibility listener, and onDestroy unregisters the latter.
 * The visible flag is fed by onVisibilityChanged and read in the ready callback. popView holds the
 * one shown pop so that hiding the container can dismiss it.
 */
package com.calverex.smart.homepage

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IContainerVisibilityListener
import com.calverex.smart.home.AbsPopViewService
import com.calverex.smart.homepage.simple.DeviceReady
import com.calverex.smart.homepage.simple.SimpleBleScanLogic
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

internal class ScanResult(
    private val fragment: Fragment,
    private val adBlock: AdBlock
) : SimpleLifecycleWrapper(), IContainerVisibilityListener {
    private var popView: ScanPopView? = null
    private var visible: Boolean = false
    init {
        fragment.lifecycle.addObserver(this)
        serviceOf<AbsDeviceListService>()?.registerContainerVisibilityListener(this)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        "onVisibilityChanged:$visible"
        this.visible = visible
        // Hiding the container dismisses any shown pop and drops the reference, while becoming
        // visible again does not reshow it.
        if (!visible) {
            popView?.let {
                it.hideView()
                popView = null
            }
        }


    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }


    override fun onDestroy(owner: LifecycleOwner) {
        serviceOf<AbsDeviceListService>()?.unregisterContainerVisibilityListener(this)
    }

    fun startListen() {
        SimpleBleScanLogic(fragment, object : DeviceReady {
            override fun onDeviceReady() {

                L.i("ScanBlock", "onDeviceReady")
                // the scan pop is only shown when no ad is showing and the list is visible
                if (adBlock.isShowing()) {
                    return
                }

                if (!visible) {
                    return
                }
                L.i("ScanBlock", "add to pop manager")
                try {
                    // The pop is added only through the first callback of checkRole, and the other
                    // three callbacks do nothing.
                    serviceOf<AbsFamilyService>()?.getRoleManager()?.checkRole(fragment.requireActivity(), {
                        serviceOf<AbsPopViewService>()?.addPopView(
                            ScanPopView(fragment.requireActivity()).also {
                                popView = it
                            }
                        )
                    }, {}, {}, {})
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        ).start()
    }
}
