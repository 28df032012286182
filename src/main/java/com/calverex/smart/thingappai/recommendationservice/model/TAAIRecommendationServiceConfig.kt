package com.calverex.smart.thingappai.recommendationservice.model

/** Settings of the recommendation engine; a refresh works on a copy. */
data class TAAIRecommendationServiceConfig(
    var cacheEnabled: Boolean = true,
    var engineType: String = "tflite",
    var refreshIntervalMs: Long = 60 * 60 * 1000L,
    var featureFlags: Map<String, Boolean> = emptyMap(),
    var debugEnabled: Boolean = false,
    var timeoutMs: Long = 10_000L,
    var logEnabled: Boolean = true,
    var modelPath: String? = null,
    var maxCandidates: Int = 50,
    var scoreThreshold: Float = 0.5f,
)
