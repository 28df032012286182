/*
 * Pairs a model's input specs with its output specs.
 */
package com.calverex.smart.thingappai

data class ModelInputSchema(
    val inputs: List<InputSpec>,
    val outputs: List<OutputSpec>
)
