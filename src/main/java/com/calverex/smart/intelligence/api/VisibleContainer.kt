package com.calverex.smart.intelligence.api

import androidx.fragment.app.Fragment

/** A page of the smart data that tells whether it is on screen. */
interface VisibleContainer {

    fun isContainerVisible(): Boolean = (this as? Fragment)?.let { it.isResumed && !it.isHidden } ?: false
}
