package com.calverex.smart.statsdk.bean;

/**
 * A link event while it is open; timeout in seconds.
 */
public class LinkBigData extends BigData {
    public Long timeout;
}
