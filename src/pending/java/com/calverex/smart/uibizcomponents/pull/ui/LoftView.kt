/*
 * Builds a pull-down panel of AI agent cards for a device panel, plus a draggable floating button
 * that opens an AI entry. A network result listener drives the flow. On success it builds the card
 * panel through initView, which binds the header views, wires taps to openLink and collapse, and
 * then builds the sliding container. The same result also sets up the floating button through
 * initFloating. The header slides by negative top padding, which computeScroll reads from a
 * Scroller on each frame: collapse starts the scroll, and resetState clears the flags afterwards.
 * AICacheUtils holds the persisted state: one-time hint flags, the fold flag and the floating
 * button's position.
 */
package com.calverex.smart.uibizcomponents.pull.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.utils.ThingSizeUtils
import com.calverex.smart.floatingx.assist.FxDisplayMode
import com.calverex.smart.floatingx.assist.helper.FxScopeHelper
import com.calverex.smart.floatingx.listener.IFxTouchListener
import com.calverex.smart.floatingx.listener.IFxViewLifecycle
import com.calverex.smart.floatingx.listener.control.IFxScopeControl
import com.calverex.smart.floatingx.view.FxViewHolder
import com.calverex.smart.uibizcomponents.pull.ProductAIAgentAdapter
import com.calverex.smart.uibizcomponents.pull.R
import com.calverex.smart.uibizcomponents.pull.bean.ProductAIAgentInfoBean
import com.calverex.smart.uibizcomponents.pull.bean.ProductAIInfoBean
import com.calverex.smart.uibizcomponents.pull.utils.AICacheUtils
import com.calverex.smart.uibizcomponents.pull.utils.StatUtils
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fields are public and mutable; activity, deviceId, pid, homeId and the screen size should be set
 * before the result listener calls back, since initView and initFloating read them at that moment.
 */
class LoftView : RelativeLayout {
    var ivLight: ImageView? = null
    var ivPullHint: ImageView? = null
    var rvAIInfo: RecyclerView? = null
    var adapter: ProductAIAgentAdapter? = null
    /**
     * Handle of the floating button built in initFloating; stays null when the result has no
     * floatProject or floatEnabled is 0.
     */
    var activityFx: IFxScopeControl? = null
    var activity: Activity? = null
    var show: Boolean = false
    var vibrate: Boolean = false
    var homeId: Long = 0
    var changeCloseTv: Boolean = false
    /**
     * Used only by initFloating and its listeners, to place the floating button and snap it to a
     * screen edge.
     */
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    /**
     * Floating button position in pixels: updated while dragging, snapped to an edge on release
     * and persisted through AICacheUtils, where a Y of 0 means no saved position.
     */
    var mFloatingLastY: Float = 0F
    var mFloatingLastX: Float = 0F
    var dragIng: Boolean = false
    /**
     * Parameters attached to the statistics events fired from the cards, the close dialog and the
     * floating button; may be null.
     */
    var bundle: Bundle? = null
    var PLACE = 0
    var headlayout: FrameLayout? = null
    var hintlayout: LinearLayout? = null
    /**
     * Drives the header slide: collapse starts it, and computeScroll applies currY as the negated
     * top padding of topLayout, decelerating towards the end.
     */
    var mScroller: Scroller = Scroller(context, DecelerateInterpolator())
    /**
     * Same role for hintlayout's top padding in computeScroll.
     */
    var mScrollerHint: Scroller = Scroller(context, DecelerateInterpolator())
    var mTouchEvent = false

    /**
     * 滑动过程中，topLayout的上端位置
     */
    var scrollYValue = 0f
    /**
     * Measured height of headlayout, set by measureLayout; it stays 0 until that posted pass runs,
     * and so do showHeight and hideHeight.
     */
    var subViewHeight = 0

    /**
     * 显示topLayout的下拉值
     */
    var showHeight = 0

    /**
     * 隐藏topLayout的下拉值
     */
    var hideHeight = 0
    var decay_ratio = 1.2

