package com.calverex.smart.device.list.api.bean.ui

/**
 * An item of the home device list; each kind has a delegate that draws it.
 */
interface IHomeUIItem
