/*
 * These are the list entries for the colour and icon pickers; selected may be null.
 */
package com.calverex.smart.scene.construct.extension

data class PaletteData(val color: String, val selected: Boolean? = false)

data class IconData(val imageUri: String, val selected: Boolean? = false)
