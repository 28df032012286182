// Stand-in for the scene business library's listener told when a recommendation is ready to show.
package com.calverex.smart.scene.business.interfaces

interface ILoadDataListener {
    fun onDataLoaded(operation: IShowDialog)
}
