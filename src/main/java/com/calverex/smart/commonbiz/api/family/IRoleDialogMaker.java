package com.calverex.smart.commonbiz.api.family;

import android.content.Context;

/** Makes the dialogs the role manager shows when a member lacks the rights for an action. */
public interface IRoleDialogMaker {
    void showNoPermission(Context context);
}
