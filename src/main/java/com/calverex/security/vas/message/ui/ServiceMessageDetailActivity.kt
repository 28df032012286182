/*
 * Shows one service message's details in a scrolling page whose toolbar changes colour as the user
 * scrolls. onCreate lays out the views, subscribes to the view model and passes it the message
 * bean from the launching intent. Each detail value the view model publishes is rebuilt into
 * content_layout by renderDetail, which calls the add* helpers in a fixed order. Scroll offsets
 * are turned into a 0..1 fraction that applyScrollFraction uses to recolour the toolbar
 * background, title, back icon and status bar. View lookups go through findViewCached, which
 * shares a per-activity map of views found by id.
 */
package com.calverex.security.vas.message.ui

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.security.vas.maintenance.view.ArgbEvaluator
import com.calverex.security.vas.maintenance.view.KVLayout
import com.calverex.security.vas.message.adapter.MessageImageAdapter
import com.calverex.security.vas.message.constant.AlarmHandleTypes
import com.calverex.security.vas.message.constant.Industries
import com.calverex.security.vas.message.constant.iconRes
import com.calverex.security.vas.message.constant.alarmHandleTypeText
import com.calverex.security.vas.message.constant.nameRes
import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import com.calverex.security.vas.message.viewmodel.ServiceMessageDetailViewModel
import com.calverex.smart.scene.construct.extension.GridSpacingItemDecoration
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.utils.OSUtils
import com.calverex.stencil.base.activity.BaseActivity

class ServiceMessageDetailActivity : BaseActivity() {

    companion object

    private val viewModel by viewModels<ServiceMessageDetailViewModel>()

    /**
     * Maps a view id to the view already found for it, so repeated findViewCached calls skip
     * findViewById; it is filled only by findViewCached.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private val argbEvaluator = ArgbEvaluator()

    /**
     * Holds the mutated back-arrow drawable set up in initViews, so applyScrollFraction can
     * re-tint it on every scroll; it stays null until initViews runs.
     */
    private var navigationIcon: Drawable? = null

    /**
     * Yields null when the "messageDetail" extra is missing or is not a ServiceMessageBean, and
     * that null is still passed on to loadDetail.
     */
    fun getMessageExtra() = intent?.getSerializableExtra("messageDetail") as? ServiceMessageBean

    override fun getPageName() = ServiceMessageDetailActivity::class.java.name

