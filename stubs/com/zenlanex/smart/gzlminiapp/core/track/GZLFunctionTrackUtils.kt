// Stand-in for the mini app engine: function page tracking, written to the log.
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog

object GZLFunctionTrackUtils {
    @JvmStatic
    fun trackFunctionPageOpen(miniProgramId: String?, pagePath: String?) {
        GZLLog.info("GZLFunctionTrack", "function page open $miniProgramId $pagePath")
    }
}
