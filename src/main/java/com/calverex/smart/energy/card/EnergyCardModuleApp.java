/*
 * Adds a ConowLargeDeviceCard to an AbsHomeAdvCardService for as long as each observed fragment
 * lives. Nothing happens until invokeEvent receives the path "home_card_custom_initialized". It
 * then looks up the service through MicroServiceManager and, if the service is found, registers
 * lifecycleObserver with it. The observer reads the shared homeAdvCardService field, adding a card
 * in onCreate and removing it in onDestroy, so its callbacks do nothing while that field is still
 * null.
 */
package com.calverex.smart.energy.card;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.energy.card.card.ConowLargeDeviceCard;
import com.calverex.smart.energy.card.utils.LogTagExtKt;
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService;

public class EnergyCardModuleApp extends ModuleApp {
    public AbsHomeAdvCardService homeAdvCardService;

    public final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        // Holds only the card built by the latest onCreate; onDestroy uses this reference to
        // remove it.
        public ConowLargeDeviceCard currentCard;

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            L.i(EnergyCardModuleApp.TAG, "onFragmentOnCreate");
            if (EnergyCardModuleApp.this.homeAdvCardService != null) {
                // The owner is cast to Fragment, so the observer only works for fragment
                // lifecycles; any other owner throws ClassCastException here.
                FragmentActivity activity = ((Fragment) owner).requireActivity();
                this.currentCard = new ConowLargeDeviceCard(activity, (Fragment) owner);
                EnergyCardModuleApp.this.homeAdvCardService.addUiCard(this.currentCard);
            }
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            L.i(EnergyCardModuleApp.TAG, "onFragmentOnDestroy");
            // currentCard stays null when onCreate ran before the service was found, and in that
            // case there is nothing to remove.
            if (EnergyCardModuleApp.this.homeAdvCardService != null && this.currentCard != null) {
                EnergyCardModuleApp.this.homeAdvCardService.removeUiCard(this.currentCard);
            }
            // Cleared even when no removal happened, so a later onDestroy cannot remove the same
            // card a second time.
            this.currentCard = null;
        }
    };
    public static final String TAG = LogTagExtKt.logTagOf(EnergyCardModuleApp.class);

    @Override
    public void invokeEvent(String path, Bundle bundle) {
        if (TextUtils.equals("home_card_custom_initialized", path)) {
            L.i(TAG, "invokeEvent home_card_custom_initialized");
            // The service is looked up by its fully qualified class name; a null result skips
            // registration, and the observer then never fires.
            this.homeAdvCardService = (AbsHomeAdvCardService) MicroServiceManager.getInstance().findServiceByName(AbsHomeAdvCardService.class.getName());
            if (this.homeAdvCardService != null) {
                L.i(TAG, "invokeEvent registerLifecycleListener");
                this.homeAdvCardService.registerLifecycleListener(this.lifecycleObserver);
            }
        }
    }

    /**
     * Ignores every route; this module only reacts to invokeEvent.
     */
    @Override
    public void route(Context context, String path, Bundle bundle, int requestCode) {
    }
}
