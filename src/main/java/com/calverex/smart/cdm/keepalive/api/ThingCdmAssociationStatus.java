package com.calverex.smart.cdm.keepalive.api;

/** Where a device stands with the system's companion device association. */
public enum ThingCdmAssociationStatus {
    UNSUPPORTED,
    UNAVAILABLE,
    UNKNOWN,
    NOT_ASSOCIATED,
    ASSOCIATING,
    ASSOCIATED,
    OBSERVING,
    ASSOCIATION_REVOKED
}
