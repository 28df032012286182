package com.calverex.smart.panel.common.api.addon

/** The start of a page's add-ons, one after the other. */
interface AddOnStartFlow {

    /** The calling add-on has started; the next one may start. */
    fun next()
}
