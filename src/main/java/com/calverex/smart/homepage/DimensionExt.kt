/*
 * Reads a dimension resource, unrounded as a Float, from the application's resources.
 */
package com.calverex.smart.homepage

import androidx.annotation.DimenRes
import com.calverex.smart.api.MicroContext

fun getDimension(@DimenRes resId: Int): Float = MicroContext.getApplication().resources.getDimension(resId)
