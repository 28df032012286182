package com.calverex.smart.device.list.api.bean.ui

import com.calverex.smart.device.list.api.bean.RoomUIBean

/**
 * The tip rows of the home device list, each drawn by its own delegate.
 */
class HomeUILastTip : IHomeUIItem

/** Some devices are shared with the user; its icon opens the share management. */
class HomeUIShareTip : IHomeUIItem

/** Devices of the list are reachable only on the local network. */
class HomeUIDeviceLocalTip : IHomeUIItem

/** Devices of the list are controlled through a voice assistant's home. */
class HomeUIGHATip : IHomeUIItem

/** A room whose devices are hidden; [isOpen] says whether they are shown for now. */
class HomeUIHideTip(val bean: RoomUIBean, var isOpen: Boolean, var isAllHide: Boolean) : IHomeUIItem

/** The home has no devices; [isAdmin] says whether the user may add one. */
class HomeUIEmpty(val isAdmin: Boolean) : IHomeUIItem
