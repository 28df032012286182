// Stand-in for the mini app engine: promotion booths over a mini app page; none is configured here.
package com.zenlanex.smart.gzlminiapp.core.booth

import android.app.Activity
import android.view.ViewGroup
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

object GZLBoothManager {
    @JvmStatic
    fun checkBooth(activity: Activity?, container: ViewGroup?, miniApp: MiniApp?) {
    }
}
