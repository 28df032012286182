/*
 * Shows and edits one device timer: its time on hour, minute and period pickers, repeat days, task
 * name, push switch and extra data-point settings. onCreate creates a TimerSettingViewModel,
 * attaches LiveData observers, then reads intent extras and passes them to the view model's setup
 * with a repository from createRepository(). The view model's LiveData then drive the pickers,
 * title, timezone label, loading toast, errors, row visibility and the data-point list. The
 * toolbar save item passes the picker values back to the view model, and results from child
 * screens under request codes 3 and 4 come back through onActivityResult.
 */
package com.calverex.smart.timer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.AlarmTimerBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.utils.ThingTimeUtils
import com.calverex.smart.crashcaught.report.api.ThingCrashService
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.timer.sdk.data.ThingTimerService
import com.calverex.smart.timer.sdk.repository.TimerRepositoryManager
import com.calverex.smart.timer.sdk.repository.api.ITimerSettingRepository
import com.calverex.smart.timer.ui.R
import com.calverex.smart.timer.ui.adapter.TimerDpListAdapter
import com.calverex.smart.timer.ui.enums.TIME_MODE
import com.calverex.smart.timer.ui.viewmodel.TimerSettingViewModel
import com.calverex.smart.uispecs.component.AdaptiveItemView
import com.calverex.smart.uispecs.component.NumberPicker
import com.calverex.smart.uispecs.component.SwitchButton
import com.calverex.smart.uispecs.component.recyclerView.decorator.HorizontalDividerItemDecoration
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.utils.TimeZoneUtils
import com.calverex.smart.utils.ToastUtil
import com.calverex.smart.widget.loading.ThingLoadingToastController
import com.calverex.smart.widget.loading.api.IThingLoadingToastController
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.base.activity.InternalActivity
import com.calverex.stencil.bean.AlarmTimerWrapperBean
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.JvmField

