// Stand-in for the mini app engine: the transition a page opens with.
package com.zenlanex.smart.gzlminiapp.core.view

enum class AnimType { navigatorTo, slideInBottom }
