// Stand-in for the maker's AI stream SDK: the token an agent server grants for sessions.
package com.calverex.sdk.aistream.bean;

public class ThingAgentTokenInfo {
    private String agentToken;

    public String getAgentToken() {
        return agentToken;
    }

    public void setAgentToken(String agentToken) {
        this.agentToken = agentToken;
    }
}
