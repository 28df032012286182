package com.calverex.smart.homepage.light.device

/**
 * The TV quick-control dialog has no switch page; the more dialog was shown instead.
 */
class EmptyTvShortcutException : IllegalStateException("no switch page for the TV dialog")