    fun observeViewModel() {
        // Every detail value the view model emits triggers a full rebuild of the content area, and
        // a null value leaves the content area empty.
        viewModel.detail.observe(this) { detail -> renderDetail(detail) }
        // Navigation requested by the view model, such as after an image tap forwarded by
        // addImages, is carried out by the event itself with this activity as its context.
        viewModel.routeEvent.observe(this) { it.route(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_service_message_detail)

        initViews()
        observeViewModel()
        // Called after the observers are registered, so the detail that loadDetail produces
        // reaches renderDetail.
        viewModel.loadDetail(getMessageExtra())
    }

    private fun initViews() {
        findViewCached<ActivityToolBar>(R.id.toolbar)!!.run {
            setCenterTitle(getString(R.string.service_message_detail_title))
            setCenterTitleColor(ContextCompat.getColor(this@ServiceMessageDetailActivity, R.color.detail_bar_title))

            // The wrapped drawable is mutated so that tinting it later does not change other users
            // of the same back-arrow resource; if the resource cannot be loaded, the activity
            // fails with Resources.NotFoundException.
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_toolbar_back, null)?.let {
                DrawableCompat.wrap(it).mutate()
            } ?: throw Resources.NotFoundException()

            findViewById<ImageView>(R.id.toolbar_left_image).setImageDrawable(drawable)

            navigationIcon = drawable

            setLeftImageOnClickListener { finish() }
            setRightText("")
        }

        findViewCached<ActivityToolBar>(R.id.toolbar)!!.setBackgroundResource(R.color.detail_bar_background_start)
        // Puts the toolbar, title, back icon and status bar into their fraction-0 colours before
        // any scroll event arrives.
        applyScrollFraction(0f)

        // The fraction is the scroll offset divided by the header's height, capped at 1: with a
        // 400 px header, scrollY 200 gives 0.5, and scrollY 600 gives 1, so colours stop changing
        // once the header has scrolled past.
        findViewCached<NestedScrollView>(R.id.scroll_view)!!.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                applyScrollFraction(
                    (scrollY.toFloat() / findViewCached<LinearLayout>(R.id.header_layout)!!.height).coerceAtMost(
                        1f
                    )
                )
            }
        )
    }

    /**
     * Passes the fraction and a start and end colour for the toolbar background, title and back
     * icon to argbEvaluator, and applies each result as an int colour.
     */
    fun applyScrollFraction(fraction: Float) {
        findViewCached<ActivityToolBar>(R.id.toolbar)!!.setBackgroundColor(
            argbEvaluator.evaluate(
                fraction, ContextCompat.getColor(this, R.color.detail_bar_background_start),
                ContextCompat.getColor(this, R.color.detail_bar_background_end)
            ).toInt()
        )

        findViewCached<ActivityToolBar>(R.id.toolbar)!!.setCenterTitleColor(
            argbEvaluator.evaluate(
                fraction,
                ContextCompat.getColor(
                    this,
                    R.color.detail_bar_title_start
                ),
                ContextCompat.getColor(this,
                    R.color.detail_bar_title_end
                )
            ).toInt())

        // Does nothing until initViews has stored the icon; invalidateSelf makes the new tint show
        // without waiting for another redraw.
        navigationIcon?.run {
            DrawableCompat.setTint(
                this, argbEvaluator.evaluate(
                    fraction, ContextCompat.getColor(
                        this@ServiceMessageDetailActivity,
                        R.color.detail_bar_icon_start
                    ), ContextCompat.getColor(
                        this@ServiceMessageDetailActivity,
                        R.color.detail_bar_icon_end
                    )
                ).toInt()
            )
            invalidateSelf()
        }

        // Dark status bar text is used only once the fraction is above 0.8. For example, 0.5 keeps
        // the light text and 0.9 switches to dark text.
        OSUtils.setStatusBarDarkFont(window, fraction > 0.8f)
    }

    /**
     * The row is inflated with content_layout as parent but not attached, so it gets that layout's
     * params; it is then appended, which places rows in call order. addFooter and addQuote work
     * the same way.
     */
    private fun addTitle(title: String) {
        layoutInflater.inflate(
            R.layout.item_message_title,
            findViewCached<LinearLayout>(R.id.content_layout)!!,
            false
        ).also {
            findViewCached<LinearLayout>(R.id.content_layout)!!.addView(it)
            it.findViewById<TextView>(R.id.title_text).text = title
        }
    }

    private fun addFooter(footer: String) {
        layoutInflater.inflate(
            R.layout.item_message_footer,
            findViewCached<LinearLayout>(R.id.content_layout)!!,
            false
        ).also {
            findViewCached<LinearLayout>(R.id.content_layout)!!.addView(it)
            it.findViewById<TextView>(R.id.footer_text).text = footer
        }
    }

    private fun addQuote(quote: String) {
        layoutInflater.inflate(
            R.layout.item_message_quote,
            findViewCached<LinearLayout>(R.id.content_layout)!!,
            false
        ).also {
            findViewCached<LinearLayout>(R.id.content_layout)!!.addView(it)
            it.findViewById<TextView>(R.id.quote_text).text = quote
        }

    }

    /**
     * Unlike the other helpers, this inflates with the default attach flag, so the divider is
     * added to content_layout by the inflate call itself.
     */
    private fun addDivider() {
        layoutInflater.inflate(
            R.layout.item_message_divider,
            findViewCached<LinearLayout>(R.id.content_layout)!!
        )
    }

    /**
     * Each Triple is a string resource id for the key, the value text, and a multiline flag; every
     * pair goes into a single KVLayout appended to the content.
     */
    private fun addProperties(properties: List<Triple<Int, String, Boolean/*multiline*/>>) {
        (layoutInflater.inflate(
            R.layout.item_message_properties,
            findViewCached<LinearLayout>(R.id.content_layout)!!,
            false
        ) as KVLayout).also { kvLayout ->
            findViewCached<LinearLayout>(R.id.content_layout)!!.addView(kvLayout)

            properties.forEach { (key, value, multiline) ->
                val keyView = layoutInflater.inflate(R.layout.item_message_property_key, kvLayout, false)
                        as TextView
                keyView.setText(key)
                val valueView = layoutInflater.inflate(R.layout.item_message_property_value, kvLayout, false)
                        as TextView
                valueView.setText(value)
                // Multiline values, such as the newline-joined contacts, get a 1.5 line-spacing
                // multiplier; all others are reset to 1.
                if (multiline) valueView.setLineSpacing(0f, 1.5f)
                else valueView.setLineSpacing(0f, 1f)

                kvLayout.addItem(keyView, valueView)
            }
        }
    }

    /**
     * Only the first nine URLs are shown, e.g. 12 images give 9. In a 3-column grid that is at
     * most three rows, with spacing taken from message_image_spacing.
     */
    private fun addImages(images: List<String>) {
        // 最多显示9张
        val displayImages = images.subList(0, images.size.coerceAtMost(9))

        layoutInflater.inflate(
            R.layout.item_message_images,
            findViewCached<LinearLayout>(R.id.content_layout)!!,
            false
        ).also { view ->
            findViewCached<LinearLayout>(R.id.content_layout)!!.addView(view)

            view.findViewById<RecyclerView>(R.id.image_list).run {
                layoutManager = GridLayoutManager(this@ServiceMessageDetailActivity, 3)

                adapter = MessageImageAdapter(displayImages).apply {
                    // A tap is handed to the view model with the image and its position in
                    // displayImages, and any navigation comes back through routeEvent.
                    setOnImageClickListener { image, index ->
                        viewModel.onImageClick(image, index)
                    }
                }

                addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        this@ServiceMessageDetailActivity.resources.getDimensionPixelOffset(R.dimen.message_image_spacing),
                        false
                    )
                )
            }
        }
    }

    /**
     * Clears content_layout first so that a repeated emission does not duplicate rows. It then
     * appends the title, properties, remark quote, dispatch footer, divider, receiver images,
     * feedback quote and completion footer, in that order, skipping parts whose data is null or
     * blank.
     */
    @SuppressLint("StringFormatInvalid")
    private fun renderDetail(detail: ServiceMessageDetail?) {
        // 移除所有视图
        findViewCached<LinearLayout>(R.id.content_layout)!!.removeAllViews()

        // 早退
        detail ?: return

        // The handle-type icon and text are set only when a type is present, and they sit outside
        // content_layout, so clearing it does not reset them.
        detail.handleType?.let { type ->
            findViewCached<ImageView>(R.id.handle_type_icon)!!.setImageResource(
                AlarmHandleTypes.iconRes(
                    type
                )
            )
            findViewCached<TextView>(R.id.handle_type_text)!!.setText(AlarmHandleTypes.alarmHandleTypeText(type))
        }

        // title
        detail.homeName?.run {
            if (this.isNotBlank()) addTitle(this)
        }

        // 属性列表
        val properties = mutableListOf<Triple<Int, String, Boolean>>()

        properties.add(Triple(R.string.label_industry, getString(Industries.nameRes(detail.industry)), false))
        // A floor of -99 gives an empty value. Any other floor, e.g. 3, is formatted through
        // format_floor.
        properties.add(
            Triple(
                R.string.label_floor, (if (detail.floor != -99) getString(
                    R.string.format_floor,
                    detail.floor
                ) else ""), false
            )
        )
        // An area of -1 gives an empty value, and other areas are formatted through format_area.
        properties.add(
            Triple(
                R.string.label_area, (if (detail.area != -1) getString(
                    R.string.format_area,
                    detail.area
                ) else ""), false
            )
        )
        detail.address?.run {
            if (this.isNotBlank()) properties.add(Triple(R.string.label_address, this, false))
        }
        // Contacts are joined with newlines into one value and flagged multiline, so two contacts
        // show on two lines with wider spacing.
        detail.contacts?.run {
            if (this.isNotEmpty()) properties.add(
                Triple(
                    R.string.label_contacts,
                    this.joinToString("\n"), true
                )
            )
        }

        if (properties.isNotEmpty()) {
            addProperties(properties)
        }

        // 服务人备注
        detail.remark?.run {
            if (this.isNotBlank()) addQuote(this)
        }

        // 调度 footer
        addFooter(
            getString(
                R.string.format_dispatch_footer,
                detail.dispatcher ?: "-",
                DateFormat.format("yyyy.MM.dd kk:mm:ss", detail.dispatchTime)
            )
        )

        // divider
        addDivider()

        // 接收人图片
        detail.receiverImages?.run {
            if (this.isNotEmpty()) addImages(this)
        }

        // 接收人备注
        detail.feedback?.run {
            if (this.isNotBlank()) addQuote(this)
        }

        // 接收 footer
        addFooter(
            getString(
                R.string.format_complete_footer,
                detail.receiver ?: "-",
                DateFormat.format("yyyy.MM.dd kk:mm:ss", detail.completeTime)
            )
        )
    }

    /**
     * Only non-null results are stored, so an id that is not found is looked up again on every
     * call; the result is cast to the caller's T.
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

    /**
     * Colours the system bars with the toolbar's start colour, matching the unscrolled state.
     */
    override fun initSystemBarColor() {
        CommonUtil.setSystemBarColor(this, ContextCompat.getColor(this, R.color.detail_bar_background_start), true, true)
    }
}