    /**
     * 底部padding值
     */
    var mpaddingBottom = 0

    /**
     * 上端的padding值。
     */
    var mPaddingTop = 0

    /**
     * down事件触发后，顶部headlayout所处的位置
     */
    var mlastY = 0f

    var mLastTopY = 0f
    /**
     * 下拉View的开合状态
     */
    enum class VIewState {
        CLOSE, OPEN
    }

    /**
     * 下拉View的移动状态
     */
    enum class TouchState_Move {
        DOWN_NO_OVER, DOWN_OVER, UP, NORMAL
    }

    var scrollTopYValue = 0f //上拉滑动时相对按下位置的偏移
    var mLastDownTime = 0L //记录点击的初始时间
    var mLastDownTimeForMove = 0L //记录移动的初始时间
    /**
     * Only OPEN lets an upward drag on topLayout trigger collapse; resetState puts it back to
     * CLOSE.
     */
    var stateView = VIewState.CLOSE
    var stateMove: TouchState_Move = TouchState_Move.NORMAL
    var topLayout: LinearLayout? = null
    var tip: TextView? = null
    var tvCloseAI: TextView? = null
    var ivPull: ImageView? = null
    var tvInAI: TextView? = null
    var tvInAIHint: TextView? = null
    var showInterval = 5000L
    var hintLayoutHide = AtomicBoolean(false)
    /**
     * immediatelyClosePull and closing are restored to true and false by resetState, 500 ms after
     * each collapse starts.
     */
    val immediatelyClosePull = AtomicBoolean(true)
    private val closing = AtomicBoolean(false)
    val onlyOneTextBlink = AtomicBoolean(true)
    /**
     * deviceId and pid are handed to ProductAIAgentAdapter when initView runs and are added to
     * every link opened by openLink; reassigning them later does not change an adapter already
     * built, which keeps the earlier strings.
     */
    var deviceId = ""
    var pid = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LoftView(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Reads the integer attribute into PLACE, with 0 when the attribute is absent.
        val a = context.obtainStyledAttributes(attrs, R.styleable.b)
        PLACE = a.getInt(R.styleable.c, 0)
    }

