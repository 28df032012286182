// Stand-in for the maker's camera SDK: answer of a dp query.
package com.calverex.smart.android.camera.sdk.callback;

public interface IQueryDpsCallback<T> {

    void onQueryDpsSuccess(String dpCode, T value);

    void onQueryDpsFail(String dpCode, String errorCode, String errorMsg);
}
