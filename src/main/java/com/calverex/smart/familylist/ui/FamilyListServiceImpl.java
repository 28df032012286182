/*
 * Exposes the family list popup as a service and hands each show request to a HomeFuncManager kept
 * per activity. Both show methods first call ensureManager, which builds a new manager when none
 * exists or when the caller passes a different activity, releasing the old one first. When the
 * activity is a LifecycleOwner, its destruction triggers onDestroy. That releases the current
 * manager's presenter and drops the reference, so the next show builds a fresh manager.
 */
package com.calverex.smart.familylist.ui;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.familylist.api.AbsFamilyListService;
import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class FamilyListServiceImpl extends AbsFamilyListService {

    public HomeFuncManager homeFuncManager;
    public boolean hideManager = false;

    @Override
    public void onDestroy() {
        // A second call finds null and does nothing, so both the lifecycle observer and a direct
        // call can run it.
        if (homeFuncManager != null) {
            homeFuncManager.releaseResources();
            homeFuncManager = null;
        }
    }

    @Override
    public void show(Activity activity, View anchorView) {
        L.i("HomeFuncManager", "try show");
        ensureManager(activity);
        homeFuncManager.show(anchorView);
    }

    @Override
    public void showWithHideFlag(Activity activity, boolean hideManager, View anchorView) {
        L.i("HomeFuncManager", "try show  isHideManager=" + hideManager);
        // Kept here and also passed to the manager, which uses it to decide the manage button's
        // visibility and the list background.
        this.hideManager = hideManager;
        ensureManager(activity);
        homeFuncManager.showFamilyList(anchorView, hideManager);
    }

    // Recreates the manager when there is none yet or it belongs to another activity.
    public final void ensureManager(Activity activity) {
        boolean needCreate;
        if (homeFuncManager == null) {
            needCreate = true;
        } else {
            needCreate = homeFuncManager.isDifferentActivity(activity);
        }
        if (needCreate) {
            if (activity instanceof LifecycleOwner) {
                LifecycleOwner activityOwner = (LifecycleOwner) activity;
                activityOwner.getLifecycle().addObserver(new SimpleLifecycleObserver() {
                    @Override
                    public void onDestroy(@NonNull LifecycleOwner owner) {
                        FamilyListServiceImpl.this.onDestroy();
                    }
                });
            }
            // Releases the manager bound to the previous activity before it is replaced.
            onDestroy();
            homeFuncManager = new HomeFuncManager(activity);
        }
    }
}
