package com.calverex.smart.light.scene.core.execute

/**
 * lambda of [LightSceneExecutor.executeNormal]
 */
internal object LightSceneExecutorExecuteNormalLambda : (Int?) -> Unit {
    /**
     * The result code is ignored, so normal execution has no completion step.
     */
    override operator fun invoke(code: Int?) {
        // do nothing
    }
}
