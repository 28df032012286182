/*
 * Callbacks a plugin receives as its container pauses, resumes or is destroyed, or gets an
 * activity or permission result.
 */
package com.calverex.android.universal.base;

import android.content.Intent;

/**
 * Container lifecycle a plugin follows.
 */
public interface ITUNIActivityCallback {

    void onContainerPause();

    void onContainerResume();

    void onContainerDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The default does nothing, so a plugin needs to override it only when it handles permission
     * results.
     */
    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
