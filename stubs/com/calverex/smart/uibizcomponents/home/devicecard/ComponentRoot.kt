// Stand-in for the UI kit's device card set-up: marks a component root as ready once.
package com.calverex.smart.uibizcomponents.home.devicecard

import com.calverex.smart.uibizcomponents.external.ComponentBaseRoot

fun initComponentRoot(root: ComponentBaseRoot<*>) {
    if (!root.isInitialized) {
        root.isInitialized = true
    }
}
