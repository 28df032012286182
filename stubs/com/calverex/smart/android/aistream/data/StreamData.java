// Stand-in for the maker's AI stream SDK: what every stream packet carries.
package com.calverex.smart.android.aistream.data;

import java.util.List;

public abstract class StreamData {
    private String sessionId;
    private List<String> sessionIdList;
    private int streamFlag;
    private byte[] payload;

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public List<String> getSessionIdList() { return sessionIdList; }
    public void setSessionIdList(List<String> sessionIdList) { this.sessionIdList = sessionIdList; }
    public int getStreamFlag() { return streamFlag; }
    public void setStreamFlag(int streamFlag) { this.streamFlag = streamFlag; }
    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] payload) { this.payload = payload; }
}
