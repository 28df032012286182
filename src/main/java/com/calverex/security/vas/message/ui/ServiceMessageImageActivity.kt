/*
 * Shows a row of images in a swipeable pager, taking the URLs from the "imageUrls" string-array
 * extra and the first page from the "imageIndex" extra. initViews sets up the toolbar's back
 * button and builds the pager. ImageAdapter inflates one SimpleDraweeView per page and loads its
 * URL.
 */
package com.calverex.security.vas.message.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.stencil.base.activity.BaseActivity

class ServiceMessageImageActivity : BaseActivity() {

    companion object {}

    private val viewCache = mutableMapOf<Int, View>()

    override fun getPageName() = ServiceMessageImageActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_service_message_image)

        initViews()
    }

    private fun initViews() {
        findViewCached<ActivityToolBar>(R.id.toolbar)!!.run {
            setLeftImageRes(R.drawable.ic_image_viewer_back)
            setLeftImageOnClickListener { finish() }
            setRightText("")
        }

        findViewCached<ViewPager>(R.id.image_pager)!!.run {
            val imageUrls = getImageUrls(intent)
            adapter = ImageAdapter(imageUrls)
            currentItem = getImageIndex(intent)
        }
    }

    /**
     * A null URL array gives zero pages, so the pager shows nothing.
     */
    class ImageAdapter(val imageUrls: Array<String>?) : PagerAdapter() {
        override fun getCount(): Int {
            return imageUrls?.size ?: 0
        }

        override fun isViewFromObject(
            view: View,
            obj: Any
        ): Boolean {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough to match a view to its page.
            return view === obj
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(
                R.layout.item_message_image_page,
                container,
                false
            ) as SimpleDraweeView

            // The inflated page is added to the container and also returned, so destroyItem can
            // remove that same view.
            view.setImageURI(imageUrls?.get(position))

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Caches only views that were found, so a missing id is searched again on each call.
     */
    private fun <T : View> findViewCached(id: Int): T? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById<T>(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v as? T
    }

    private fun getImageUrls(intent: Intent) = intent.getStringArrayExtra("imageUrls")

    /**
     * Defaults to -1 when the launching intent has no "imageIndex" extra.
     */
    private fun getImageIndex(intent: Intent) = intent.getIntExtra("imageIndex", -1)
}
