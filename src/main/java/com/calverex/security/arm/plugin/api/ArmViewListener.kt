package com.calverex.security.arm.plugin.api

/**
 * Told of what the user does on an arm view.
 */
interface ArmViewListener
