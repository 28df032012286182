/*
 * Implements a block that routes the current activity to the "scene" page, passing along the
 * bundle it was run with.
 */
package com.calverex.smart.homepage.common.block.inner

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.currentActivity

/**
 * Opens the smart (scene) page of the home.
 */
class IntelligenceBlock(lifecycleOwner: LifecycleOwner) : BaseLogicBlock(lifecycleOwner, "home_go_to_intelligence") {

    override fun run(bundle: Bundle?) {
        // With no current activity, nothing opens.
        val activity = currentActivity() ?: return
        // A null bundle is replaced by an empty one for the router.
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "scene", bundle ?: Bundle()))
    }
}
