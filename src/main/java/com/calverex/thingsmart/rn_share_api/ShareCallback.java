package com.calverex.thingsmart.rn_share_api;

/**
 *  分享结果回调
 */
public interface ShareCallback {
}
