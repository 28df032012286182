// Stand-in for the maker's camera SDK: what the camera core was built with.
package com.calverex.smart.android.camera.sdk.api;

public interface ICameraBuilder {
    ICameraStatEvent getStatEvent();
}
