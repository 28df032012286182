/*
 * Runs the full-screen alarm page for a home whose id arrives in the intent. It looks up the alarm
 * micro-service, builds an AlarmViewModel around it and observes the model's LiveData streams,
 * each of which maps onto one view update. Clicks go back into the view model, and its answers
 * come back through the same observers. The call order in onCreate matters: the view model must
 * exist before initView, because the delayed slide-in runs in its scope. Gradients must be built
 * before loadData can push an action result that starts the yellow-to-red fade.
 */
package com.calverex.security.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.calverex.security.alarm.R
import com.calverex.security.alarm.bean.AlarmActionBean
import com.calverex.security.alarm.bean.AlarmActionResultBean
import com.calverex.security.alarm.bean.AlarmMessageBean
import com.calverex.security.alarm.enums.CancelAlarmAction
import com.calverex.security.alarm.service.AbsSecurityAlarmService
import com.calverex.security.base.adapter.entity.MultiItemEntity
import com.calverex.security.ui.adapter.AlarmExpendMsgAdapter
import com.calverex.security.ui.repositiy.AlarmRepository
import com.calverex.security.ui.util.AlarmMessageSortUtils
import com.calverex.security.ui.util.ToastUtil
import com.calverex.security.ui.viewmodel.AlarmViewModel
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.RippleBackground
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.HashMap