    /**
     * Inflates the header and hint views for the given agent list and prompt text, wires their
     * clicks, then attaches them through initTopLayout; each call inflates new views and adds
     * another container to this layout.
     */
    fun initView(context: Activity, dataList: ArrayList<ProductAIAgentInfoBean>, inAITip: String) {
        headlayout = View.inflate(context, R.layout.d, null) as FrameLayout
        hintlayout = View.inflate(context, R.layout.e, null) as LinearLayout
        tvInAIHint = hintlayout?.findViewById(R.id.o)
        ivPullHint = hintlayout?.findViewById(R.id.g)
        tip = headlayout?.findViewById(R.id.k)
        tvCloseAI = headlayout?.findViewById(R.id.m)
        ivPull = headlayout?.findViewById(R.id.f)
        tvInAI = headlayout?.findViewById(R.id.n)
        ivLight = headlayout?.findViewById(R.id.e)
        rvAIInfo = headlayout?.findViewById(R.id.j)

        tip?.text = inAITip
        tvCloseAI?.text = context.getString(R.string.a)

        // Glide plays the raw animation resource on the pull arrow; a load failure is only
        // printed, so the panel is still built.
        try {
            ivPull?.let { Glide.with(this).load(R.raw.a).into(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        rvAIInfo?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        //创建适配器
        adapter = ProductAIAgentAdapter(activity, dataList, deviceId, pid)
        rvAIInfo?.adapter = adapter
        // 设置每个item的点击事件
        adapter?.setItemClickListener(object : ProductAIAgentAdapter.ItemClickListener {
            // A tap logs the event, opens the agent's link or mini program, then slides the panel
            // shut.
            override fun onItemClick(data: ProductAIAgentInfoBean) {
                StatUtils.onEvent("thing_2MPvD0Zhn8A2uifv1G0v3dGRQGbBcKNG", bundle)
                openLink(data)
                collapse()
            }

        })

        // The close button opens a confirm dialog with a checkbox; only a confirm with the box
        // ticked marks the red dot and the hint as shown in the cache, and every confirm collapses
        // the panel.
        tvCloseAI?.setOnClickListener {
            StatUtils.onEvent("thing_LyJnCfBzlRHyMQHo9xjhS3d8AXVDEh3z", bundle)
            //弹出dialog
            val dialogView = View.inflate(context, R.layout.a, null)
            val ivCheckBox = dialogView.findViewById<ImageView>(R.id.i)
            // Captured by both the checkbox and the dialog callbacks, so onConfirmClick sees the
            // last toggled value.
            var isSelected = false
            val unCheckDrawable =
                DrawableCompat.wrap(ContextCompat.getDrawable(context, R.mipmap.b)!!)
            DrawableCompat.setTint(
                unCheckDrawable,
                ContextCompat.getColor(context, com.calverex.smart.theme.R.color.h)
            )
            ivCheckBox.setImageDrawable(unCheckDrawable)
            // Swaps between the tinted unchecked drawable and the checked drawable; the flag flips
            // after the image is set, so the image always matches the new state.
            ivCheckBox.setOnClickListener {
                if (isSelected) {
                    ivCheckBox.setImageDrawable(unCheckDrawable)
                } else {
                    ivCheckBox.setImageDrawable(context.getDrawable(R.mipmap.a))
                }
                isSelected = !isSelected
            }
            FamilyDialogUtils.showConfirmAndCancelDialog(
                activity,
                context.getString(R.string.a),
                dialogView,
                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onCancelClick() {
                        StatUtils.onEvent("thing_cwY8wAc03KTnkt4zEj0ZztOAH70ZQO8x", bundle)
                    }

                    override fun onConfirmClick() {
                        if (isSelected) {
                            AICacheUtils.create().putThingProductAIRedDotShown()
                            AICacheUtils.create().putThingProductAIHintShown()
                            StatUtils.onEvent("thing_F2lBcn9esNxpTR4BZhmHMgkxNphP5Xcm", bundle)
                        } else {
                            StatUtils.onEvent("thing_cwY8wAc03KTnkt4zEj0ZztOAH70ZQO8x", bundle)
                        }
                        collapse()
                    }

                })
        }

        val snapHelper = LinearSnapHelper() // 支持居中
        // Makes a card settle in the middle of the horizontal list after each scroll.
        snapHelper.attachToRecyclerView(rvAIInfo)

        initTopLayout()
    }

    /**
     * Starts a 400 ms slide from startY; the second argument is a distance added to startY, not an
     * end point. collapse passes (hideHeight + 2, showHeight), so with a 600 px header the slide
     * runs from 102 to 602. invalidate causes computeScroll to apply the frames.
     */
    fun smoothScrollTo(startY: Int, y: Int) {
        mScroller.startScroll(0, startY, 0, y, 400)
        invalidate()
    }

    private fun openLink(data: ProductAIAgentInfoBean) {
        if (!TextUtils.isEmpty(data.link)) {
            val uriBuilder: Uri.Builder = Uri.parse(data.link).buildUpon()
            uriBuilder.appendQueryParameter("pid", pid)
            uriBuilder.appendQueryParameter("homeId", homeId.toString())
            uriBuilder.appendQueryParameter("deviceId", deviceId)
            uriBuilder.appendQueryParameter("source", "devicepanel")
            val url = uriBuilder.build().toString()
            UrlRouter.open(context, url)
        } else {
            val bundle = Bundle()
            val builder: Uri.Builder = Uri.Builder().scheme("godzilla")
                .authority(data.miniProgramId)
            bundle.putString("url", builder.toString())
            bundle.putString("deviceId", deviceId)
            bundle.putString("pid", pid)
            bundle.putLong("homeId", homeId)
            bundle.putString("aiPtChannel",data.aiPtChannel)
            UrlRouter.execute(
                UrlRouter.makeBuilder(
                    context,
                    "miniApp",
                    bundle
                )
            )

        }
    }

    /**
     * Counts down on the main thread. With seconds = 5, the text is R.string.c followed by (5s),
     * then (4s) and so on down to (1s), one second apart; after the fifth second it switches to
     * R.string.b. With 0 or less, it switches to R.string.b at once.
     */
    private fun startCountdown(seconds: Int, textView: TextView) {
        CoroutineScope(Dispatchers.Main).launch {
            for (i in seconds downTo 1) {
                textView.text =
                    "${activity?.getString(R.string.c)}($i${"s"})"
                delay(1000L)
            }
            textView.text = activity?.getString(R.string.b)
        }
    }

    /**
     * Runs while the view draws. For each Scroller still in motion, the current Y becomes the
     * negated top padding of its layout, so a growing currY pushes that content further up out of
     * view. invalidate runs on every pass, so this method is called again on each frame.
     */
    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            val yValue: Int = mScroller.currY
            topLayout?.setPadding(
                paddingLeft,
                -yValue,
                paddingRight,
                mpaddingBottom
            )
        }
        if (mScrollerHint.computeScrollOffset()) {
            val yValue: Int = mScrollerHint.currY
            hintlayout?.setPadding(
                paddingLeft,
                -yValue,
                paddingRight,
                mpaddingBottom
            )
        }
        invalidate()
    }

