/*
 * Builds ServiceMessageDetailActivity from a ServiceMessageBean passed as the messageDetail extra
 * and checks the handled-alarm view. Every TextView under the content layout is gathered by a
 * recursive walk, so the checks don't depend on which row holds which value. The image list is
 * then laid out so its rows bind. Tapping the second image must start ServiceMessageImageActivity
 * with that index and all image URLs.
 */
package com.calverex.security.vas.message

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sample.R
import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import com.calverex.security.vas.message.ui.ServiceMessageDetailActivity
import com.calverex.security.vas.message.ui.ServiceMessageImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceMessageDetailActivityTest {

    /** A handled alarm's message shows how it was handled, the dispatch and the receiver's feedback; an image opens the image page at it. */
    @Test
    fun detailShowsTheMessageAndOpensItsImages() {
        val message = ServiceMessageBean().apply {
            // handleType 2 is the value this test ties to the on-site text and icon checked below.
            handleType = 2
            homeName = "Lake House"
            floor = 3
            address = "1 Lake Road"
            contacts = listOf("Ann 5550100", "Bob 5550101")
            dispatcher = "Centre 7"
            receiver = "Guard 12"
            feedback = "All clear"
            receiverImages = listOf("https://example.com/a.jpg", "https://example.com/b.jpg")
        }
        val page = Robolectric.buildActivity(ServiceMessageDetailActivity::class.java,
            Intent().putExtra("messageDetail", message)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Guard sent on site", page.findViewById<TextView>(R.id.handle_type_text).text.toString())
        // createdFromResId checks which resource the drawable was loaded from, not how it looks.
        assertEquals(R.drawable.vas_alarm_handle_on_site,
            shadowOf(page.findViewById<ImageView>(R.id.handle_type_icon).drawable).createdFromResId)
        val content = page.findViewById<LinearLayout>(R.id.content_layout)
        val texts = ArrayList<String>()
        // Local recursive helper that records each TextView's text and descends into each
        // ViewGroup, in child order.
        fun collect(view: android.view.View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(content)
        assertTrue(texts.contains("Lake House"))
        assertTrue(texts.contains(page.getString(R.string.format_floor, 3)))
        // The two contacts are shown as one text joined by a newline, not as separate views.
        assertTrue(texts.contains("Ann 5550100\nBob 5550101"))
        assertTrue(texts.contains("All clear"))
        // startsWith lets the check pass whatever text follows the receiver's name.
        assertTrue(texts.any { it.startsWith("Completed by Guard 12") })

        val images = page.findViewById<RecyclerView>(R.id.image_list)
        // measure(0, 0) passes unspecified specs, and layout then gives the list a 900 by 600 box
        // so rows for both images bind before position 1 is looked up.
        images.measure(0, 0)
        images.layout(0, 0, 900, 600)
        images.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.message_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(ServiceMessageImageActivity::class.java.name, opened.component!!.className)
        // The extra defaults to -1 here, so a missing index fails rather than passing as 0.
        assertEquals(1, opened.getIntExtra("imageIndex", -1))
        assertEquals(2, opened.getStringArrayExtra("imageUrls")!!.size)
    }
}
