/*
 * Called when an app-language upload has finished; it carries no result.
 */
package com.calverex.smart.multilingual.bean;

public interface UploadAppLanguageCallback {
    void onFinish();
}
