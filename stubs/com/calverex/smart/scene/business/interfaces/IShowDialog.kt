// Stand-in for the scene business library's deferred dialog: the caller decides when it shows.
package com.calverex.smart.scene.business.interfaces

fun interface IShowDialog {
    fun show()
}
