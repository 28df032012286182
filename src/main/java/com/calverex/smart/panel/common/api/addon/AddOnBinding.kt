package com.calverex.smart.panel.common.api.addon

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/** What an add-on sees of the page it is attached to. */
interface AddOnBinding {

    fun getEnv(): AddOnEnv

    fun getContext(): Context?

    fun getArguments(): Bundle?

    /** The host page (fragment or activity) that holds the add-on. */
    fun getLifecycleOwner(): LifecycleOwner?

    /** Whether the add-on is still attached to its page. */
    fun isAttached(): Boolean

    /** The page's container named name ("default", "safeArea"), or null. */
    fun findContainer(name: String): ViewGroup?
}
