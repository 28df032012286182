/*
 * Three add states of a launcher component: not added, added and hidden.
 */
package com.calverex.smart.earphone.enhance.api.enums.component

enum class ComponentAddState {
    NOT_ADDED,
    ADDED,
    HIDE_ADD
}
