package com.zenlanex.smart.gzlminiapp.open.api

import android.app.Activity
import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.open.callback.IThingLangPluginCallback

/**
 * Opens the language plugin mini app over an activity with the strings collected on screen.
 */
abstract class AbsThingLangPluginService : MicroService() {
    abstract fun showLangPlugin(activity: Activity?, strings: List<String>, callback: IThingLangPluginCallback?)
}
