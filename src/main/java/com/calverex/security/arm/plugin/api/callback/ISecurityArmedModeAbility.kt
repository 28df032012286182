package com.calverex.security.arm.plugin.api.callback

/**
 * What the armed-mode page lends the arm plugin.
 */
interface ISecurityArmedModeAbility
