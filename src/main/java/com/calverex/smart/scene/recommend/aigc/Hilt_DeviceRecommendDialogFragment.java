/*
 * Base dialog fragment that wires DeviceRecommendDialogFragment into Hilt. Attaching creates a
 * component context wrapper and injects the fragment once through a lazily built
 * FragmentComponentManager. getContext and inflated views then see that wrapper. The view model
 * factory and creation extras are adjusted so view models receive the activity's application, this
 * fragment as saved-state and store owner, and its arguments.
 */
package com.calverex.smart.scene.recommend.aigc;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.DialogFragment;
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

public abstract class Hilt_DeviceRecommendDialogFragment extends DialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Built once by componentManager using double-checked locking on componentLock; volatile so
   * other threads see the finished object.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set before injecting, so repeated onAttach calls (both overloads may run) inject only once,
   * and a failed injection is not retried.
   */
  public boolean injected = false;

  // Injects the fragment's dependencies once.
  public void inject() {
    if (!injected) {
      injected = true;
      ((DeviceRecommendDialogFragment_GeneratedInjector) generatedComponent()).injectDeviceRecommendDialogFragment((DeviceRecommendDialogFragment) UnsafeCasts.<DeviceRecommendDialogFragment>unsafeCast(this));
    }
  }

  public ContextWrapper componentContext;

  public boolean contextFixed = false;

  /**
   * Creates the wrapper once from the base context, and later attaches reuse it. contextFixed
   * records whether the get-context fix is disabled, which decides what getContext returns after
   * detach.
   */
  private void ensureComponentContext() {
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // When detached (base context null), this returns null unless the fix is disabled; in that
    // case the earlier wrapper is still returned.
    if (super.getContext() == null && !contextFixed) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A fragment reattached to a different activity fails this check, since the existing wrapper
    // still points at the old activity.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  /**
   * Wraps the inflater so that views inflated by this fragment see the Hilt component context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory creates Hilt view models and falls back to the fragment's default
    // factory for all others.
    ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    // viewModels() of fragment-ktx 1.2 asks without creation extras: the factory gets this fragment's.
    return new ViewModelProvider.Factory() {
      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
        return create(modelClass, CreationExtras.Empty.INSTANCE);
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        // Extras without a saved-state owner, such as CreationExtras.Empty from the one-argument
        // create, are rebuilt by withOwner; extras that already name an owner pass through
        // unchanged.
        return factory.create(modelClass, extras.get(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY) == null
            ? withOwner(extras) : extras);
      }
    };
  }

  public Hilt_DeviceRecommendDialogFragment() {
    super();
    // As fragment 1.5 does on construction, so that view models can have a saved state handle.
    SavedStateHandleSupport.enableSavedStateHandles(this);
  }

  // What fragment 1.5 and later hand a view model factory; fragment 1.3 gives no saved state owner.
  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return withOwner(CreationExtras.Empty.INSTANCE);
  }

  private CreationExtras withOwner(CreationExtras base) {
    MutableCreationExtras extras = new MutableCreationExtras(base);
    // The application is added only while the fragment is attached to an activity, because
    // requireActivity would throw otherwise.
    if (getActivity() != null) {
      extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, requireActivity().getApplication());
    }
    // This fragment acts as both saved-state registry owner and view model store owner, so
    // SavedStateHandle-based view models keep their state with it.
    extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
    extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
    // Arguments, when present, become the default values for a view model's SavedStateHandle.
    if (getArguments() != null) {
      extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getArguments());
    }
    return extras;
  }
}
