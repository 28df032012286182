/*
 * The adapter reads the current home's device list, keeps the devices of category "sp" as
 * MultiCameraBean items, and publishes a new list through cameraData only when it differs from
 * what is shown, as judged by the diff. Each row is built in code: a name text above a
 * HomeCameraView 180 dp high. Binding a row ties its view to the camera's manager from
 * SpaceCameraListViewManager and starts fetching data. Every bound holder is remembered, so
 * refreshPreviews can restart them all and release can disconnect them and take them off the SDK
 * event bus.
 */
package com.calverex.smart.homearmed.camera.dpc

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homearmed.base.ext.ServiceDelegate
import com.calverex.smart.homearmed.camera.api.AbsSecurityCameraListService
import com.calverex.smart.homearmed.camera.proxy.widget.HomeCameraView
import com.calverex.smart.homearmed.camera.spacesmart.SpaceCameraListViewManager
import com.calverex.smart.homearmed.camera.spacesmart.bean.MultiCameraBean

/**
 * The current home's cameras (its own and those shared to it), each a live preview under its name.
 */
class DPCHomeCameraAdapter(
    private val context: Context,
    private val diff: DPCHomeCameraAdapterDiff
) : RecyclerView.Adapter<DPCHomeCameraAdapter.HomeCameraViewHolder>() {

    /**
     * The delegate looks the service up again on each read, so these values stay null until the
     * service is registered.
     */
    private val familyService: AbsFamilyService? by ServiceDelegate(AbsFamilyService::class.java.name)
    private val listService: AbsSecurityCameraListService? by ServiceDelegate(
        AbsSecurityCameraListService::class.java.name
    )

    /**
     * cameraData is what observers receive, while cameras is what getItemCount and
     * onBindViewHolder read. Both are set together in loadCameraData.
     */
    private val cameraData = MutableLiveData<List<MultiCameraBean>>()
    private var cameras: List<MultiCameraBean> = emptyList()
    /**
     * The set is insertion-ordered and holds each holder at most once, however often the holder is
     * rebound. Holders leave the set only in release, so the set can include holders no longer on
     * screen.
     */
    private val boundHolders = LinkedHashSet<HomeCameraViewHolder>()

    /**
     * Emits only when the cameras differ from those shown.
     */
    fun getCameraData(): LiveData<List<MultiCameraBean>> = cameraData

    fun getCameraListService(): AbsSecurityCameraListService? = listService

    fun loadCameraData() {
        // With no family service, the lookup falls back to a home id of 0.
        val homeId = familyService?.currentHomeId ?: 0L
        val loaded = ThingHomeSdk.getDataInstance().getHomeDeviceList(homeId)
            .filter { it.productBean?.category == "sp" }
            .map { MultiCameraBean(it.devId, it) }
        // The lists count as unchanged only when they have the same size and, position by
        // position, the same id, name and online state. For example, shown [A, B] and loaded [B,
        // A] differ at position 0, so the new order is published.
        val unchanged = loaded.size == cameras.size && loaded.indices.all {
            diff.areItemsTheSame(cameras[it], loaded[it]) && diff.areContentsTheSame(cameras[it], loaded[it])
        }
        // The null check makes the first load always emit. With no cameras both lists are empty
        // and unchanged is true, but cameraData has no value yet, so an empty list is still
        // published once.
        if (unchanged && cameraData.value != null) return
        cameras = loaded
        cameraData.value = loaded
    }

    fun refreshPreviews() {
        // This re-fetches every holder bound since the last release, whether or not it is still on
        // screen.
        boundHolders.forEach { it.cameraView.prepareFetchData() }
    }

    /**
     * After release the set is empty, so refreshPreviews does nothing until rows are bound again.
     */
    fun release() {
        boundHolders.forEach {
            it.cameraView.disconnect()
            ThingSmartSdk.getEventBus().unregister(it.cameraView)
        }
        boundHolders.clear()
    }

    override fun getItemCount(): Int = cameras.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCameraViewHolder {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        val nameView = TextView(context)
        val cameraView = HomeCameraView(context, null)
        root.addView(nameView)
        root.addView(
            cameraView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (context.resources.displayMetrics.density * 180).toInt()
            )
        )
        return HomeCameraViewHolder(root, nameView, cameraView)
    }

    override fun onBindViewHolder(holder: HomeCameraViewHolder, position: Int) {
        val camera = cameras[position]
        // The row falls back to multiCameraId when there is no device bean or it has no name.
        holder.nameView.text = camera.deviceBean?.name ?: camera.multiCameraId
        // The manager is shared per camera through the singleton. The identity check skips
        // bindCamera when a recycled holder already holds this camera's manager, for example when
        // the same position is rebound.
        val manager = SpaceCameraListViewManager.sInstance.getOrCreateCameraManager(camera)
        holder.cameraView.setHomeCameraBean(camera)
        if (holder.cameraView.cameraManager !== manager) {
            holder.cameraView.bindCamera(manager)
        }
        holder.cameraView.prepareFetchData()
        boundHolders.add(holder)
    }

    class HomeCameraViewHolder(
        root: LinearLayout,
        val nameView: TextView,
        val cameraView: HomeCameraView
    ) : RecyclerView.ViewHolder(root)
}
