package com.calverex.smart.device.list.service

import com.calverex.smart.device.list.api.ListenerManager
import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener

/**
 * Given to the list page as its one data apply listener; holds the listeners registered with the
 * device list service.
 */
class DataApplyListenerManager : ListenerManager<IDeviceDataApplyListener>(), IDeviceDataApplyListener
