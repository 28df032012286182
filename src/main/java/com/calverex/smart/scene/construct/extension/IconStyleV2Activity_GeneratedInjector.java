/*
 * A Hilt entry point installed in the activity component. Hilt_IconStyleV2Activity casts its
 * generated component to this type and calls the method to inject fields.
 */
package com.calverex.smart.scene.construct.extension;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IconStyleV2Activity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IconStyleV2Activity_GeneratedInjector {
  void injectIconStyleV2Activity(IconStyleV2Activity iconStyleV2Activity);
}
