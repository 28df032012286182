// Stand-in for the mini app engine: what an entrance check does next.
package com.zenlanex.smart.gzlminiapp.core.check

enum class CheckAction { SUCCESS, WAITING, FAIL }
