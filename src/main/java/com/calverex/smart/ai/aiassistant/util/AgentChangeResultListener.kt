/*
 * Logs the result of an agent-change request under the AiStreamManagerUtil tag. Neither callback
 * does more than log, so a failure goes no further than the log.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

class AgentChangeResultListener: Business.ResultListener<Boolean> {

    /**
     * Only the Boolean result is logged; bizResponse and url are ignored.
     */
    override fun onFailure(bizResponse: BusinessResponse?, business: Boolean?, url: String?) {
        L.e("AiStreamManagerUtil", "updateAgentChange: onFailure p1=$business p1=$business")
    }

    override fun onSuccess(bizResponse: BusinessResponse?, business: Boolean?, url: String?) {
        L.i("AiStreamManagerUtil", "updateAgentChange: success p1=$business p1=$business")
    }

}
