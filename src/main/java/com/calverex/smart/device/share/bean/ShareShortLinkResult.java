/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.calverex.smart.device.share.bean;

public class ShareShortLinkResult {
}
