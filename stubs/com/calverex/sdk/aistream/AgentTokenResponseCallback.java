// Stand-in for the maker's AI stream SDK: the answer to a request for an agent token.
package com.calverex.sdk.aistream;

import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo;

public interface AgentTokenResponseCallback {
    void onSuccess(ThingAgentTokenInfo info);

    void onError(int code, String message);
}
