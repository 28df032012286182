// Stand-in for the maker's JS bridge: hears the lifecycle of the page that hosts the web view.
package com.calverex.smart.jsbridge.base;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostStop();

    void onHostDestroy();
}
