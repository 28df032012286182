/*
 * Wraps a list controller and forwards every member to it except getActivity, which prefers the
 * page's own context when that context is a FragmentActivity.
 */
package com.calverex.smart.homepage.light.device

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.device.list.api.ui.IDeviceListController

/**
 * The list's controller for a light page: the page's own activity hosts what it opens.
 */
class LightDeviceListController private constructor(
    private val context: Context,
    private val origin: IDeviceListController
) : IDeviceListController by origin {

    /**
     * Falls back to the wrapped controller's activity when the context is not a FragmentActivity,
     * such as an application context.
     */
    override fun getActivity(): FragmentActivity? = context as? FragmentActivity ?: origin.getActivity()

    companion object {
        // Registers the activity with the wrapped controller before wrapping; any other context is
        // kept only for getActivity.
        @JvmStatic
        fun create(context: Context, origin: IDeviceListController): IDeviceListController {
            (context as? FragmentActivity)?.let { origin.addActivity(it) }
            return LightDeviceListController(context, origin)
        }
    }
}
