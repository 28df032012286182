// Stand-in for the family SDK's member request callback without data.
package com.calverex.smart.family.callback;

public interface IFamilyMemberResultCallback {
    void onSuccess();

    void onError(String errorCode, String errorMessage);
}