@ThingPageRoute("securityAlarming")
class SecurityAlarmingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Resolved lazily by class name through MicroServiceManager. When no service is registered
     * this is null, viewModel is never created, and every viewModel?. call on the page does
     * nothing.
     */
    private val securityAlarmService: AbsSecurityAlarmService? by lazy {
        MicroServiceManager.getInstance()
            .findServiceByName(AbsSecurityAlarmService::class.java.name)
    }
    private val messageAdapter: AlarmExpendMsgAdapter by lazy { AlarmExpendMsgAdapter() }
    var viewModel: AlarmViewModel? = null
    /**
     * Keeps the unsorted list from the last emission so the expand toggle can sort and re-render
     * it without asking the view model again.
     */
    private var alarmMessages: List<AlarmMessageBean>? = null
    /**
     * Whether the message list shows every item or only the first two; it is flipped in onClick.
     */
    private var expanded = false
    private lateinit var redGradient: GradientDrawable
    private lateinit var yellowGradient: GradientDrawable
    /**
     * Guards startYellowFadeOut so a repeated dispatched result does not start a second fade while
     * one is under way.
     */
    private var gradientAnimating = false

    override fun getPageName(): String {
        return SecurityAlarmingActivity::class.java.name
    }

    override fun initSystemBarColor() {
        CommonUtil.setSystemBarColor(this, 0, false, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a)
        // -1 is the sentinel for a missing extra; a real id is expected to be any other long.
        val homeId = intent.getLongExtra("homeId", -1)
        if (homeId == -1L) {
            ToastUtil.showToast(this@SecurityAlarmingActivity, "intent.getLongExtra(\"homeId\",-1) is Empty")
            finish()
        }
        // The provider lambda captures the id read here, so the service gets this page's home id
        // whenever it asks.
        securityAlarmService?.setHomeIdProvider { homeId }

        initViewModel()
        initView()
        bindClickListeners()
        initData()
    }

    /**
     * 绑定点击事件监听器
     */
    private fun bindClickListeners() {
        findViewById<View>(R.id.f).setOnClickListener(this)
        findViewById<View>(R.id.b).setOnClickListener(this)
        findViewById<View>(R.id.d).setOnClickListener(this)
        findViewById<View>(R.id.h).setOnClickListener(this)
    }

    /**
     * 加载数据
     */
    private fun initData() {
       viewModel?.loadData()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        val recyclerView: RecyclerView = findViewById(R.id.j)
        recyclerView.adapter = messageAdapter
        messageAdapter.openLoadAnimation(1)
        messageAdapter.isFirstOnly(false)
        // 底部操作区延时滑入
        startBottomAnimation()
        initGradients()
    }

    /**
     * 页面底部滑入动画效果
     */
    private fun startBottomAnimation() {
       // Runs in viewModelScope, so the one-second wait is cancelled when the view model is
       // cleared.
       viewModel?.viewModelScope?.launch {
           delay(1000L)
           findViewById<View>(R.id.a).visibility = View.VISIBLE
           // Starts the view shifted down by its own height and animates translationY to 0, so it
           // slides up into its laid-out place.
           val animator = ObjectAnimator.ofFloat(findViewById<View>(R.id.a), "translationY", findViewById<View>(R.id.a).height.toFloat(), 0f)
           animator.duration = 500
           animator.start()
       }
    }

    /**
     * 初始化红、黄两种渐变背景
     */
    private fun initGradients() {
        val redColors = intArrayOf(
            ContextCompat.getColor(this,R.color.a),
            ContextCompat.getColor(this,R.color.b)
        )
        val yellowColors = intArrayOf(
            ContextCompat.getColor(this,R.color.c),
            ContextCompat.getColor(this,R.color.d)
        )

        val orientation = GradientDrawable.Orientation.TL_BR
        redGradient = GradientDrawable(orientation, redColors)
        yellowGradient = GradientDrawable(orientation, yellowColors)

        // The page starts on the yellow gradient. startYellowFadeOut swaps it for the red one once
        // an action result reports dispatched == 1.
        findViewById<ConstraintLayout>(R.id.i).background = yellowGradient
        findViewById<RippleBackground>(R.id.k).startRippleAnimation()
    }

    /**
     * 黄色背景淡出，结束后淡入红色背景
     */
    private fun startYellowFadeOut() {
        gradientAnimating = true
        findViewById<AppCompatImageView>(R.id.l).setImageResource(R.drawable.b)
        val animator = ValueAnimator.ofInt(0, 255)
        animator.setDuration(500).addUpdateListener(this::onYellowFadeUpdate)
        animator.start()

        findViewById<RelativeLayout>(R.id.b)
            .setBackgroundResource(R.drawable.h)
    }

    /**
     * Turns the 0..255 animator value into a falling alpha: at value 100 the yellow alpha is 155.
     * Once the value reaches 254 the yellow step ends and the red fade-in starts.
     */
    private fun onYellowFadeUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        if (value >= 254) {
            startRedFadeIn()
        } else {
            yellowGradient.alpha = 255 - value
            findViewById<ConstraintLayout>(R.id.i).background = yellowGradient
        }
    }

    private fun startRedFadeIn() {
        val animator = ValueAnimator.ofInt(0, 255)
        animator.setDuration(500).addUpdateListener(this::onRedFadeUpdate)
        animator.start()
    }

    /**
     * Mirrors the yellow fade with a rising alpha, for example value 100 gives red alpha 100. Each
     * frame sets the background again so the change shows.
     */
    private fun onRedFadeUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        gradientAnimating = false
        redGradient.alpha =  value
        findViewById<ConstraintLayout>(R.id.i).background = redGradient
    }

    /**
     * 设置ViewModel
     */
    private fun initViewModel() {
        if (securityAlarmService != null) {
            val factory = ViewModelProvider.NewInstanceFactory()
            viewModel =
                ViewModelProvider(this@SecurityAlarmingActivity, factory).get(AlarmViewModel::class.java)
            viewModel?.setRepository(AlarmRepository(securityAlarmService!!))
            viewModel?.setAlarmService(securityAlarmService!!)
        }

        // 观察 ViewModel 中的数据变化
        viewModel?.alarmMessages()?.observe(this, this::onMessagesChanged)
        viewModel?.alarmActionResult()?.observe(this, this::onActionResultChanged)
        viewModel?.finishPage()?.observe(this, this::onFinishRequested)
        viewModel?.switchState()?.observe(this, this::updateSwitchState)
        viewModel?.toastMessage()?.observe(this, this::showToastMessage)
        viewModel?.secondActionDone()?.observe(this, this::enableActionButton)
        viewModel?.statusIconType()?.observe(this, this::updateStatusIcon)
        viewModel?.countdown()?.observe(this, this::updateCountdownText)
        viewModel?.firstAction()?.observe(this, this::updateFirstActionVisibility)
        viewModel?.secondAction()?.observe(this, this::updateSecondActionVisibility)
        viewModel?.loading()?.observe(this, this::updateProgressDialog)
        viewModel?.showSentTips()?.observe(this, this::showSentTips)
        viewModel?.offlineTip()?.observe(this, this::showOfflineTipDelayed)
    }


    private fun onMessagesChanged(messages: List<AlarmMessageBean>?) {
        // A null emission is ignored, so the last shown list and alarmMessages stay as they were.
        messages?.let {
            alarmMessages = messages
            updateMessageList(AlarmMessageSortUtils.sortMessages(messages))
        }
    }

    private fun onActionResultChanged(result: AlarmActionResultBean?) {
        // The status text is replaced on every result. A null result or info clears it.
        findViewById<TextView>(R.id.m).text = result?.info?.desc
        result?.info?.let {
            // Only a result with dispatched == 1 switches the background to red, and only when no
            // fade is running.
            if ((it.dispatched == 1) && !gradientAnimating) {
                startYellowFadeOut()
            }
        }
    }

    private fun onFinishRequested(shouldFinish: Boolean?) {
        if (shouldFinish == true) finish()
    }

    private fun updateSwitchState(isOn: Boolean) {
        if (isOn) {
            findViewById<AppCompatImageView>(R.id.f).setImageResource(R.drawable.e)
        } else {
            findViewById<AppCompatImageView>(R.id.f).setImageResource(R.drawable.d)
        }
        // A toast follows only when the change came from a user click; see showSendStatusToast.
        showSendStatusToast(isOn)
    }

    private fun showToastMessage(message: String?) {
        ToastUtil.showToast(this,message!!)
    }

    /**
     * The button is re-enabled on any emission, whatever the status string holds. It was disabled
     * when the second action was confirmed.
     */
    private fun enableActionButton(status :String?){
        findViewById<RelativeLayout>(R.id.d).isEnabled=true
    }

    /**
     * 根据状态更新图标
     */
    private fun updateStatusIcon(mcStat: Int?) {
        // Only states 1, 2 and 3 change the icon. Null or any other value leaves the current image
        // in place.
        when (mcStat) {
            1 -> findViewById<AppCompatImageView>(R.id.l).setImageResource(R.drawable.c)
            2 -> findViewById<AppCompatImageView>(R.id.l).setImageResource(R.drawable.a)
            3 -> findViewById<AppCompatImageView>(R.id.l).setImageResource(
                R.drawable.b
            )
        }
    }

    private fun updateCountdownText(seconds: Long) {
        // Appends the countdown on a second line after the current action description, e.g. 5
        // seconds gives desc, a line break, then string b, ":5" and string a.
        val desc = viewModel?.alarmActionResult()?.value?.info?.desc + "\n" + getString(R.string.b) + ":" + seconds + getString(R.string.a)
        findViewById<TextView>(R.id.m).text = desc
        // At one second or less the countdown suffix is dropped and only the description is shown.
        if (seconds <= 1) findViewById<TextView>(R.id.m).text = viewModel?.alarmActionResult()?.value?.info?.desc
    }

    /**
     * The map is read as a flag: it shows the action only when it is non-null and has no false
     * key, and then takes the label from the true entry. For example, {true: bean} shows
     * bean.action, while {false: bean} or null hides the row.
     */
    private fun updateFirstActionVisibility(map: HashMap<Boolean, AlarmActionBean>?) {
        if (map != null && !map.containsKey(false)) {
            findViewById<RelativeLayout>(R.id.b).visibility = View.VISIBLE
            findViewById<TextView>(R.id.c).text = map[true]!!.action
        } else {
            findViewById<RelativeLayout>(R.id.b).visibility = View.GONE
        }
    }

    private fun updateSecondActionVisibility(map: HashMap<Boolean, AlarmActionBean>?) {
        if (map != null && !map.containsKey(false)) {
            findViewById<RelativeLayout>(R.id.d).visibility = View.VISIBLE
            findViewById<TextView>(R.id.e).text = map[true]!!.action
        } else {
            findViewById<RelativeLayout>(R.id.d).visibility = View.GONE
        }
    }

    private fun updateMessageList(messages: List<MultiItemEntity>?) {
        // A null list leaves the adapter and the toggle untouched.
        if (messages == null) return
        // With two or fewer messages there is nothing to expand, so the toggle is hidden.
        // INVISIBLE keeps its space in the layout.
        if (messages.size<=2){
            findViewById<RelativeLayout>(R.id.h).visibility= View.INVISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.h).visibility= View.VISIBLE
        }
        if (messages.isNotEmpty()) {
            when(messages.size){
                1,2->{
                    messageAdapter.setNewData(messages)
                }
                else->{
                    if(expanded){
                        messageAdapter.setNewData(messages)
                    }else{
                        // When collapsed, only the first two sorted messages are shown: 5 messages
                        // collapsed show 2, and expanded show all 5.
                        messageAdapter.setNewData(messages.subList(0, 2))
                    }
                }
            }


        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.f -> {
                //切换开关状态
                viewModel?.setUserOperated(true)
                viewModel?.toggleSwitch()
            }
            R.id.b -> {
                //解除告警
                viewModel?.setUserOperated(true)
                // Picks the dialog text: mode 0 uses string h. Other modes with mcState 2 use d or
                // e depending on isAlarmNotSent, and any other state uses h.
                if (viewModel?.alarmMode()==0){
                    showCancelAlarmDialog(getString(R.string.h))
                }else{
                    if (viewModel?.alarmActionResult()?.value?.info?.mcState==2){
                        if (viewModel?.isAlarmNotSent() == true){
                            showCancelAlarmDialog(getString(R.string.d))
                        }else{
                            showCancelAlarmDialog(getString(R.string.e))
                        }
                    }else{
                        showCancelAlarmDialog(getString(R.string.h))
                    }
                }
            }
            R.id.d -> {
                FamilyDialogUtils.showConfirmAndCancelDialog(this,
                    getString(R.string.h),
                    "",
                    getString(R.string.m),
                    getString(R.string.l),
                    object : BooleanConfirmAndCancelListener {
                        override fun onConfirm(data: Any?): Boolean {
                            // Disabled until secondActionDone emits, to block repeat taps while
                            // the action is running.
                            findViewById<RelativeLayout>(R.id.d).isEnabled=false
                            viewModel?.executeSecondAction()
                            return true
                        }

                        override fun onCancel(data: Any?): Boolean {
                            return true
                        }

                    })
            }
            R.id.h -> {
                expanded = !expanded
                if (expanded) {
                    findViewById<ImageView>(R.id.g).setImageResource(R.drawable.g)
                } else {
                    findViewById<ImageView>(R.id.g).setImageResource(R.drawable.f)
                }
                // Re-sorts the stored raw list so the new expanded state takes effect at once.
                updateMessageList(AlarmMessageSortUtils.sortMessages(alarmMessages))
            }
            else -> {

            }
        }
    }

    private fun showCancelAlarmDialog(msg: String) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            this,
            msg,
            "",
            getString(R.string.m),
            getString(R.string.l),
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(data: Any?): Boolean {
                    // Mode 1 only cancels the alarm. Any other mode, including 0, also disarms.
                    if (viewModel?.alarmMode() == 1){
                        viewModel?.cancelAlarm(CancelAlarmAction.ACTION_CANCEL_ALARM)
                    }else{
                        viewModel?.cancelAlarm(CancelAlarmAction.ACTION_CANCEL_ALARM_DISARM)
                    }
                    return true
                }

                override fun onCancel(data: Any?): Boolean {
                    return true
                }
            })
    }

    private fun showSentTips(showTips: Boolean){
        if (showTips){
            val info = viewModel?.alarmActionResult()?.value?.info
            // The sent tip appears only in mcState 2. dispatched == 1 picks string f, and any
            // other value picks string c.
            if (info?.mcState==2){
                if (info.dispatched==1){
                    ToastUtil.showToast(this,getString(R.string.f))
                }else{
                    ToastUtil.showToast(this,getString(R.string.c))
                }
            }
        }
    }

    private fun showOfflineTipDelayed(showTips: Boolean){
        // The toast is posted 3 seconds after each emission, within viewModelScope.
        viewModel?.viewModelScope?.launch {
            delay(3000L)
            ToastUtil.showToast(this@SecurityAlarmingActivity,getString(R.string.g))
        }
    }

    private fun updateProgressDialog(showing: Boolean){
        if (showing){
            ProgressUtils.showLoading(this)
        }else{
            ProgressUtils.hideLoading()
        }
    }

    private fun showSendStatusToast(isOn: Boolean){
        // Clearing the flag after one toast means later switch updates pushed by the view model
        // alone stay silent.
        if (viewModel?.isUserOperated() == true){
            if (isOn){
                ToastUtil.showToast(this,getString(R.string.i)+":"+getString(R.string.k))
            }else{
                ToastUtil.showToast(this,getString(R.string.i)+":"+getString(R.string.j))
            }
            viewModel?.setUserOperated(false)
        }
    }

    /**
     * The body is empty and super is not called, so the back key does not close this page. It
     * closes through onFinishRequested or the missing-homeId check.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {

    }
}
