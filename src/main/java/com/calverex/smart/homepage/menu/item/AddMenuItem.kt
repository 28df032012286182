package com.calverex.smart.homepage.menu.item

import android.graphics.drawable.Drawable

/**
 * The toolbar's add entry: its icon and the tag its clicks open.
 */
class AddMenuItem(val icon: Drawable, val tag: String)
