package com.calverex.smart.cdm.keepalive.api;

/** The association list page closed; associationChanged tells whether any association changed. */
public interface ThingCdmAssociationPageResultCallback {
    void onResult(boolean associationChanged);
}