    /**
     * Wraps headlayout in a transparent vertical container, adds it to this view, and adds the
     * hint strip first when the tip flag is set, then installs the drag-to-close listener.
     */
    private fun initTopLayout() {
        topLayout = LinearLayout(context)
        topLayout?.run {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
            setBackgroundColor(Color.TRANSPARENT)
            orientation = LinearLayout.VERTICAL
            // Posted so that measureLayout runs after the first layout pass, when headlayout has
            // its real height.
            post { measureLayout(this@LoftView) }
            addView(headlayout)
            visibility = View.INVISIBLE
        }
        val mLl = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // hintlayout is added before topLayout, so topLayout is drawn above it in this
        // RelativeLayout.
        if (AICacheUtils.create().thingProductAIShowTip) {
            addView(hintlayout, mLl)
        }
        addView(topLayout)
        // While the tip flag is set, the hint strip stands in for the header during a countdown;
        // afterwards the header is shown, the strip is removed from layout and the flag is cleared
        // in the cache.
        if (AICacheUtils.create().thingProductAIShowTip) {
            topLayout?.visibility = View.INVISIBLE
            hintlayout?.visibility = View.VISIBLE
            try {
                ivPullHint?.let { Glide.with(this).load(R.raw.a).into(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The duration in seconds comes from a string resource; a value that does not parse as
            // an integer falls back to 5.
            val duration = try {
                context.getString(R.string.d).toInt()
            } catch (e: Exception) {
                5
            }
            tvInAIHint?.let {
                startCountdown(duration, it)
            }
            // Runs after the same span as the countdown: a duration of 5 gives 5000 ms, so the
            // swap coincides with the final countdown text.
            postDelayed({
                topLayout?.visibility = View.VISIBLE
                hintlayout?.visibility = View.GONE
                AICacheUtils.create().putThingProductAIShowTip(false)
            }, (duration * 1000L))
        }

        // Tracks vertical movement relative to the press point; any upward move while the panel is
        // OPEN calls collapse.
        topLayout?.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastTopY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    scrollTopYValue = event.y - mLastTopY
                    if (stateView == VIewState.OPEN && scrollTopYValue < 0) {
                        collapse()
                    }
                }
                else -> {}
            }
            // The listener returns this view's onInterceptTouchEvent result for the event; false
            // leaves the event to topLayout's own click handling.
            onInterceptTouchEvent(event)
        }
    }

    /**
     * Slides the header up and dims the cards and the light to 0.3. With subViewHeight 600, the
     * top padding ends at -602, just past the header's height. resetState is scheduled for 500 ms,
     * after the 400 ms slide has finished.
     */
    private fun collapse() {
        mPaddingTop = -subViewHeight
        smoothScrollTo(hideHeight + 2, showHeight)
        updateViewVisibility()
        adapter?.setAlpha(0.3f) // 非聚焦 Item 透明度
        ivLight?.alpha = 0.3f
        stateMove = TouchState_Move.NORMAL
        postDelayed({
            resetState()
        }, 500)
    }

