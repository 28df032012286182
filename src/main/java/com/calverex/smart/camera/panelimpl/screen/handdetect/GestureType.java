package com.calverex.smart.camera.panelimpl.screen.handdetect;

/**
 * A hand gesture the detector reports; cppCode is its code in the native effect engine, -1 for
 * none.
 */
public enum GestureType {
    NONE(-1, "none");

    private final int cppCode;
    private final String label;

    GestureType(int cppCode, String label) {
        this.cppCode = cppCode;
        this.label = label;
    }

    public int getCppCode() {
        return cppCode;
    }

    public String getLabel() {
        return label;
    }
}
