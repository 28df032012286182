/*
 * Top-level shortcuts: one looks up a registered service by its class name, the other builds the
 * camera bind adapter.
 */
package com.calverex.security.vas.setting.utils.legacy

import com.calverex.security.vas.setting.ipc.BindAICameraAdapter
import com.calverex.security.vas.setting.ipc.bean.BindVideoCameraBean
import com.calverex.smart.api.MicroContext

fun <T> provideService(clazz: Class<T>): T = MicroContext.findServiceByName(clazz.name)

fun createBindAICameraAdapter(data: List<BindVideoCameraBean>) = BindAICameraAdapter(data)
