/*
 * Marker interface for the sharing model; it declares no operations.
 */
package com.calverex.smart.sharedevice.model;

public interface ISharedModel {
}
