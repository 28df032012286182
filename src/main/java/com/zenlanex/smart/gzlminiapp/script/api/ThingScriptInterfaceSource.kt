package com.zenlanex.smart.gzlminiapp.script.api

/**
 * Whether a script context was made for the call or an existing one was reused.
 */
enum class ThingScriptInterfaceSource {
    CREATED,
    REUSED
}
