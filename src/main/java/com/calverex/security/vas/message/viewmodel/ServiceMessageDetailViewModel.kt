/*
 * Holds the shown message as LiveData and turns image taps into Route events. The view model
 * builds each navigation as a lambda, and the observing activity runs it with itself as the
 * Activity, so the view model holds no Activity.
 */
package com.calverex.security.vas.message.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import com.calverex.security.vas.message.ui.ServiceMessageDetail
import com.calverex.security.vas.message.ui.ServiceMessageImageActivity

/**
 * The service message the page shows, and the pages it opens from there.
 */
class ServiceMessageDetailViewModel : ViewModel() {
    private val detailData = MutableLiveData<ServiceMessageDetail?>()
    private val routeData = MutableLiveData<Route>()

    val detail: LiveData<ServiceMessageDetail?> = detailData
    val routeEvent: LiveData<Route> = routeData

    fun loadDetail(message: ServiceMessageBean?) {
        // A null message posts null, so observers must handle an empty detail.
        detailData.value = message?.let { ServiceMessageDetail(it) }
    }

    /** Opens the receiver's images at the one tapped. */
    fun onImageClick(image: String, index: Int) {
        // If no detail is loaded or it has no images, the viewer opens just the tapped image;
        // otherwise index points into the receiver's image list.
        val images = detailData.value?.receiverImages ?: listOf(image)
        // Set as a LiveData value, so the last route stays stored and a newly attached observer
        // receives it again.
        routeData.value = Route { activity ->
            activity.startActivity(
                Intent(activity, ServiceMessageImageActivity::class.java)
                    .putExtra("imageUrls", images.toTypedArray())
                    .putExtra("imageIndex", index)
            )
        }
    }

    fun interface Route {
        fun route(activity: Activity)
    }
}
