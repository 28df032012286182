// Stand-in for the home kit's contract of a page that can tell whether it is on screen.
package com.calverex.smart.homepage.api

interface VisibleContainer {
    val isContainerVisible: Boolean
    val fragmentPageName: String
}
