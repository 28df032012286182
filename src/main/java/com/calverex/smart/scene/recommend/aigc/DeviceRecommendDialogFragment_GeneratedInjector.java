/*
 * A Hilt entry point installed in the fragment component. The component implements
 * injectDeviceRecommendDialogFragment to fill the fragment's injected members, and
 * OriginatingElement links this interface to DeviceRecommendDialogFragment.
 */
package com.calverex.smart.scene.recommend.aigc;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeviceRecommendDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DeviceRecommendDialogFragment_GeneratedInjector {
  void injectDeviceRecommendDialogFragment(DeviceRecommendDialogFragment deviceRecommendDialogFragment);
}
