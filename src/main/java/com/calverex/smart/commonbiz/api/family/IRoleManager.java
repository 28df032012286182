package com.calverex.smart.commonbiz.api.family;

import android.app.Activity;
import android.os.Bundle;

public interface IRoleManager {
    boolean isGuest();

    int getHomeCount();

    void openFamilyManagePage(Activity activity, Bundle extras);
}
