package com.calverex.smart.thingappai.recommendationservice.inference

import com.calverex.smart.thingappai.recommendationservice.model.TAAIActionDPDetail

/** One action that may be recommended, with the feature map the model scores. */
class TAAIInferenceCandidate(
    private val actionId: String,
    private val target: String,
    private val detail: List<TAAIActionDPDetail>,
    private val features: Map<String, Any>,
) {
    fun actionId(): String = actionId

    fun target(): String = target

    fun detail(): List<TAAIActionDPDetail> = detail

    fun features(): Map<String, Any> = features
}
