package com.calverex.smart.panel.common.api

import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.panel.common.api.addon.AddOn
import com.calverex.smart.panel.common.api.addon.AddOnEnv

/**
 * Common services of device panels: the add-ons (AI agent, AI bar, ...) attached to a panel page.
 */
abstract class PanelCommonService : MicroService() {

    /** Attaches the add-ons of the given types to the page that host shows in env. */
    abstract fun attachAddOn(host: Fragment, env: AddOnEnv, pageOptions: Any, addOns: Set<Class<out AddOn>>)

    /** Detaches every add-on attached to host. */
    abstract fun detach(host: Fragment)

    /** The add-on of the given type attached in the env with envId, or null. */
    abstract fun <T : AddOn> getAddOn(envId: String, type: Class<T>): T?

    /** A panel page that asks the user to authorize the panel's policy. */
    interface AuthorizeCallback {

        fun onNeedCheckGuide()
    }
}
