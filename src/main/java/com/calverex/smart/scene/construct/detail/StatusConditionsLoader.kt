/*
 * Suspends while collecting statusConditionsSource, feeding each list to
 * StatusConditionsCollector.
 */
package com.calverex.smart.scene.construct.detail

internal suspend fun NormalSceneDetailViewModel.loadStatusConditions() {
    statusConditionsSource.collect(StatusConditionsCollector(this))
}
