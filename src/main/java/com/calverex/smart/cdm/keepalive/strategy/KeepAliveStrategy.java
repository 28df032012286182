package com.calverex.smart.cdm.keepalive.strategy;

/**
 * How a device is kept reachable: by its fixed MAC, or by scanning for its manufacturer data.
 */
public enum KeepAliveStrategy {
    CDM_BY_MAC,
    CDM_MFD_SCAN
}
