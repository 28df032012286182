// Stand-in for the maker's camera SDK result callback.
package com.calverex.smart.camera;

public interface ICameraResultCallback<T> {
    void onCallback(T result);
}
