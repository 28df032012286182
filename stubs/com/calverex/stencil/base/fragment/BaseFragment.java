// Stand-in for the maker's stencil base fragment (UI kit base library): page name, toolbar and toasts.
package com.calverex.stencil.base.fragment;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.stencil.utils.ActivityUtils;

public class BaseFragment extends Fragment {
    protected Toolbar mToolBar;

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Finds the fragment's toolbar (id toolbar) in its root view. */
    public void initToolbar(View rootView) {
        View view = rootView == null ? null : rootView.findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            mToolBar = (Toolbar) view;
        }
    }

    public void setTitle(String title) {
        if (mToolBar != null) {
            mToolBar.setTitle(title);
        }
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public void showToast(String message) {
        if (getContext() != null) {
            ThingToast.showToast(getContext(), message);
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            ActivityUtils.finishActivity(activity);
        }
    }
}
