// Stands in for the UI kit's icon font: the maker's font is not shipped, so a glyph is kept as the view's description.
package com.calverex.smart.uibizcomponents.iconfonts

import android.widget.TextView

fun applyIconfont(view: TextView, fontName: String, glyph: String) {
    view.contentDescription = glyph
    view.tag = fontName
}
