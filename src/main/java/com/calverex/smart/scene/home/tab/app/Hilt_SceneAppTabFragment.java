/*
 * Makes SceneAppTabFragment work with a Hilt fragment component. On attach it wraps the host
 * context, records whether the get-context fix is disabled, and injects the fragment once through
 * the component that componentManager() creates lazily. getContext() and the layout inflater both
 * hand out wrappers tied to this fragment, so lookups through them reach its component. View
 * models are built through Hilt's fragment factory, with creation extras that name this fragment
 * as the saved-state and view model store owner.
 */
package com.calverex.smart.scene.home.tab.app;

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

/**
 * SceneAppTabFragment 的 Hilt 生成父类。
 */
public abstract class Hilt_SceneAppTabFragment extends Fragment implements GeneratedComponentManagerHolder {

    /**
     * Hilt 相关上下文与组件管理器。
     */
    public ContextWrapper componentContext;
    /**
     * Created at most once by componentManager(); volatile so that the unlocked first null check
     * sees a fully built instance made on another thread.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Set from FragmentGetContextFix.isFragmentGetContextFixDisabled when the wrapper is built;
     * when true, getContext() keeps returning the wrapper even after super.getContext() goes back
     * to null.
     */
    public boolean contextFixApplied = false;
    public final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads call inject() during one attach, and this flag makes only the first
     * call inject.
     */
    public boolean injected = false;

    /**
     * 执行 Hilt 注入。
     */
    public void inject() {
        if (!injected) {
            // Set before the injector runs, so a nested inject() call made during injection does
            // nothing.
            injected = true;
            ((SceneAppTabFragment_GeneratedInjector) generatedComponent()).injectSceneAppTabFragment(UnsafeCasts.<SceneAppTabFragment>unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach, and after detach when the flag is false; otherwise the
        // wrapper is built on first use and then reused.
        if (super.getContext() == null && !contextFixApplied) {
            return null;
        } else {
            ensureContextInitialized();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory sits over the platform default factory; the anonymous factory
        // below only adjusts the extras it passes on.
        ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
        // viewModels() of fragment-ktx 1.2 asks without creation extras: the factory gets this fragment's.
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return create(modelClass, CreationExtras.Empty.INSTANCE);
            }

            @Override
            public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
                // Extras that lack a saved-state owner, such as Empty from the one-argument
                // create, are rebuilt by withOwner; extras that already carry an owner pass
                // through unchanged.
                return factory.create(modelClass, extras.get(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY) == null
                        ? withOwner(extras) : extras);
            }
        };
    }

    public Hilt_SceneAppTabFragment() {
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
     * Copies base, then sets this fragment as both saved-state registry owner and view model store
     * owner, adds the application only when an activity is attached, and adds the arguments only
     * when present; for example, a fragment with arguments but no activity yet gets three of the
     * four keys.
     */
    private CreationExtras withOwner(CreationExtras base) {
        MutableCreationExtras extras = new MutableCreationExtras(base);
        if (getActivity() != null) {
            // getActivity() was checked just above, so requireActivity() cannot throw here.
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
        // The first call creates the component manager; the component itself comes from that
        // manager.
        return componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        // super.onAttach(context) runs first so that super.getContext() is set before the wrapper
        // is built from it.
        super.onAttach(context);
        ensureContextInitialized();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a wrapper for this fragment, so views inflated through it see
        // the fragment's component and not only the activity's.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    private void ensureContextInitialized() {
        // Builds the wrapper and flag once per instance and keeps them for every later attach;
        // onAttach(Activity) checks that a later host matches.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixApplied = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once a manager exists, and the
        // inner check stops two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        // Overridable hook; componentManager() calls it at most once per instance.
        return new FragmentComponentManager(this);
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before ensureContextInitialized so that the check compares against the wrapper from
        // any earlier attach.
        ContextWrapper wrapper = componentContext;
        // A null wrapper means a first attach and passes; a wrapper whose activity is not this one
        // makes checkState throw with the message below.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextInitialized();
        // Does nothing if onAttach(Context) has already injected.
        inject();
    }
}
