/*
 * Copies each received loading flag onto the swipe layout's refreshing state.
 */
package com.calverex.smart.rooms.devices

import com.calverex.smart.uispecs.component.SwipeToLoadLayout

internal class RefreshingBinder(private val layout: SwipeToLoadLayout) : (Boolean) -> Unit {
    override fun invoke(refreshing: Boolean) {
        layout.isRefreshing = refreshing
    }
}
