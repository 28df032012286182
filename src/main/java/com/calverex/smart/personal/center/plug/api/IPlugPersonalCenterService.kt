/*
 * Micro-service contract for adding and removing ITabChangeListener instances; both methods take a
 * nullable listener, so implementations have to accept null.
 */
package com.calverex.smart.personal.center.plug.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.personal.center.plug.api.listener.ITabChangeListener

/**
 * Description: Tab 相关服务
 */
abstract class IPlugPersonalCenterService : MicroService() {

    abstract fun addTabChangeListener(listener: ITabChangeListener?)

    abstract fun removeTabChangeListener(listener: ITabChangeListener?)
}
