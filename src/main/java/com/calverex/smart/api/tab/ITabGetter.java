package com.calverex.smart.api.tab;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * One tab of the home page, named by class in the tab config: it makes the tab's page and its
 * indicator and hears when the tab is entered or left.
 */
public interface ITabGetter {

    Fragment getFragment();

    View getIndicatorView(Context context);

    boolean immersive();

    void onEnter();

    void onLeave();

    void updateCurrentFragment(Fragment fragment);
}
