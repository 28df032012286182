/*
 * Declares the entry point that injects SmartApplication; SingletonC implements it, and
 * Hilt_SmartApplication calls it once, before super.onCreate.
 */
package com.smart.app;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SmartApplication.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface SmartApplication_GeneratedInjector {
  void injectSmartApplication(SmartApplication smartApplication);
}
