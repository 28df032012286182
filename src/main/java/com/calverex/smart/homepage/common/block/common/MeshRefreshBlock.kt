/*
 * Ignores its parameters and routes a "meshAction" request carrying action "meshRefresh" through
 * UrlRouter whenever the "refresh_mesh" block runs.
 */
package com.calverex.smart.homepage.common.block.common

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.homepage.api.BaseLogicBlock

class MeshRefreshBlock(private val activity: FragmentActivity): BaseLogicBlock(activity, "refresh_mesh") {
    override fun run(params: Bundle?) {
        val popRoute = UrlRouter.makeBuilder(activity, "meshAction")
            .putString("action", "meshRefresh")
        UrlRouter.execute(popRoute)
    }
}
