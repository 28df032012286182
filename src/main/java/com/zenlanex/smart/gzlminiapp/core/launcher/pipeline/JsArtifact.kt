package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

/**
 * Something a launch loads into the JS service environment: one or more scripts.
 */
interface JsArtifact {
    fun getLoadables(pipeline: JsPipeline): List<JsLoadable>

    fun onLoaded(pipeline: JsPipeline) {
    }
}

/**
 * An artifact loaded at most once per pipeline, whichever instance asks.
 */
interface SingleJsArtifact : JsArtifact

/**
 * One script; a pipeline loads equal loadables once.
 */
data class JsLoadable(val tag: String, val script: String?)
