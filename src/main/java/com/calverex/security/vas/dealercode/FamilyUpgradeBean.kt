package com.calverex.security.vas.dealercode

/**
 * Whether the home was upgraded to a security home after its dealer was bound.
 */
class FamilyUpgradeBean {
    var isHasUpgraded: Boolean = false
}
