package com.calverex.smart.auto.page.track.api.eum

/**
 * Whether a page, and by default its child views, is tracked.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Track(val enabled: Boolean = true, val childrenDefaultEnabled: Boolean = true)
