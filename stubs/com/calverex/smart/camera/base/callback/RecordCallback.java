// Stand-in for the maker's camera base library: the answer to "a local recording may be running", continue with it or stop it first.
package com.calverex.smart.camera.base.callback;

public class RecordCallback {
    public void onContinue() {
    }

    public void onStop() {
    }
}
