package com.calverex.thingsmart.rn_share_api;

/**
 *  国际化分享的内容
 */
public class InternationalShareInfo {
}
