/*
 * Finds or attaches a tagged permission fragment on an activity and forwards permission requests
 * to it. A FragmentActivity gets a PermissionFragment from the support fragment manager, and any
 * other activity gets a PermissionFragmentHolder from the platform fragment manager. The
 * constructor only picks the branch; the lookup or add happens on the first requestPermissions
 * call, and the Lazy caches the instance for later calls. Each Lazy get is synchronized, so two
 * threads racing on the first call cannot create two fragments through the same helper.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.fragment;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calverex.smart.android.common.utils.L;

public class PermissionFragmentHelp {

    /**
     * The constructor sets exactly one of fragmentLazy and holderLazy.
     */
    private Lazy<PermissionFragment> fragmentLazy;

    private Lazy<PermissionFragmentHolder> holderLazy;
    public static final String TAG = "tuniblepairingmanager_" + PermissionFragmentHelp.class.getSimpleName();

    public interface Lazy<V> {
        V get();
    }

    public PermissionFragmentHelp(@NonNull Activity activity) {
        if (activity instanceof FragmentActivity) {
            L.i(TAG, "create permission help in FragmentActivity");
            this.fragmentLazy = lazyFragment(((FragmentActivity) activity).getSupportFragmentManager());
        } else {
            L.i(TAG, "create permission help in Activity");
            this.holderLazy = lazyHolder(activity.getFragmentManager());
        }
    }

    private PermissionFragment getOrCreateFragment(@NonNull FragmentManager fragmentManager) {
        // Looking up by tag lets separate helpers on the same activity share one fragment instead
        // of adding another.
        PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
        if (permissionFragment == null) {
            permissionFragment = new PermissionFragment();
            // On a destroyed manager the new fragment is returned without being added.
            if (!fragmentManager.isDestroyed()) {
                // Committing now means the fragment is attached when this returns, and allowing
                // state loss avoids an exception when the activity state is already saved.
                fragmentManager.beginTransaction().add(permissionFragment, TAG).commitNowAllowingStateLoss();
            } else {
                L.i(TAG, "fragmentManager isDestroyed");
            }
        }
        return permissionFragment;
    }

    private PermissionFragmentHolder getOrCreateHolder(@NonNull android.app.FragmentManager fragmentManager) {
        PermissionFragmentHolder permissionFragmentHolder = (PermissionFragmentHolder) fragmentManager.findFragmentByTag(TAG);
        if (permissionFragmentHolder == null) {
            permissionFragmentHolder = new PermissionFragmentHolder();
            if (!fragmentManager.isDestroyed()) {
                fragmentManager.beginTransaction().add(permissionFragmentHolder, TAG).commit();
                // commit alone is asynchronous; running the pending transactions attaches the
                // holder before askPermissions is called on it.
                fragmentManager.executePendingTransactions();
            } else {
                L.i(TAG, "fragmentManager isDestroyed");
            }
        }
        return permissionFragmentHolder;
    }

    private Lazy<PermissionFragment> lazyFragment(@NonNull final FragmentManager fragmentManager) {
        return new Lazy<PermissionFragment>() {

            private PermissionFragment instance;

            @Override
            public synchronized PermissionFragment get() {
                if (this.instance == null) {
                    this.instance = PermissionFragmentHelp.this.getOrCreateFragment(fragmentManager);
                }
                return this.instance;
            }
        };
    }

    private Lazy<PermissionFragmentHolder> lazyHolder(@NonNull final android.app.FragmentManager fragmentManager) {
        return new Lazy<PermissionFragmentHolder>() {

            private PermissionFragmentHolder instance;

            @Override
            public synchronized PermissionFragmentHolder get() {
                if (this.instance == null) {
                    this.instance = PermissionFragmentHelp.this.getOrCreateHolder(fragmentManager);
                }
                return this.instance;
            }
        };
    }

    public void requestPermissions(String[] permissions, PermissionCallback permissionCallback) {
        Lazy<PermissionFragment> lazy = this.fragmentLazy;
        // The support-fragment path is tried first; if neither field were set, the request would
        // be dropped without any callback.
        if (lazy != null) {
            lazy.get().askPermissions(permissions, permissionCallback);
            return;
        }
        Lazy<PermissionFragmentHolder> holder = this.holderLazy;
        if (holder != null) {
            holder.get().askPermissions(permissions, permissionCallback);
        }
    }
}
