/*
 * A base tab getter with no indicator view, no immersive mode and no-op enter and leave; it keeps
 * the fragment last passed to updateCurrentFragment, and subclasses still supply getFragment.
 */
package com.calverex.smart.api.tab;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseTabWidget implements ITabGetter {

    /**
     * Null until updateCurrentFragment is first called.
     */
    private Fragment currentFragment;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public View getIndicatorView(Context context) {
        return null;
    }

    @Override
    public boolean immersive() {
        return false;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void updateCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }
}
