package com.calverex.thingsmart.rn_share_api;

/**
 *  分享的内容
 */
public class ShareData {
}
