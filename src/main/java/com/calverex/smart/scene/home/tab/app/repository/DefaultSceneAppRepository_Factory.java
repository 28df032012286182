/*
 * Each get() call creates a DefaultSceneAppRepository around a data source taken from
 * sourceProvider; newInstance lets a caller pass the source directly.
 */
package com.calverex.smart.scene.home.tab.app.repository;

import com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultSceneAppRepository_Factory implements Factory<DefaultSceneAppRepository> {
  /**
   * Must be assigned before get() runs.
   */
  public Provider<ISceneAppDataSource> sourceProvider;

  @Override
  public DefaultSceneAppRepository get() {
    return newInstance(sourceProvider.get());
  }

  public static DefaultSceneAppRepository newInstance(ISceneAppDataSource source) {
    return new DefaultSceneAppRepository(source);
  }
}
