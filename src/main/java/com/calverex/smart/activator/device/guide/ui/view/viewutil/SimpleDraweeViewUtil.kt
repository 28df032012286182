package com.calverex.smart.activator.device.guide.ui.view.viewutil

import android.view.View
import androidx.fragment.app.Fragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

object SimpleDraweeViewUtil {

    /** Plays the GIF at url in the view, width pixels wide; with no url the container is hidden. */
    fun loadGif(fragment: Fragment, container: View, gifView: SimpleDraweeView, url: String?, width: Int) {
        if (url.isNullOrBlank() || !fragment.isAdded) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        gifView.layoutParams = gifView.layoutParams.apply { this.width = width }
        gifView.controller = Fresco.newDraweeControllerBuilder()
            .setUri(url)
            .setAutoPlayAnimations(true)
            .setOldController(gifView.controller)
            .build()
    }
}
