/*
 * Qualifier that marks the IO dispatcher binding; BINARY retention keeps it in class files.
 */
package com.calverex.smart.scene.core.di

import javax.inject.Qualifier

@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class IoDispatcher
