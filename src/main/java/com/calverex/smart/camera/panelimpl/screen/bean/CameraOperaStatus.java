package com.calverex.smart.camera.panelimpl.screen.bean;

/**
 * Whether a camera control may be used now (enable), its state (result), and the error of the
 * last attempt to change it.
 */
public class CameraOperaStatus {
    private boolean enable;
    private boolean result;
    private int errorCode;

    public boolean getEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean getResult() { return result; }
    public void setResult(boolean result) { this.result = result; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
}