open class TimerSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Hour picker bounds: 1..12 in 12-hour mode, minHour..23 (0..23) in 24-hour mode. Minutes run
     * from minMinute to 59.
     */
    private val MAX_HOUR_24 = 23
    private val MAX_HOUR_12 = 12
    private val MIN_HOUR_12 = 1
    val MAX_MINUTE = 59
    private var minHour = 0
    private var minMinute = 0
    private var initialMinute = 0
    private val defaultHour = 8

    /**
     * Stays MODE_24 until initView reads the system format. It decides how updateTimePicker
     * converts hours and is passed to saveTimer.
     */
    private var timeMode: TIME_MODE = TIME_MODE.MODE_24
    private var taskName: String? = null
    private var repeatMode: Int = 0
    private var titleBackgroundColor: Int = 0

    /**
     * Filled by the dp-list observer. onActivityResult uses it for request code 4 and skips that
     * step while it is null.
     */
    @JvmField
    var dpListAdapter: TimerDpListAdapter? = null
    @JvmField
    var alarmTimerWrapper: AlarmTimerWrapperBean? = null
    /**
     * Read only through getViewModel(), so subclasses can override where the view model comes
     * from. While it is null, every safe call on it does nothing.
     */
    private var viewModel: TimerSettingViewModel? = null
    private var loadingController: IThingLoadingToastController? = null

    // Views of the layout
    private val numberPickerHour: NumberPicker get() = findViewById(R.id.e)
    private val numberPickerMinutes: NumberPicker get() = findViewById(R.id.g)
    private val numberPickerMode: NumberPicker get() = findViewById(R.id.f)
    private val switchBtnPush: SwitchButton get() = findViewById(R.id.q)
    private val alarmTimerRepeatItem: RelativeLayout get() = findViewById(R.id.h)
    private val alarmTimerVoiceItem: RelativeLayout get() = findViewById(R.id.j)
    private val alarmTimerPushItem: RelativeLayout get() = findViewById(R.id.k)
    private val alarmTimerItem: AdaptiveItemView get() = findViewById(R.id.B)
    private val alarmTimerRepeatValue: TextView get() = findViewById(R.id.s)
    private val alarmTimerTimezoneTv: TextView get() = findViewById(R.id.y)
    private val recyclerView: RecyclerView get() = findViewById(R.id.l)

    /**
     * Expects an "H:m" string in 24-hour form. A string with no ':' or with non-numeric parts
     * throws. In 12-hour mode "00:30" becomes 12 with period 0, "12:15" stays 12 with period 1,
     * and "13:05" becomes 1 with period 1.
     */
    private fun updateTimePicker(time: String) {
        val timeArray = time.split(":").toTypedArray()
        numberPickerMinutes.value = timeArray[1].toInt()
        var hour = timeArray[0].toInt()

        if (timeMode == TIME_MODE.MODE_12) {
            numberPickerMode.visibility = View.VISIBLE

            if (hour >= 12) { // PM

                // Noon stays 12 and is only marked as the second period.
                if (hour == 12) {
                    hour = 12
                } else {
                    hour -= 12
                }

                numberPickerMode.value = 1
            } else { // AM

                // Midnight appears as 12 in the first period, because the 12-hour picker has no 0.
                if (hour == 0) {
                    hour = 12
                }

                numberPickerMode.value = 0
            }

        } else {
            numberPickerMode.visibility = View.GONE
        }
        numberPickerHour.value = hour
    }
    
    /**
     * The order matters: the view model must exist before observers attach and before setup runs.
     * Views must be inflated before the click listeners and findViewById getters are used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d)
        initToolbar()
        hideTitleBarLine()

        alarmTimerRepeatItem.setOnClickListener(this)
        alarmTimerVoiceItem.setOnClickListener(this)

        // If this is skipped or overridden to leave the view model null, everything below runs
        // silently without effect.
        initViewModel()
        observeViewModel()
        initFromIntent()
        initData()
    }

    open fun initFromIntent() {
        // Get [extra_task_name, extra_repeat_mode, extra_title_background_color] from intent.
        taskName = intent.getStringExtra("extra_task_name") ?: ""
        repeatMode = intent.getIntExtra("extra_repeat_mode", 0)
        titleBackgroundColor= intent.getIntExtra("extra_title_background_color", 0)
        // The timer being edited, if any, travels under the "GWTIMER" key.
        alarmTimerWrapper = intent.getParcelableExtra("GWTIMER")

        // Builds a wrapper with mode 0 and an empty AlarmTimerBean, so setup always gets a
        // non-null wrapper.
        if (null == alarmTimerWrapper) { // The wrapper bean is required, use a default instance if missing.
            val alarmTimerBean = AlarmTimerBean()
            alarmTimerWrapper = AlarmTimerWrapperBean()
            alarmTimerWrapper?.mode = 0
            alarmTimerWrapper?.alarmTimerBean = alarmTimerBean
        }

        // Setup runs after observeViewModel, so the observers are already attached to whatever the
        // view model publishes during setup.
        getViewModel()?.setup(alarmTimerWrapper, taskName, createRepository())

        setupToolbar()
        initView()
    }

    private fun initView() {
        // Forwards every check change to the view model. The timerSkillLiveData observer sets the
        // checked state from the view model's side.
        switchBtnPush.setOnCheckedChangeListener { buttonView, isChecked ->
            getViewModel()?.updateTimerSkill(isChecked)
        }

        // Any non-zero repeat mode from the caller hides the repeat row, so the days cannot be
        // changed here.
        if (repeatMode != 0) {
            alarmTimerRepeatItem.visibility = View.GONE
        }

        /** NumberPickerMode Settings **/
        numberPickerMode.maxValue=1
        numberPickerMode.minValue=0
        numberPickerMode.value = 0
        numberPickerMode.applyStyle()
        numberPickerMode.displayedValues = arrayOf(
            getString(com.calverex.smart.base.R.string.K3),
            getString(com.calverex.smart.base.R.string.L3)
        )

        /** NumberPickerHour Settings **/
        if (ThingTimeUtils.is12HourFormat()) {
            timeMode = TIME_MODE.MODE_12
            numberPickerHour.maxValue = MAX_HOUR_12
            numberPickerHour.minValue = MIN_HOUR_12
        } else {
            timeMode = TIME_MODE.MODE_24
            numberPickerHour.maxValue = MAX_HOUR_24
            numberPickerHour.minValue = minHour
        }

        // 8 lies inside both hour ranges, so this default is valid in either mode.
        numberPickerHour.value = defaultHour
        // Zero-pads with Locale.US so digits stay ASCII in any locale, e.g. 5 shows as "05".
        numberPickerHour.setFormatter(NumberPicker.Formatter { value -> String.format(Locale.US, "%02d", value) })


        /** NumberPickerMinute Settings **/
        numberPickerMinutes.minValue = minMinute
        numberPickerMinutes.maxValue = MAX_MINUTE
        numberPickerMinutes.value = initialMinute
        numberPickerMinutes.setFormatter(NumberPicker.Formatter { value -> String.format(Locale.US, "%02d", value) })
    }


    /**
     * Save sends the raw picker values plus timeMode, so the view model turns the 12-hour value
     * and period into its own form. The listener returns false for every item.
     */
    private fun setupToolbar() {
        setMenu(R.menu.a) { item ->
            if (item.itemId == R.id.b) {
                getViewModel()?.saveTimer(timeMode, numberPickerHour.value,numberPickerMinutes.value,numberPickerMode.value)
            }
            false
        }

        val menuItem = mToolBar.menu.findItem(R.id.b)
        // Colours the whole title of the save item with one theme colour.
        val titleActiveMenu = SpannableString(menuItem.title)
        titleActiveMenu.setSpan(
            ForegroundColorSpan(resources.getColor(com.calverex.smart.theme.R.color.c)),
            0,
            titleActiveMenu.length,
            0
        )
        menuItem.title = titleActiveMenu

        setDisplayHomeAsUpEnabled()

        // Apply the title background color to the toolbar if one was passed.
        if (titleBackgroundColor != 0) {
            mToolBar.setBackgroundColor(titleBackgroundColor)
        }
    }

    open fun initViewModel() {
        setViewModel(ViewModelProvider(this).get(TimerSettingViewModel::class.java))
    }

    /**
     * Each observer is tied to this activity's lifecycle. The push row's visibility is set by the
     * device, supportPush and group observers, so the last one to fire decides it.
     */
    open fun observeViewModel() {
        // UI observations.
        getViewModel()?.titleType()?.observe(this, { value ->
            if (null != value && value == 0) {
                title = getString(com.calverex.smart.base.R.string.j)
            } else {
                title = getString(com.calverex.smart.base.R.string.W)
            }
        })

        getViewModel()?.let { vm ->
            vm.timerTime()?.observe(this, { time ->
                updateTimePicker(time)
            })
        }

        // A true value only shows the toast and starts collecting saveSucFlow on the view model's
        // scope. The screen closes with RESULT_OK each time that flow emits.
        getViewModel()?.applySuccess()?.observe(this, { isSuccess ->
            if (isSuccess) {
                ToastUtil.showToast(this, com.calverex.smart.base.R.string.N)
                getViewModel()?.viewModelScope?.launch {
                    getViewModel()?.saveSucFlow?.collectLatest {
                        setResult(RESULT_OK)
                        onBackPressed()
                    }
                }
            }
        })

        getViewModel()?.let { vm ->
            vm.deviceBean()?.observe(this, { dev ->
                // get deviceBean timezoneId
                if (dev.timezoneId.isEmpty() && !dev.isShare) {
                    getViewModel()?.requestDeviceTimezone(dev.devId)
                }
                if (dev.isVirtual) {
                    alarmTimerPushItem.visibility=View.GONE
                    L.i("Timer_debug","isVirtual:${dev.isVirtual},gone")
                }
            })
        }

        // on timezoneId change
        getViewModel()?.let { vm ->
            vm.devCurTimeZoneId()?.observe(this, { devTimezoneId ->
                showTimezoneRemain(devTimezoneId)
            })
        }

        // loading 发生变化
        getViewModel()?.let { vm ->
            vm.loading()?.observe(this, { isShowLoading ->
                if (isShowLoading) {
                    // Each true value creates a new controller. A false value dismisses only the
                    // most recently created one.
                    loadingController = ThingLoadingToastController.create()
                    loadingController?.show(this)
                } else {
                    loadingController?.dismiss()
                }

            })
        }

        // on Errors
        getViewModel()?.let { vm ->
            vm.errorResult()?.observe(this, { result ->
                NetworkErrorHandler.showErrorTip(this, result.errorCode, result.error)
            })
        }

        // 返回是否支持推送功能
        getViewModel()?.let { vm ->
            vm.supportPush()?.observe(this, { isSupport ->
                if (isSupport) {
                    alarmTimerPushItem.visibility = View.VISIBLE
                    L.i("Timer_debug","isSupporPush:${getViewModel()?.supportPush()},visible")
                } else {
                    alarmTimerPushItem.visibility = View.GONE
                    L.i("Timer_debug","isSupporPush:${getViewModel()?.supportPush()},gone")
                }
            })
        }

        getViewModel()?.let { vm ->
            vm.getTimerTask()?.observe(this, { alarmTimerBean ->
                alarmTimerItem.subtitle = alarmTimerBean
            })
        }

        // update timer task loops
        getViewModel()?.let { vm ->
            vm.reStartTitle()?.observe(this, { loop ->
                updateLoopsText(loop)
            })
        }

        //more setting List
        getViewModel()?.let { vm ->
            vm.getListDpName()?.observe(this, { dpNameList ->
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration
                        .Builder(this)
                        .color(resources.getColor(com.calverex.smart.theme.R.color.X))
                        .sizeResId(com.calverex.smart.base.R.dimen.a)
                        .build()
                )

                dpListAdapter = TimerDpListAdapter(this, R.layout.i, dpNameList)
                recyclerView.adapter = dpListAdapter
            })
        }

        getViewModel()?.let { vm ->
            vm.getGroup()?.observe(this, { group ->
                if(group){
                    alarmTimerPushItem.visibility=View.GONE
                    L.i("Timer_debug","isGroup:${getViewModel()?.getGroup()},gone")
                }
            })
        }

        // sync the switch state
        getViewModel()?.let { vm ->
            vm.timerSkillLiveData()?.observe(this, { isEnable ->
                switchBtnPush.setChecked(isEnable)
            })
        }

        getViewModel()?.let { vm ->
            vm.reportCrash()?.observe(this, { crash ->
                 val crashService = MicroContext.getServiceManager().findServiceByName(ThingCrashService::class.java.name) as ThingCrashService
                 val throwableMap = HashMap<String, Any>()
                 throwableMap["crash"] = crash
                 crashService.reportJavaCrash(ThingSdk.getApplication().applicationContext, throwableMap)
            })
        }

        getViewModel()?.let { vm ->
            vm.saveSuccess()?.observe(this, {
                setResult(RESULT_OK)
                onBackPressed()
            })
        }
    }

    open fun setViewModel(viewModel: TimerSettingViewModel?) {
        this.viewModel = viewModel
    }

    /**
     * Empty hook that subclasses can override. It runs last in onCreate, after setup and initView.
     */
    open fun initData() {

    }

    /**
     * The mode is a seven-character 0/1 day mask. The weekend pattern marks the first and last
     * positions, and weekdays mark the five in between. The four fixed patterns get their own
     * strings, and any other mask is spelled out by CommonUtil.getRepeatString.
     */
    fun updateLoopsText(mode: String) {
        when (mode) {
            "0111110" -> { // Weekdays
                alarmTimerRepeatValue.setText(com.calverex.smart.base.R.string.U3)
            }
            "1000001" -> {  // Weekend
                alarmTimerRepeatValue.setText(com.calverex.smart.base.R.string.V3)
            }
            "1111111" -> {  // Everyday
                alarmTimerRepeatValue.setText(com.calverex.smart.base.R.string.a0)
            }
            "0000000" -> {  // Once
                alarmTimerRepeatValue.setText(com.calverex.smart.base.R.string.B)
            }
            else -> {   // Other week days
                alarmTimerRepeatValue.text = CommonUtil.getRepeatString(this, mode)
            }
        }
    }

    open fun getViewModel(): TimerSettingViewModel? {
        return viewModel
    }

    /**
     * Overridable so a subclass can give setup a different repository. By default it is built on a
     * new ThingTimerService.
     */
    open fun createRepository(): ITimerSettingRepository {
        return TimerRepositoryManager.getNewTimerSettingRepository(ThingTimerService())
    }

    override fun getPageName(): String {
        return TimerSettingActivity::class.java.simpleName
    }

    /**
     * Runs only for RESULT_OK. super is called for every request either way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Matches the request code that the repeat row's route uses. A null day mode
                // leaves the repeat setting unchanged.
                3 -> {
                    data?.let {
                        val chosenMode = it.getStringExtra("extra_choose_day_mode")
                        if (chosenMode != null) {
                            getViewModel()?.updateRepeatMode(chosenMode)
                        }
                    }

                }
                4 -> {

                    // Both positions default to 0 when the extras are missing. They are null only
                    // when data itself is null.
                    val currentPosition = data?.getIntExtra("currentPosition", 0)
                    val selectedPosition = data?.getIntExtra("selectedPosition", 0)
                    if (currentPosition != null && selectedPosition != null) {
                        //1, 找到RecyclerView的当前屏幕item
                        val viewHolder = recyclerView.findViewHolderForLayoutPosition(currentPosition)
                        if (viewHolder?.itemView != null) {
                            dpListAdapter?.updateSelectedValue(currentPosition, selectedPosition, viewHolder.itemView)
                        }
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The task-name row opens an input dialog prefilled with the current task name. The
            // view model's listener receives the entered text.
            R.id.j -> {
                val title = resources.getString(com.calverex.smart.base.R.string.v3)
                FamilyDialogUtils.showInputDialog(
                    this,
                    title,
                    "",
                    "",
                    getViewModel()?.getTimerTask()?.value,
                    getViewModel()?.getTimerTaskSaveListener()
                )
            }

            // Passes the current day mask and toolbar colour to the day picker. Request code 3
            // brings the chosen mask back to onActivityResult.
            R.id.h -> {
                val bundle = Bundle()
                bundle.putString("extra_choose_day_mode", getViewModel()?.reStartTitle()?.value)
                bundle.putInt("extra_title_background_color", titleBackgroundColor)
                val target = UrlRouter.makeBuilder(this, "alarmOptionActivity", bundle, 3)
                UrlRouter.execute(target)
            }

            else -> {}
        }
    }

    /**
     * Makes the label visible and fills format string E3 with the display name of the device's
     * timezone.
     */
    private fun showTimezoneRemain(timezoneId: String) {
        InternalActivity.setViewVisible(alarmTimerTimezoneTv)
        alarmTimerTimezoneTv.text = String.format(
            getString(com.calverex.smart.base.R.string.E3),
            TimeZoneUtils.getTimeZoneDisplayName(timezoneId)
        )
    }

    companion object
}
