// Stand-in for the scene business library's event: the home's toolbar head (relation id, home name) changed.
package com.calverex.smart.scene.business.eventbus

data class ToolBarHeadModel(val relationPair: Pair<Long, String?>)