    /**
     * Gives the collapsed header its closed look: prompt and pull arrow hidden, in-AI label shown.
     */
    private fun updateViewVisibility() {
        tip?.visibility = View.INVISIBLE
        ivPull?.visibility = View.INVISIBLE
        tvInAI?.visibility = View.VISIBLE
    }

    /**
     * Receives the AI info request result; loftView and activity are lateinit and must be assigned
     * before either callback runs, or reading them throws.
     */
    private class AIInfoResultListener : Business.ResultListener<ProductAIInfoBean> {
        lateinit var loftView: LoftView
        lateinit var activity: Activity
        override fun onFailure(
            bizResponse: BusinessResponse?,
            bizResult: ProductAIInfoBean?,
            apiName: String?
        ) {
            // 处理失败情况
            loftView.show = false
            "onFailure ${bizResponse?.errorCode} ${bizResponse?.errorMsg}"
        }

        override fun onSuccess(
            bizResponse: BusinessResponse?,
            bizResult: ProductAIInfoBean?,
            apiName: String?
        ) {
            // A non-null result always reaches initFloating, even when projectList is null or
            // empty; only a non-empty list builds the card panel and sets show to true.
            if (bizResult != null) {
                if (bizResult.projectList != null && bizResult.projectList.size > 0) {
                    val dataList = arrayListOf<ProductAIAgentInfoBean>()
                    // Copied into a new list because initView takes an ArrayList.
                    dataList.addAll(bizResult.projectList)
                    loftView.initView(activity, dataList, bizResult.dropDownText)
                    loftView.show = true
                }
                loftView.initFloating(bizResult)
            } else {
                loftView.show = false
            }
        }
    }

