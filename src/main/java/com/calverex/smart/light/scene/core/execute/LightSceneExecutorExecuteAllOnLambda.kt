package com.calverex.smart.light.scene.core.execute

/**
 * lambda in LightSceneExecutor::executeAllOn
 */
internal object LightSceneExecutorExecuteAllOnLambda : Function1<Int?,Unit> {
    /**
     * The result code is ignored, so all-on has no follow-up.
     */
    override fun invoke(code: Int?) {
        // do nothing
    }
}
