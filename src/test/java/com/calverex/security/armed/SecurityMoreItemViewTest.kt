/*
 * Builds SecurityMoreItemView straight from an attribute set, as inflation from a layout would,
 * and checks that the title attribute and the string from setTagStr land in the item's two text
 * views.
 */
package com.calverex.security.armed

import android.widget.TextView
import com.calverex.sample.R
import com.calverex.security.armed.widget.SecurityMoreItemView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurityMoreItemViewTest {

    /** The item shows the title its layout gives it, and the tag set on it. */
    @Test
    fun showsTitleFromAttributesAndTag() {
        // buildAttributeSet supplies the custom attribute the view reads when it is constructed,
        // so no layout file is needed.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.securityMoreTitle, "Arm mode")
            .build()
        val view = SecurityMoreItemView(RuntimeEnvironment.getApplication(), attrs)
        view.setTagStr("Away")

        assertEquals("Arm mode", view.findViewById<TextView>(R.id.Z0).text.toString())
        assertEquals("Away", view.findViewById<TextView>(R.id.c1).text.toString())
    }
}
