package com.calverex.smart.homepage.presenter

/** Watches what follows the adding of a device (its panel) to recommend scenes for it. */
interface IDeviceAdd {
    fun startListening(devId: String?)
}
