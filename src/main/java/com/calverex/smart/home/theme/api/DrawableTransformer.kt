/*
 * Narrows PropertyTransformer to nullable drawables, for themed drawable properties.
 */
package com.calverex.smart.home.theme.api

import android.graphics.drawable.Drawable

interface DrawableTransformer : PropertyTransformer<Drawable?>
