package com.calverex.smart.homepage.light.home

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * An entry of the home page's more hub: its icon and name, and the block it runs when chosen.
 */
abstract class MoreHubItem(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    blockName: String,
) : BaseLogicBlock(lifecycleOwner, blockName) {

    abstract val icon: Int

    abstract val name: String

    fun getContext(): Context = context

    open fun isEnabled(): Boolean = true
}
