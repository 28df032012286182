package com.calverex.smart.light.scene.core.execute

/**
 * lambda of LightSceneExecutor::executeAllOff
 */
internal object LightSceneExecutorExecuteAllOffLambda : (Int?) -> Unit {
    /**
     * The result code is ignored, so all-off has no completion step.
     */
    override fun invoke(code: Int?) {
        // do nothing
    }
}
