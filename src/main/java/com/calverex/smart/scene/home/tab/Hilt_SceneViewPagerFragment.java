/*
 * Hilt base of SceneViewPagerFragment. On attach it wraps the host context in a component context,
 * builds one FragmentComponentManager lazily under a lock, and injects the fragment once through
 * SceneViewPagerFragment_GeneratedInjector. getContext and the layout inflater hand out that
 * wrapper. View models come from Hilt's fragment factory, with extras naming this fragment as
 * owner when the caller gave none.
 */
package com.calverex.smart.scene.home.tab;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
public abstract class Hilt_SceneViewPagerFragment extends Fragment implements GeneratedComponentManagerHolder {
    public ContextWrapper componentContext;
    /**
     * Volatile so that the unlocked read in componentManager() sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Set from FragmentGetContextFix when the wrapper is built; while it is false, getContext
     * returns null whenever the host context is null.
     */
    public boolean contextFixApplied = false;
    public final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads call inject(); this flag limits injection to the first call.
     */
    public boolean injected = false;
    public void inject() {
        if (!injected) {
            injected = true;
            ((SceneViewPagerFragment_GeneratedInjector) generatedComponent()).injectSceneViewPagerFragment(UnsafeCasts.<SceneViewPagerFragment>unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With contextFixApplied true, the wrapper is returned even after the host context is
        // gone.
        if (super.getContext() == null && !contextFixApplied) {
            return null;
        } else {
            ensureContextInitialized();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
        // viewModels() of fragment-ktx 1.2 asks without creation extras: the factory gets this fragment's.
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Forwards empty extras, which the two-argument create then fills through
                // withOwner.
                return create(modelClass, CreationExtras.Empty.INSTANCE);
            }

            @Override
            public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
                // Extras with no saved state owner, such as CreationExtras.Empty, are replaced by
                // withOwner's; extras that already name an owner pass unchanged.
                return factory.create(modelClass, extras.get(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY) == null
                        ? withOwner(extras) : extras);
            }
        };
    }

    public Hilt_SceneViewPagerFragment() {
        super();
        // As fragment 1.5 does on construction, so that view models can have a saved state handle.
        SavedStateHandleSupport.enableSavedStateHandles(this);
    }

    // What fragment 1.5 and later hand a view model factory; fragment 1.3 gives no saved state owner.
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return withOwner(CreationExtras.Empty.INSTANCE);
    }

    /**
     * Copies base, then adds the application only when attached, since requireActivity would throw
     * otherwise. It also sets this fragment as both owners and adds its arguments when they are
     * non-null.
     */
    private CreationExtras withOwner(CreationExtras base) {
        MutableCreationExtras extras = new MutableCreationExtras(base);
        if (getActivity() != null) {
            extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, requireActivity().getApplication());
        }
        extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
        if (getArguments() != null) {
            extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getArguments());
        }
        return extras;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        // super runs first so that super.getContext() is set before the wrapper is built from it,
        // and the wrapper exists before injection.
        super.onAttach(context);
        ensureContextInitialized();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views that this fragment inflates get the component wrapper as their context.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    private void ensureContextInitialized() {
        // Built once; a later attach reuses it, and onAttach(Activity) checks that it belongs to
        // the same activity.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixApplied = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            // Double-checked locking: concurrent first calls still create just one manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // A wrapper from an earlier attach must come from this same activity, or this check fails
        // with the message below.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextInitialized();
        inject();
    }
}
