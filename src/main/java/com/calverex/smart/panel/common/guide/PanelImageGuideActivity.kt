/*
 * Shows a pageable carousel of guide images, launched through an intent built by createIntent,
 * with an optional auto-advance timer. onCreate finishes at once when no images were passed.
 * Otherwise initViews inflates one of two layouts behind the UiBinding interface and hands the
 * pager to InfiniteScrollAdapter, which pads the list with copies at both ends and snaps back from
 * them when scrolling stops, so paging seems endless. Only updateAutoPlay starts or stops
 * auto-play, combining flags that the lifecycle callbacks and the scroll callback set; the
 * main-thread handler then advances one page per interval. Tapping the shown image logs a stat
 * event, opens its wiki or link URL and closes the screen.
 */
package com.calverex.smart.panel.common.guide

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calverex.smart.panel.common.stat.getStatService
import com.calverex.smart.panel.commons.R
import com.calverex.smart.panel.commons.databinding.ActivityPanelImageGuideBinding
import com.calverex.smart.panel.commons.databinding.ActivityPanelImageGuideFullscreenBinding
import com.calverex.smart.panel.commons.databinding.ItemGuideImageBinding

class PanelImageGuideActivity : BaseGuideActivity() {
    /**
     * Read lazily from the "i" extra that createIntent writes; a missing extra yields an empty
     * list, which makes onCreate finish.
     */
    private val images: List<PanelGuideImage> by lazy {
        intent.getParcelableArrayListExtra<PanelGuideImage>("i") ?: listOf()
    }

    private val fullScreen: Boolean by lazy {
        intent.getBooleanExtra("f", false)
    }

    /**
     * Assigned in initViews before any page can change, since showNextImage reads the pager
     * through it.
     */
    private lateinit var binding: UiBinding

    /**
     * True while a tick is meant to be queued on mainHandler; only updateAutoPlay flips it.
     */
    private var autoPlaying = false

    /**
     * started, userTouching and autoPlayEnabled are the inputs updateAutoPlay combines; every
     * place that changes one of them calls it right after.
     */
    private var started = false

    private var userTouching = false

    private var autoPlayEnabled = false

    private val mainHandler: Handler by lazy {
        // Each delivered tick advances one page and, while auto-play is still on, queues the next,
        // so a single message in flight gives one page every AUTO_PLAY_INTERVAL_MS. Returning true
        // marks every message as handled.
        Handler(Looper.getMainLooper()) { message ->
            if (message.what == MSG_NEXT_IMAGE) {
                showNextImage()
                if (autoPlaying) {
                    restartAutoPlayTimer()
                }
            }
            true
        }
    }

    private fun initViews() {
        val uiBinding = UiBinding.create(layoutInflater, fullScreen)
        binding = uiBinding
        uiBinding.closeView.setOnClickListener { finish() }

        // When getGuideSize returns an array, its first two entries replace the container's width
        // and height; otherwise the layout's own size stays.
        getGuideSize()?.let {
            val lp = uiBinding.containerView.layoutParams
            lp.width = it[0]
            lp.height = it[1]
            uiBinding.containerView.layoutParams = lp
        }

        uiBinding.pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        val adapter = InfiniteScrollAdapter(images)
        uiBinding.pager.adapter = adapter
        // This registers the adapter's looping callback before the auto-play callback below, and
        // for more than one image also moves the pager to index 1.
        adapter.bindPagerAndTabs(uiBinding.pager, uiBinding.tabs)

        // Dragging pauses auto-play and coming to rest resumes it; the settling state is ignored,
        // so a swipe counts as touching until the page stops.
        uiBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // 停止：恢复自动轮播
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        userTouching = false
                        updateAutoPlay()
                    }

