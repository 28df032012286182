/*
 * Push route callback whose default implementation ignores both route and data.
 */
package com.calverex.smart.earphone.enhance.api.listener

interface IPushRouteInfoListener {

    fun onPushRouteInfo(route: String?, data: Map<String, Any?>?) {}
}
