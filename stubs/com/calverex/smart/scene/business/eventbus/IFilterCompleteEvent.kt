// Stand-in for the scene business library's receiver of FilterCompleteModel events.
package com.calverex.smart.scene.business.eventbus

interface IFilterCompleteEvent {
    fun onEvent(completeModel: FilterCompleteModel)
}