                    // 手指按下/拖拽：暂停自动轮播
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        userTouching = true
                        updateAutoPlay()
                    }
                }
            }
        })
        setContentView(uiBinding.root)
    }

    /**
     * The timer starts only on the change into playing, so repeated calls while already playing
     * don't reset the countdown; any failed condition cancels every pending message.
     */
    private fun updateAutoPlay() {
        if (autoPlayEnabled && started && !userTouching && images.size > 1) {
            if (!autoPlaying) {
                autoPlaying = true
                restartAutoPlayTimer()
            }
            return
        }

        if (autoPlaying) {
            autoPlaying = false
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    private fun restartAutoPlayTimer() {
        // Clearing first keeps at most one tick queued, whether this runs from the handler or from
        // updateAutoPlay.
        mainHandler.removeCallbacksAndMessages(null)
        if (autoPlaying) {
            mainHandler.sendEmptyMessageDelayed(MSG_NEXT_IMAGE, AUTO_PLAY_INTERVAL_MS)
        }
    }

    @MainThread
    private fun showNextImage() {
        val adapter = binding.pager.adapter ?: return
        val currentItem = binding.pager.currentItem
        val count = adapter.itemCount
        if (count <= 1) {
            return
        }
        // With the padded list, three images give five items: from index 3 this animates to index
        // 4, the copy of the first image, and the looping callback jumps to index 1 once idle. The
        // modulo wraps only if the pager already sits on the last index.
        binding.pager.setCurrentItem((currentItem + 1) % count, true)
    }

    fun setAutoPlayEnabled(enabled: Boolean) {
        if (autoPlayEnabled == enabled) return
        autoPlayEnabled = enabled
        updateAutoPlay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing to show, so the activity closes before inflating any views.
        if (images.isEmpty()) {
            finish()
            return
        }
        initViews()
        // The flag already starts false, so this returns at the equality check; the timer runs
        // only after a caller passes true while the activity is started.
        setAutoPlayEnabled(false)
        overridePendingTransition(R.anim.panel_guide_enter, R.anim.panel_guide_exit)
    }

    override fun onStart() {
        super.onStart()
        started = true
        updateAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the started state cancels the pending tick, so the handler doesn't page a screen
        // that is no longer visible.
        started = false
        updateAutoPlay()
    }

    inner class InfiniteScrollAdapter(
        images: List<PanelGuideImage>
    ) : RecyclerView.Adapter<ImageHolder>() {
        /**
         * For more than one image the list becomes [last, images..., first]; A, B, C gives C, A,
         * B, C, A. A single image is used as is, with no copies and no looping.
         */
        private val items: List<PanelGuideImage> = if (images.size > 1) {
            images.toMutableList().apply {
                add(0, images.last())
                add(images.first())
            }
        } else {
            images
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            holder.bind(position, items[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ImageHolder {
            val itemBinding = ItemGuideImageBinding.inflate(layoutInflater, parent, false)
            return ImageHolder(itemBinding)
        }

        fun bindPagerAndTabs(pager: ViewPager2, tabs: TabLayout) {
            // With one image the tab row is hidden entirely.
            tabs.visibility = if (images.size > 1) View.VISIBLE else View.GONE

            if (images.size > 1) {
                addLoopingScrollListener(pager)
                TabLayoutMediator(tabs, pager) { tab, position ->
                    tab.view.visibility = if (position !in 1 until items.size - 1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }.attach()
                // Starts on the first real image rather than the leading copy.
                pager.setCurrentItem(1)
            }
        }

        fun addLoopingScrollListener(viewPager: ViewPager2) {
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    val itemCount = items.size
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        val currentItem = viewPager.currentItem
                        // Once a scroll settles on a copy, this jumps without animation to the
                        // real item showing the same image: with five items, index 4 goes to 1 and
                        // index 0 goes to 3.
                        if (currentItem == itemCount - 1) {
                            // 跳转到第一个真实项，无动画
                            viewPager.setCurrentItem(1, false)
                        } else if (currentItem == 0) {
                            // 跳转到最后一个真实项，无动画
                            viewPager.setCurrentItem(itemCount - 2, false)
                        }
                    }
                }
            })
        }
    }

    inner class ImageHolder(
        private val binding: ItemGuideImageBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the last ACTION_DOWN position in view coordinates, which the click listener tests
         * before acting.
         */
        private val touchPoint = floatArrayOf(Float.MIN_VALUE, Float.MIN_VALUE)
        private val imageRect = RectF()

        @SuppressLint("ClickableViewAccessibility")
        fun bind(position: Int, image: PanelGuideImage) {
            binding.imageView.apply {
                // Passing the activity to Glide ties the load to the activity's lifecycle.
                Glide.with(this@PanelImageGuideActivity).load(image.imageUrl).into(this)
                setOnClickListener {
                    if (!isWithinImage(this, touchPoint)) {
                        return@setOnClickListener
                    }
                    val wikiUrl = image.wikiUrl
                    val isWiki = !wikiUrl.isNullOrBlank()

                    // A non-blank wikiUrl wins; otherwise linkUrl is used even if blank, and a
                    // null linkUrl makes the tap do nothing.
                    val url = if (isWiki) image.wikiUrl else image.linkUrl
                    if (url != null) {
                        // position is the padded adapter index, so a tap on the first real image
                        // reports "1".
                        getStatService()?.event(
                            "thing_fE8la4v8ea8oVI1AivTGVI4fjoGL865K",
                            mapOf(
                                "pid" to getPid(),
                                "position" to position.toString()
                            )
                        )
                        if (isWiki) {
                            Navigator.openWiki(this@PanelImageGuideActivity, url)
                        } else {
                            Navigator.openLink(this@PanelImageGuideActivity, url)
                        }
                        // The guide closes right after opening the destination.
                        finish()
                    }
                }
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        touchPoint[0] = event.x
                        touchPoint[1] = event.y
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires.
                    return@setOnTouchListener false
                }
            }
        }

        /**
         * 计算图片显示在 imageView 中的真实大小
         *
         * @param imageView ImageView
         * @param clickPosition 坐标点
         * @return 点击位置是否位于显示的图片中
         */
        private fun isWithinImage(imageView: ImageView, clickPosition: FloatArray): Boolean {
            // Kotlin's indexed set operator calls RectF.set(left, top, right, bottom), seeding the
            // rect with the view's own size; mapRect then transforms it by the image matrix, and
            // contains tests the recorded touch point against the result.
            imageRect[0f, 0f, imageView.width.toFloat()] = imageView.height.toFloat()
            imageView.imageMatrix.mapRect(imageRect)
            return imageRect.contains(clickPosition[0], clickPosition[1])
        }
    }

    /**
     * Lets initViews treat the normal and fullscreen layouts alike: both generated bindings expose
     * the same five views, and create picks one from the fullScreen flag.
     */
    interface UiBinding {
        val root: View
        val pager: ViewPager2
        val tabs: TabLayout
        val closeView: View
        val containerView: View

        class NormalBinding(
            private val binding: ActivityPanelImageGuideBinding
        ) : UiBinding {
            override val root: FrameLayout
                get() = binding.root
            override val pager: ViewPager2
                get() = binding.pager
            override val tabs: TabLayout
                get() = binding.tabs
            override val closeView: ImageView
                get() = binding.close
            override val containerView: ConstraintLayout
                get() = binding.guideContainer
        }

        class FullScreenBinding(
            private val binding: ActivityPanelImageGuideFullscreenBinding
        ) : UiBinding {
            override val root: FrameLayout
                get() = binding.root
            override val pager: ViewPager2
                get() = binding.pager
            override val tabs: TabLayout
                get() = binding.tabs
            override val closeView: ImageView
                get() = binding.close
            override val containerView: ConstraintLayout
                get() = binding.guideContainer
        }

        companion object {
            fun create(layoutInflater: LayoutInflater, isFullScreen: Boolean): UiBinding {
                return if (isFullScreen) {
                    FullScreenBinding(ActivityPanelImageGuideFullscreenBinding.inflate(layoutInflater))
                } else {
                    NormalBinding(ActivityPanelImageGuideBinding.inflate(layoutInflater))
                }
            }
        }
    }

    companion object {
        /**
         * MSG_NEXT_IMAGE is the only message code the handler acts on; the interval is in
         * milliseconds.
         */
        private const val MSG_NEXT_IMAGE = 1
        private const val AUTO_PLAY_INTERVAL_MS = 2000L

        /**
         * Packs the extras under the keys the lazy readers above use, "f" for the layout and "i"
         * for the images, plus "pid"; the images are copied into an ArrayList because the
         * parcelable list extra requires one.
         */
        fun createIntent(
            context: Context,
            pid: String,
            images: List<PanelGuideImage>,
            isFullScreen: Boolean
        ): Intent {
            val intent = Intent(context, PanelImageGuideActivity::class.java)
            intent.putExtra("pid", pid)
            intent.putExtra("f", isFullScreen)
            intent.putParcelableArrayListExtra("i", ArrayList(images))
            return intent
        }
    }
}
