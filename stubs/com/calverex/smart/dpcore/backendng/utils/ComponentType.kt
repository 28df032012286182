// Stand-in for the maker's dynamic page container library: kinds of component description.
package com.calverex.smart.dpcore.backendng.utils

enum class ComponentType {
    UI_COMPONENT,
    DATA_COMPONENT
}
