// Stand-in for the family SDK's member data callback.
package com.calverex.smart.family.callback;

public interface IFamilyMemberDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
