/*
 * Returns the view model's current hasDatapoints answer on every invocation.
 */
package com.calverex.smart.scene.device.datapoint

internal class DatapointsAvailableCheckerB(private val model: ActionDatapointListViewModel) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return model.hasDatapoints()
    }
}
