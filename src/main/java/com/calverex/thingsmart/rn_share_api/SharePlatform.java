package com.calverex.thingsmart.rn_share_api;

/**
 *  分享平台
 */
public enum SharePlatform {
}
