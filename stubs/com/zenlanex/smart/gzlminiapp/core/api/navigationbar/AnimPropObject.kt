// Stand-in for the mini app engine: the animation a navigation bar colour change asks for.
package com.zenlanex.smart.gzlminiapp.core.api.navigationbar

data class AnimPropObject(val duration: Long = 0L, val timingFunc: String? = null)
