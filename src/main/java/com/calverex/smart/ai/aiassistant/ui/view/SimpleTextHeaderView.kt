/*
 * Draws the refresh header's look for each pull state: a tinted down arrow that turns 180 degrees
 * when a release will refresh, a progress spinner while refreshing, and two optional extra views
 * shown only while idle or pulling. State changes arrive through onStateChanged, while the
 * progress and result callbacks do nothing. After inflation the header is shifted up by the
 * arrow's bottom edge, and getHeaderViewTranslationY reports that edge plus a dimension offset.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.view.SmartPullRefreshLayout.PullState
import com.calverex.smart.theme.ThingTheme

class SimpleTextHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomHeaderView(context, attrs, defStyleAttr) {

    private val statusText: TextView
    private val arrowView: ImageView
    private val progressBar: ContentLoadingProgressBar

    /**
     * findViewById yields null when the inflated layout has no such id; each state change sets
     * visibility through safe calls, so a null entry is skipped.
     */
    var firstExtraView: View? = null

    var secondExtraView: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_simple_text_header_view, this, true)
        statusText = findViewById(R.id.tv_status)
        arrowView = findViewById(R.id.iv_arrow_down)
        progressBar = findViewById(R.id.progress)
        firstExtraView = findViewById(R.id.first_extra_view)
        secondExtraView = findViewById(R.id.second_extra_view)
    }

    override fun onStateChanged(
        state: PullState,
        oldState: PullState
    ) {
        // Read at every state change, so whichever views the two properties hold at that moment
        // are the ones shown or hidden.
        val views = listOf(firstExtraView, secondExtraView)
        when (state) {
            // IDLE and PULLING are handled the same way: spinner hidden, arrow pointing down at
            // rotation 0 in a theme colour, extra views visible.
            PullState.IDLE -> {
                val color = ThingTheme.B1().n4
                progressBar.visibility = View.GONE
                progressBar.hide()
                arrowView.visibility = View.VISIBLE
                animateRotation(
                    view = arrowView,
                    rotation = 0f
                )
                arrowView.imageTintList = ColorStateList.valueOf(color)
                arrowView.imageTintMode = PorterDuff.Mode.SRC_IN
                views.forEach { it?.visibility = View.VISIBLE }
            }


            PullState.PULLING -> {
                val color = ThingTheme.B1().n4
                progressBar.visibility = View.GONE
                progressBar.hide()
                arrowView.visibility = View.VISIBLE
                animateRotation(
                    view = arrowView,
                    rotation = 0f
                )
                arrowView.imageTintList = ColorStateList.valueOf(color)
                arrowView.imageTintMode = PorterDuff.Mode.SRC_IN
                views.forEach { it?.visibility = View.VISIBLE }
            }


            // Ready to release: the arrow turns to 180 degrees and takes the active tint, and the
            // extra views are hidden.
            PullState.RELEASE_READY -> {
                val color = ContextCompat.getColor(context, R.color.ai_refresh_header_active_tint)
                progressBar.visibility = View.GONE
                progressBar.hide()
                arrowView.visibility = View.VISIBLE
                animateRotation(
                    view = arrowView,
                    rotation = 180f
                )
                arrowView.imageTintList = ColorStateList.valueOf(color)
                arrowView.imageTintMode = PorterDuff.Mode.SRC_IN
                views.forEach { it?.visibility = View.GONE }
            }



            // The spinner replaces the arrow and the extra views stay hidden; no rotation is set,
            // so the arrow keeps its 180 degrees while gone.
            PullState.REFRESHING -> {
                val color = ContextCompat.getColor(context, R.color.ai_refresh_header_active_tint)
                progressBar.visibility = View.VISIBLE
                progressBar.show()
                arrowView.visibility = View.GONE
                arrowView.imageTintList = ColorStateList.valueOf(color)
                arrowView.imageTintMode = PorterDuff.Mode.SRC_IN
                views.forEach { it?.visibility = View.GONE }
            }

            else -> {}
        }
    }

    override fun updateProgressView(
        progress: Float,
        pullHeight: Int,
        triggerHeight: Int
    ) {
    }

    override fun onRefreshResult(success: Boolean) {

    }

    private fun alignArrow(header: SimpleTextHeaderView) {
        // Shift the header up by the arrow's bottom edge
        header.translationY = -header.arrowView.bottom.toFloat()
    }

    /**
     * When this view is SmartPullRefreshLayout's header, the value is added to its translation on
     * every pull move; arrowView.bottom stays 0 until the first layout pass.
     */
    override fun getHeaderViewTranslationY(): Int {
        val dimen =
            context.getResources().getDimension(com.calverex.smart.base.R.dimen.header_translation_offset).toInt()
        // With an arrow bottom of 48px and an offset of 20px, this returns 68.
        return arrowView.bottom + dimen
    }

    /**
     * onFinishInflate runs only when this view is inflated from XML, so a header built in code
     * never gets this alignment.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Ensure layout is measured, then adjust after layout pass
        post { alignArrow(this) }
    }
}
