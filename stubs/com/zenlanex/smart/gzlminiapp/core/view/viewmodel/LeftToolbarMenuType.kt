// Stand-in for the mini app engine: what the navigation bar shows at its left.
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

enum class LeftToolbarMenuType { NULL, BACK, HOME }
