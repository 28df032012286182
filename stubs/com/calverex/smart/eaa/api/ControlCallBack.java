// Stand-in for the accessibility (eaa) API's control callback.
package com.calverex.smart.eaa.api;

public interface ControlCallBack {
    void onSuccess(String result);
}
