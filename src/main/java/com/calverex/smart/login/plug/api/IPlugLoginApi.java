package com.calverex.smart.login.plug.api;

import android.content.Context;

public interface IPlugLoginApi {
    boolean isAnonymousLogin();

    void logout(Context context);

    void gotoModifyPassword(Context context, String account);

    void gotoCompleteUserInformation(Context context);

    void exitExperience(Context context);

    /** Whether the signed-in user must bind a mobile number and the dialog may be shown now. */
    boolean isSupportForceBindMobile();

    void showBindMobileDialog(Context context, IBindMobileDialogCallback callback);
}
