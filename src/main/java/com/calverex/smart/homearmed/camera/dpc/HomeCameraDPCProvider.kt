/*
 * Supplies a home page camera section by building a DPCHomeCameraAdapter and keeping its data
 * current as outside events arrive. Home data events, entering the tab, device added, removed or
 * share changes from the armed view model, and onStart each call loadCameraData. A true cover
 * result and onResume instead ask the adapter's camera list service to refresh the list. Every
 * handler goes through the nullable homeCameraAdapter field, so events that arrive before
 * createAdapter do nothing. onDestroy releases the adapter and removes the cover and tab
 * listeners.
 */
package com.calverex.smart.homearmed.camera.dpc

import android.app.Activity
import android.content.Context
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.calverex.security.dpc.armed.ArmedViewModel
import com.calverex.smart.camera.ICameraResultCallback
import com.calverex.smart.camera.base.cover.IPCCoverImageUtil
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider
import com.calverex.smart.homearmed.base.ext.ServiceDelegate
import com.calverex.smart.homearmed.camera.api.AbsSecurityCameraListService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.bean.HomeDataWrapper
import com.calverex.smart.homepage.trigger.api.AbsHomepageTriggerService
import com.calverex.smart.homepage.trigger.api.listener.ITabChangedListener
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

class HomeCameraDPCProvider : AbstractDPCProvider() {

    private val logTag = "HomeCameraDPCProvider"
    /**
     * Set only in createAdapter and never cleared.
     */
    private var homeCameraAdapter: DPCHomeCameraAdapter? = null

    private val homeCommonLogicService: AbsHomeCommonLogicService? by ServiceDelegate(
        AbsHomeCommonLogicService::class.java.name // 服务名
    )

    private var armedViewModel: ArmedViewModel? = null

    /**
     * Only a true result refreshes the list, while false or null is ignored.
     */
    private val coversListener: ICameraResultCallback<Boolean> = ICameraResultCallback {
        if (it == true) {
            L.i(logTag,"registerCoversListener onCallback")
            val absCameraListService: AbsSecurityCameraListService? = homeCameraAdapter?.getCameraListService()
            absCameraListService?.refreshCameraList()
        }
    }

    /**
     * Ignores the event payload: it reloads camera data, then passes null to the cover image
     * util's device-list-changed hook.
     */
    private val homeDataObserver by lazy {
        Observer<HomeDataWrapper> { _ ->
            L.i(logTag,"homeDataObserver getCameraData")
            homeCameraAdapter?.loadCameraData()
            IPCCoverImageUtil.onDeviceListChanged(null)
        }
    }

    private val absHomepageTriggerService: AbsHomepageTriggerService? by ServiceDelegate(
        AbsHomepageTriggerService::class.java.name // 服务名
    )

    /**
     * Lazy, so the instance registered in init is the same one that onDestroy unregisters. Leaving
     * the tab only logs.
     */
    private val homeTabChangedListener by lazy {
        object : ITabChangedListener {
            override fun onTabEnter(activity: Activity?) {
                L.i(logTag,"homeTabChangedListener  onTabEnter")
                homeCameraAdapter?.loadCameraData()

            }

            override fun onTabLeave(activity: Activity?) {
                L.i(logTag,"homeTabChangedListener  onTabLeave")
            }
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return DPCHomeCameraAdapter(getContext(),DPCHomeCameraAdapterDiff()).also { adapter ->
            homeCameraAdapter = adapter
            // getContext() must be an AppCompatActivity, or the cast throws. The observer is bound to that
            // activity's lifecycle, and every emission redraws the whole list, not just the
            // changed items.
            adapter.getCameraData().observe((getContext() as AppCompatActivity)) {
                L.i(logTag, "dpc adapter notifyDataSetChanged")
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Left empty because createAdapter already wires the adapter.
     */
    override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
    }

    override fun init(
        context: Context?,
        iContainer: IContainer?,
        extParam: ExtParam
    ) {
        super.init(context, iContainer, extParam)
        // The context is cast without a null check, so a null context or one that is not an
        // AppCompatActivity throws here, before any later registration in init.
        homeCommonLogicService?.observeEvent("home_data", context as AppCompatActivity, homeDataObserver)
        absHomepageTriggerService?.registerTabChangedListener(homeTabChangedListener)
        // Paired with removeCoversListener in onDestroy.
        IPCCoverImageUtil.registerCoversListener(coversListener)
        context?.let { ctx ->
            val activity = ctx as AppCompatActivity
            // viewModels() scopes the model to the activity, so this provider shares the instance
            // with anything else in that activity that uses ArmedViewModel.
            armedViewModel = activity.viewModels<ArmedViewModel>().value
            armedViewModel?.openDeviceChannel()
            // All three device observers skip null values and follow the activity's lifecycle.
            armedViewModel?.getDeviceAddedData()?.observe(ctx as LifecycleOwner) {
                it?.let {
                    L.i(logTag, "onDeviceAdded")
                    homeCameraAdapter?.loadCameraData()
                }
            }
            armedViewModel?.getShareDeviceChangeData()?.observe(ctx as LifecycleOwner) {
                it?.let {
                    L.i(logTag, "shareDeviceChangeLiveData")
                    homeCameraAdapter?.loadCameraData()
                }
            }
            armedViewModel?.getDeviceRemovedData()?.observe(activity) {
                it?.let {
                    L.i(logTag, "onDeviceRemoved")
                    homeCameraAdapter?.loadCameraData()
                }
            }
            // Status updates are only logged and never reload data.
            armedViewModel?.getDeviceInfoStatusData()?.observe(activity) {
                it?.let {
                    L.i(logTag, "onDeviceInfoStatusBean")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released before the listeners are removed. A cover or tab callback that
        // fires in between still reaches the released adapter through the field.
        homeCameraAdapter?.release()
        IPCCoverImageUtil.removeCoversListener(coversListener)
        absHomepageTriggerService?.unregisterTabChangedListener(homeTabChangedListener)
    }

    /**
     * Reloads the full data here, while onResume only asks the list service to refresh.
     */
    override fun onStart() {
        L.i(logTag, "onStart")
        homeCameraAdapter?.loadCameraData()
    }

    override fun onResume() {
        L.i(logTag, "onResume")
        val absCameraListService: AbsSecurityCameraListService? = homeCameraAdapter?.getCameraListService()
        absCameraListService?.refreshCameraList()
    }

    override fun refresh() {
        // Notifies the container first, then refreshes the adapter's previews.
        getContainer()?.notifyProviderChanged(this)
        homeCameraAdapter?.refreshPreviews()
    }
}
