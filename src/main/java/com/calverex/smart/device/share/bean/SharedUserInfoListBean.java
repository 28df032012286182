/*
 * One public mutable int field, total, with no accessors; it defaults to 0.
 */
package com.calverex.smart.device.share.bean;

public class SharedUserInfoListBean {
    public int total;
}
