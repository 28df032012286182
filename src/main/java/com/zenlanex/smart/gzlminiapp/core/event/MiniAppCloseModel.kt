package com.zenlanex.smart.gzlminiapp.core.event

/**
 * Which mini app page ([miniAppId], at its entry [entryId]) should close.
 */
data class MiniAppCloseModel(val miniAppId: String, val entryId: String)
