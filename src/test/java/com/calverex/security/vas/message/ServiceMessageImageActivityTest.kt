/*
 * Starts ServiceMessageImageActivity with the same two extras the detail page sends, imageUrls and
 * imageIndex. It then checks that the pager's adapter holds one page per URL and opens on the
 * given index.
 */
package com.calverex.security.vas.message

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.calverex.security.vas.R
import com.calverex.security.vas.message.ui.ServiceMessageImageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceMessageImageActivityTest {

    /** The viewer pages through the message's images, starting at the one tapped. */
    @Test
    fun pagesThroughImagesFromTappedOne() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ServiceMessageImageActivity::class.java)
            .putExtra("imageUrls", arrayOf("https://img.example/a.jpg", "https://img.example/b.jpg"))
            .putExtra("imageIndex", 1)
        val activity = Robolectric.buildActivity(ServiceMessageImageActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.image_pager)
        assertEquals(2, pager.adapter!!.count)
        // Index 1 with two URLs lands on the last page; the pager is read right after setup,
        // without idling the looper.
        assertEquals(1, pager.currentItem)
    }
}
