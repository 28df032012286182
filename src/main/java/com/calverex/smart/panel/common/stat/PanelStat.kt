/*
 * Gives panel code nullable access to the StatService instance found through serviceOf.
 */
package com.calverex.smart.panel.common.stat

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.statapi.StatService

fun getStatService(): StatService? = serviceOf<StatService>()
