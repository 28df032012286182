package com.calverex.smart.familylist.api;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.api.service.MicroService;

// Abstract service interface exposed to other modules for displaying the family list popup.
public abstract class AbsFamilyListService extends MicroService {
    // Shows the family list popup, using the given activity and anchor view.
    public abstract void show(Activity activity, View anchorView);

    // Shows the family list popup with an option to hide the manager button.
    public abstract void showWithHideFlag(Activity activity, boolean hideManager, View anchorView);

    /**
     * Re-declared abstract so every implementation must supply its own teardown of whatever the
     * popup holds.
     */
    @Override
    public abstract void onDestroy();

}
