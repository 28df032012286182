/*
 * Returns the StatService from serviceOf, or null; callers then skip reporting.
 */
package com.calverex.smart.intelligence_bridge.stat

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.statapi.StatService

fun getStatService(): StatService? = serviceOf<StatService>()