    /**
     * Creates, shows and wires the floating AI button for floatProject, and does nothing when it
     * is null or floatEnabled is 0. It requires activity to be non-null, because of the !! calls
     * below.
     */
    private fun initFloating(productAIInfoBean: ProductAIInfoBean) {
        if(productAIInfoBean.floatProject == null
            || productAIInfoBean.floatEnabled == 0){
            return
        }
        /*
        * Panic信息上报:
        * 字段名			描述
Business_event_type		卡片展示：card_view
project_type			hey_ai
position_info			devicepanel
        *
        * HEY AI长案名称:
        * thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt
        * */
        if (productAIInfoBean.floatProject.link != null && productAIInfoBean.floatProject.link.contains("aiAssistant")){
            StatUtils.onEvent(
                "thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt",
                Bundle().apply {
                    putString("business_event_type", "card_view")
                    putString("project_type", "hey_ai")
                    putString("position_info", "devicepanel")
                }
            )
        }

        // Button size of 70 dp and bottom margin of 108 dp, converted to pixels.
        val floatSize = activity!!.let { ThingSizeUtils.dp2px(it, 70F) }
        val floatMarginBottom = activity!!.let { ThingSizeUtils.dp2px(it, 108F) }

        AICacheUtils.create().getFloatingLocation().apply {
            mFloatingLastX = first
            mFloatingLastY = second
        }
        // A saved Y of 0 counts as no saved position. With screenHeight 2000 and a density of 3,
        // the default Y is 2000 - 210 - 324 = 1466.
        if (mFloatingLastY == 0F) {
            mFloatingLastY = (screenHeight - floatSize - floatMarginBottom).toFloat()
        }

        val fxTouchListener = object :
            IFxTouchListener {
            override fun onDown() {
                super.onDown()
            }

            override fun onUp() {
                super.onUp()
                // Snaps to the nearer edge using integer halves. With screenWidth 1080 and
                // floatSize 210, the threshold is 540 - 105 = 435: x = 400 snaps to 0, and x = 500
                // snaps to 870.
                mFloatingLastX = if (mFloatingLastX < screenWidth/2 - floatSize/2) {
                    0F
                } else {
                    (screenWidth-floatSize).toFloat()
                }
                AICacheUtils.create().setFloatingLocation(mFloatingLastX, mFloatingLastY)
                dragIng = false
                "Floating onUp x: $mFloatingLastX y: $mFloatingLastY"
            }

            // Keeps each drag position in memory only; onUp persists the snapped value.
            override fun b(event: MotionEvent, x: Float, y: Float) {
                super.b(event, x, y)
                "Floating onDragIng x: $x y: $y"
                dragIng = true
                mFloatingLastX = x
                mFloatingLastY = y
            }
        }

        val fxViewLifecycle = object :
            IFxViewLifecycle {
            override fun c(view: View) {
                super.c(view)
            }

            override fun d(holder: FxViewHolder) {
                super.d(holder)
            }

            // Each time the button becomes visible, the persisted location, with the same default
            // Y rule, is passed to activityFx and the icon is chosen. The fold flag shows the
            // default icon; otherwise a button docked right (x > 0) shows the right icon, and one
            // at x = 0 shows the left icon.
            override fun a(visibility: Int) {
                super.a(visibility)
                if (visibility == View.VISIBLE) {
                    val location = AICacheUtils.create().getFloatingLocation()
                    var floatY = location.second
                    if (location.second == 0F) {
                        floatY = (screenHeight - floatSize - floatMarginBottom).toFloat()
                    }
                    activityFx?.a(location.first, floatY, false)
                    activityFx?.d { fx ->
                        val ivLeft = fx.b(R.id.d) as ImageView
                        val ivRight = fx.b(R.id.h) as ImageView
                        val ivDefault = fx.b(R.id.c) as ImageView
                        if (AICacheUtils.create().isFolated()) {
                            ivDefault.visibility = View.VISIBLE
                            ivLeft.visibility = View.INVISIBLE
                            ivRight.visibility = View.INVISIBLE
                        } else {
                            ivDefault.visibility = View.INVISIBLE
                            if (location.first > 0) {
                                ivLeft.visibility = View.INVISIBLE
                                ivRight.visibility = View.VISIBLE
                            } else {
                                ivLeft.visibility = View.VISIBLE
                                ivRight.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
        }

        // Builds the floating control at the last known position, using layout R.layout.b, and
        // binds it to activity.
        activityFx = FxScopeHelper.Builder()
            .f(mFloatingLastX, mFloatingLastY)
            .e(R.layout.b)
            .d(true, "activityFx")
            .a()
            .j(activity!!)
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread.
        activity?.runOnUiThread {
            activityFx?.apply {
                show()
                // Starts in ClickOnly mode; folding switches to Normal, and unfolding switches
                // back to ClickOnly.
                b().b(FxDisplayMode.ClickOnly)
                d { fx ->
                    val ivLeft = fx.b(R.id.d) as ImageView
                    val ivRight = fx.b(R.id.h) as ImageView
                    val ivDefault = fx.b(R.id.c) as SimpleDraweeView
                    // Shows floatProject's icon URL when one is given, otherwise the layout's own
                    // image.
                    if(!TextUtils.isEmpty(productAIInfoBean.floatProject.icon)){
                        ivDefault.setImageURI(productAIInfoBean.floatProject.icon)
                    }
                    // Tapping either side icon folds the button: only the default icon stays
                    // visible, and the fold flag is persisted.
                    ivLeft.setOnClickListener {
                        ivLeft.visibility = View.INVISIBLE
                        ivRight.visibility = View.INVISIBLE
                        ivDefault.visibility = View.VISIBLE
                        AICacheUtils.create().setFolated(true)
                        b().f(false)
                        b().e(true)
                        b().b(FxDisplayMode.Normal)
                    }

                    ivRight.setOnClickListener {
                        ivLeft.visibility = View.INVISIBLE
                        ivRight.visibility = View.INVISIBLE
                        ivDefault.visibility = View.VISIBLE
                        AICacheUtils.create().setFolated(true)
                        b().f(false)
                        b().e(true)
                        b().b(FxDisplayMode.Normal)
                    }

                    // While the cache asks for the hint, the default icon shows for 3 s; then the
                    // button unfolds to the left icon, whichever edge it is docked on, and the
                    // hint is marked as shown.
                    if (AICacheUtils.create().shouldShowThingProductAIHint()) {
                        ivDefault.visibility = View.VISIBLE
                        ivLeft.visibility = View.INVISIBLE
                        ivRight.visibility = View.INVISIBLE
                        fx.a().postDelayed({
                            ivLeft.visibility = View.VISIBLE
                            ivRight.visibility = View.INVISIBLE
                            ivDefault.visibility = View.INVISIBLE
                            AICacheUtils.create().setFolated(false)
                            AICacheUtils.create().putThingProductAIHintShown()
                            b().b(FxDisplayMode.ClickOnly)
                        }, 3000)
                    } else {
                        // Otherwise the button starts unfolded, showing the icon for the edge it
                        // is docked on.
                        AICacheUtils.create().setFolated(false)
                        ivDefault.visibility = View.INVISIBLE
                        if (mFloatingLastX > 0) {
                            ivLeft.visibility = View.INVISIBLE
                            ivRight.visibility = View.VISIBLE
                        } else {
                            ivLeft.visibility = View.VISIBLE
                            ivRight.visibility = View.INVISIBLE
                        }
                    }
                    // Tapping the default icon unfolds to the side icon and opens floatProject
                    // through openLink, the same route the cards use.
                    ivDefault.setOnClickListener {
                        AICacheUtils.create().setFolated(false)
                        b().b(FxDisplayMode.ClickOnly)
                        ivDefault.visibility = View.INVISIBLE
                        if (mFloatingLastX > 0) {
                            ivLeft.visibility = View.INVISIBLE
                            ivRight.visibility = View.VISIBLE
                        } else {
                            ivLeft.visibility = View.VISIBLE
                            ivRight.visibility = View.INVISIBLE
                        }
                        StatUtils.onEvent("thing_pgFMrMeVTZWNgXCubnEya45RIMK2RFLJ", bundle)
                        openLink(productAIInfoBean.floatProject)
                    }
                    // The lifecycle and touch listeners are registered last, after the icons are
                    // wired.
                    b().c(fxViewLifecycle)
                    b().d(fxTouchListener)
                }
            }
        }
    }

    /**
     * Returns the flags to their idle values; collapse schedules this 500 ms after starting the
     * slide.
     */
    private fun resetState() {
        vibrate = false
        immediatelyClosePull.set(true)
        closing.set(false)
        stateView = VIewState.CLOSE
    }

    /**
     * Hides hintlayout when an animation ends; loftView is lateinit and must be set before the
     * listener is used.
     */
    private class GestureAnimationListener : Animation.AnimationListener {
        lateinit var loftView: LoftView
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            loftView.hintlayout?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Derives the slide values from the header's measured height. With 600 px, showHeight is
         * 500, hideHeight is 100 and mPaddingTop is -600; integer division rounds down, so 601
         * also gives 500 and 100. A top padding of minus the height hides the header above the
         * view. The casts throw if headlayout or topLayout is null.
         */
        private fun measureLayout(loftView: LoftView) {
            loftView.subViewHeight = loftView.headlayout?.height as Int
            loftView.showHeight = loftView.subViewHeight * 5 / 6
            loftView.hideHeight = loftView.subViewHeight / 6
            loftView.mPaddingTop = -loftView.subViewHeight
            val paddingLeft = loftView.topLayout?.paddingLeft as Int
            val paddingRight = loftView.topLayout?.paddingRight as Int
            // 底部padding取topLayout当前的上端padding
            loftView.mpaddingBottom = loftView.topLayout?.paddingTop as Int
            loftView.topLayout?.setPadding(
                paddingLeft,
                loftView.mPaddingTop,
                paddingRight,
                loftView.mpaddingBottom
            )
        }
    }
}
