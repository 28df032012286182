package com.calverex.smart.homepage

import android.content.Context
import android.view.View
import com.calverex.smart.api.service.MicroService

/**
 * The home hub: the add menu (add device, create scene) opened from a page's toolbar.
 */
abstract class AbsHomeHubService : MicroService() {

    abstract fun showAddPopup(context: Context, from: String, anchor: View)
}
