/*
 * Holds one marketing push message: content, default action, content type, channel code, link,
 * device ID, timestamp, message ID, type and a free-form params map.
 */
package com.calverex.smart.activitypush.push;

import java.util.Map;

public class MarketingPushBean {
    /**
     * c  消息内容
     */
    public String content;

    /**
     * a 默认动作
     */
    public String action;

    /**
     * ct 消息内容类型
     */
    public String contentType;

    /**
     * cc 营销消息channelCode
     */
    public String channelCode;

    public String link;

    public String devId;

    public String timestamp;

    public String msgId;

    public String type;

    public Map<String, Object> params;

    /**
     * Prints the short keys noted above each field, such as c, a, ct and cc, with ts for timestamp
     * and p for params.
     */
    @Override
    public String toString() {
        return "MarketingPushBean{" +
                "c='" + content + '\'' +
                ", a='" + action + '\'' +
                ", ct='" + contentType + '\'' +
                ", cc='" + channelCode + '\'' +
                ", link='" + link + '\'' +
                ", devId='" + devId + '\'' +
                ", ts='" + timestamp + '\'' +
                ", msgId='" + msgId + '\'' +
                ", type='" + type + '\'' +
                ", p=" + params +
                '}';
    }
}
