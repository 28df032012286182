/*
 * Inflates the common loading layout, attaching it to the pager, then returns the progress view
 * found inside the pager.
 */
package com.calverex.smart.rooms.devices

import android.content.Context
import android.view.View
import com.calverex.smart.home.adv.R

internal class ProgressViewProvider(
    private val context: Context,
    private val pager: RoomDevicesPager
) : () -> View {
    override fun invoke(): View = View.inflate(context, R.layout.home_adv_common_loading, pager)
        .findViewById(R.id.progress)
}
