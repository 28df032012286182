// Stand-in for the scene business library's receiver of ToolBarHeadModel events.
package com.calverex.smart.scene.business.eventbus

interface ToolBarHeadEvent {
    fun onEvent(event: ToolBarHeadModel)
}
