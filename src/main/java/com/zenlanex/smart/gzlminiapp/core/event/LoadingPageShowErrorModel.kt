package com.zenlanex.smart.gzlminiapp.core.event

import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult

/**
 * A failed launch of [miniAppId] (running under [extraId]) and the check's result.
 */
data class LoadingPageShowErrorModel(val miniAppId: String?, val extraId: String?, val checkResult: GZLCheckResult<Any>)
