/*
 * The result of a camera preview; HomeCameraManager starts at NONE until a caller sets it.
 */
package com.calverex.smart.homearmed.camera.bean;

public enum HomeCameraPreviewStatus {
    NONE, SUCCESS, FAIL
}
