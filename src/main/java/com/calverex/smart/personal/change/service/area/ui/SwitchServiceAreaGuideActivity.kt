/*
 * Guides the user through switching service area in three screens held in one layout: an intro, a
 * two-question quiz and a result page. onCreate reads the switch type and both areas from the
 * intent, builds the fixed questions and asks the presenter for server info. onSwitchServer, a
 * view callback, fills the texts and wires every click handler. Correct answers go to
 * presenter.checkSwitchCondition, and later view callbacks such as showDeviceCountDialog and
 * showCurrentArea move the flow on. pageStep records the visible screen so that onBackPressed can
 * act on it.
 */
package com.calverex.smart.personal.change.service.area.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.personal.change.service.area.R
import com.calverex.smart.personal.change.service.area.bean.QuestionBean
import com.calverex.smart.personal.change.service.area.bean.UserMultiRegionIndexBean
import com.calverex.smart.personal.change.service.area.databinding.ActivitySwitchServiceAreaGuideBinding
import com.calverex.smart.personal.change.service.area.presenter.SwitchServiceAreaPresenter
import com.calverex.smart.personal.change.service.area.view.ISwitchServiceAreaView
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.base.activity.BaseActivity
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SwitchServiceAreaGuideActivity : BaseActivity(), ISwitchServiceAreaView {

    private lateinit var binding: ActivitySwitchServiceAreaGuideBinding
    private var presenter: SwitchServiceAreaPresenter? = null

    /**
     * Read from the intent and -1 when absent; onSwitchServer uses the family wording only for 0,
     * so any other value, including -1, gets the device wording.
     */
    private var switchType = -1
    private var originArea: String? = null
    private var targetArea: String? = null
    /**
     * Both servers are set only in onSwitchServer, and confirmSwitch unwraps them with !!, so a
     * switch must not be confirmed before that callback has run.
     */
    private var currentServer: String? = null
    private var targetServer: String? = null

    /**
     * List position equals option index: answerList1 holds two views and answerList2 holds four,
     * matching the option counts of the two questions built in initData.
     */
    private lateinit var answerList1: List<TextView>
    private lateinit var answerList2: List<TextView>
    private var questions: List<QuestionBean>? = null

    /**
     * -1 means nothing chosen; otherwise the value is an index into the matching answer list.
     */
    private var selectedAnswer1 = -1
    private var selectedAnswer2 = -1

    /**
     * Flipped to true by the first showCurrentArea call only, since compareAndSet ignores later
     * calls.
     */
    private val areaSwitched = AtomicBoolean(false)
    /**
     * 0 is the intro, 1 the questions and 2 the result page.
     */
    private val pageStep = AtomicInteger(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySwitchServiceAreaGuideBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        initToolbar()
        // The presenter must exist before initData, because initData calls
        // presenter?.getServerInfo and the safe call would silently skip it if the presenter were
        // still null.
        initPresenter()
        initData()
    }

    override fun initToolbar() {
        super.initToolbar()
        setDisplayHomeAsUpEnabled()
    }

    override fun getPageName(): String {
        return LOG_TAG
    }

    private fun initPresenter() {
        L.i(LOG_TAG, "initPresenter,context:" + this)
        presenter = SwitchServiceAreaPresenter(this, this)
    }


    override fun setRegionList(data: List<UserMultiRegionIndexBean>) {
    }

    override fun showNoAreaDialog() {
        DialogUtils.showNoAreaDialog(this)
    }

    /**
     * 显示设备相关弹窗
     */
    override fun showDeviceCountDialog(
        deviceCount: Int
    ) {
        // Confirming goes on to confirmSwitch; cancelling leaves selections and state unchanged.
        DialogUtils.showDeviceCountDialog(deviceCount, this, object : BooleanConfirmAndCancelListener {
            override fun onConfirm(any: Any?): Boolean {
                confirmSwitch()
                return true
            }

            override fun onCancel(any: Any?): Boolean {
                return true
            }
        })
    }

    //展示当前服务区域信息页
    override fun showCurrentArea(
        areaName: String
    ) {
        // Step 2 makes onBackPressed ignore back presses from here on. The result text falls back
        // to the generic message when areaName is empty.
        pageStep.set(2)
        hideToolBarView()
        areaSwitched.compareAndSet(false, true)
        // 成功布局赋值
        binding.llResultView.ivResult.setColorFilter(
            ContextCompat.getColor(
                this,
                com.calverex.smart.theme.R.color.theme_color_primary
            )
        )
        binding.llResultView.tvResult.setText(
            if (areaName.isEmpty()) getString(R.string.server_switch_success) else getString(
                R.string.server_switch_success_area,
                areaName
            )
        )
        // This button's click listener, set in onSwitchServer, calls startSwitch.
        binding.llResultView.btnSwitch.setText(getString(R.string.server_switch_result_button))
        binding.llResultView.llResultContent.setVisibility(View.VISIBLE)

        binding.llQuestionView.llQuestionContainer.setVisibility(View.GONE)
    }

    //为切换服务器页展示做初始化
    override fun onSwitchServer(
        currentServer: String,
        targetServer: String
    ) {
        this.currentServer = currentServer
        this.targetServer = targetServer
        binding.tvTitle.setText(
            getString(
                R.string.server_switch_guide_title,
                if (switchType == 0) getString(R.string.server_switch_source_family) else getString(R.string.server_switch_source_device),
                targetServer
            )
        )
        binding.tvDesc.setText(
            getString(
                R.string.server_switch_guide_desc,
                currentServer,
                targetServer
            )
        )

        // questions is built in initData before getServerInfo is requested, so it is set here;
        // get(0) and get(1) need both entries to exist.
        binding.llQuestionView.tvQues1Title.setText(
            questions?.get(0)?.question
        )
        binding.llQuestionView.tvQues2Title.setText(
            questions?.get(1)?.question
        )

        // 初始时禁用下一步按钮
        binding.llQuestionView.btnSubmit.setEnabled(false)

        // 设置点击事件
        binding.btnStart.setOnClickListener { v: View? -> showQuestions() }
        binding.llQuestionView.btnSubmit.setOnClickListener { v: View? -> submitAnswers() }
        binding.llResultView.btnSwitch.setOnClickListener { v: View? -> startSwitch() }
        // Each option text comes from options.get(i), so a question with fewer options than views
        // would throw here. index captures this iteration's position for the click handler.
        for (i in answerList1.indices) {
            val textView = answerList1[i]
            textView.text = questions?.get(0)?.options?.get(i) ?: ""
            textView.setTextAppearance(this, R.style.SwitchAnswerNormal)
            val index = i
            textView.setOnClickListener { v: View? ->
                selectAnswer(
                    index,
                    0,
                    textView
                )
            }
        }
        for (i in answerList2.indices) {
            val textView = answerList2[i]
            textView.text = questions?.get(1)?.options?.get(i) ?: ""
            textView.setTextAppearance(this, R.style.SwitchAnswerNormal)
            val index = i
            textView.setOnClickListener { v: View? ->
                selectAnswer(
                    index,
                    1,
                    textView
                )
            }
        }
    }

    //提交答题
    private fun submitAnswers() {
        // The selected indexes must equal each question's correctAnswer. For example, with the
        // values from initData, choosing option two of question one (index 1) and option one of
        // question two (index 0) passes. Confirming the error dialog clears both choices, and
        // cancelling keeps them.
        if (questions?.get(0)?.correctAnswer != selectedAnswer1 ||
            questions?.get(1)?.correctAnswer != selectedAnswer2
        ) {
            DialogUtils.showAnswerErrorDialog(this, object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    clearAnswerSelection()
                }

                override fun onCancelClick() {
                }
            })
            return
        }
        presenter?.checkSwitchCondition()
    }

    //清除答案的选中状态
    private fun clearAnswerSelection() {
        // Only the previously highlighted view is reset. A -1 value means there is nothing to
        // undo, and updateNextButton then disables submit.
        if (selectedAnswer1 != -1) {
            val previousView = answerList1[selectedAnswer1]
            previousView.setTextAppearance(this, R.style.SwitchAnswerNormal)
            previousView.setBackground(getDrawable(R.drawable.bg_switch_answer_normal))
            selectedAnswer1 = -1
        }

        if (selectedAnswer2 != -1) {
            val previousView = answerList2[selectedAnswer2]
            previousView.setTextAppearance(this, R.style.SwitchAnswerNormal)
            previousView.setBackground(getDrawable(R.drawable.bg_switch_answer_normal))
            selectedAnswer2 = -1
        }

        updateNextButton()
    }

    // 开始切换过程
    private fun startSwitch() {
        // Shows the loading state before handing control to the presenter.
        binding.llResultView.btnSwitch.setLoading(true)
        presenter?.startSwitch(this)
    }

    override fun confirmSwitch() {
        // Throws a NullPointerException if onSwitchServer has not run yet or the intent carried no
        // target area.
        presenter?.switchServer(
            this,
            currentServer!!,
            targetServer!!,
            targetArea!!
        )
    }

    // 初始化数据
    private fun initData() {
        // Missing extras leave switchType at -1 and the areas null; the !! on both areas below
        // then throws during onCreate.
        switchType = intent.getIntExtra(KEY_SWITCH_TYPE, -1)
        originArea = intent.getStringExtra(KEY_ORIGIN_AREA)
        targetArea = intent.getStringExtra(KEY_TARGET_AREA)
        // 初始化答案列表
        answerList1 = listOf(binding.llQuestionView.tvQues1Answ1, binding.llQuestionView.tvQues1Answ2)
        answerList2 = listOf(
            binding.llQuestionView.tvQues2Answ1,
            binding.llQuestionView.tvQues2Answ2,
            binding.llQuestionView.tvQues2Answ3,
            binding.llQuestionView.tvQues2Answ4
        )
        // The trailing 1 and 0 are the option indexes that submitAnswers compares with the
        // selections through correctAnswer.
        questions = listOf(
            QuestionBean(
                getString(R.string.server_switch_question_one_title), listOf(
                    getString(R.string.server_switch_question_one_option_one),
                    getString(R.string.server_switch_question_one_option_two)
                ), 1
            ),
            QuestionBean(
                getString(R.string.server_switch_question_two_title), listOf(
                    getString(R.string.server_switch_question_two_option_one),
                    getString(R.string.server_switch_question_two_option_two),
                    getString(R.string.server_switch_question_two_option_three),
                    getString(R.string.server_switch_question_two_option_four)
                ), 0
            )
        )

        presenter?.getServerInfo(originArea!!, targetArea!!)
    }

    /**
     * Step 1, so a back press returns to the intro instead of closing the screen.
     */
    private fun showQuestions() {
        pageStep.set(1)

        // 显示问题页面
        binding.llQuestionView.llQuestionContainer.setVisibility(View.VISIBLE)
        binding.llIntroView.setVisibility(View.GONE)
    }

    /**
     * Clears the selections, so returning to the quiz starts from an empty state with submit
     * disabled.
     */
    private fun backToIntro() {
        pageStep.set(0)

        clearAnswerSelection()
        binding.llIntroView.setVisibility(View.VISIBLE)
        binding.llQuestionView.llQuestionContainer.setVisibility(View.GONE)
    }

    private fun selectAnswer(
        selectedIndex: Int,
        questionIndex: Int,
        selectedTextView: TextView
    ) {
        // 根据问题类型选择不同的答案列表
        if (questionIndex == 0) {
            // Tapping the option that is already chosen deselects it. Any other tap resets every
            // option first and then highlights the new one, so each question shows at most one
            // highlight.
            if (selectedIndex == selectedAnswer1) {
                selectedAnswer1 = -1
                selectedTextView.setTextAppearance(this, R.style.SwitchAnswerNormal)
                selectedTextView.setBackground(getDrawable(R.drawable.bg_switch_answer_normal))
            } else {
                selectedAnswer1 = selectedIndex
                for (answerTextView in answerList1) {
                    answerTextView.setTextAppearance(this, R.style.SwitchAnswerNormal)
                    answerTextView.setBackground(getDrawable(R.drawable.bg_switch_answer_normal))
                }
                selectedTextView.setTextAppearance(this, R.style.SwitchAnswerSelected)
                selectedTextView.setBackground(getDrawable(R.drawable.bg_switch_answer_selected))
            }
        } else if (questionIndex == 1) {
            if (selectedIndex == selectedAnswer2) {
                selectedAnswer2 = -1
                selectedTextView.setTextAppearance(this, R.style.SwitchAnswerNormal)
                selectedTextView.setBackground(getDrawable(R.drawable.bg_switch_answer_normal))
            } else {
                selectedAnswer2 = selectedIndex
                for (answerTextView in answerList2) {
                    answerTextView.setTextAppearance(this, R.style.SwitchAnswerNormal)
                    answerTextView.setBackground(getDrawable(R.drawable.bg_switch_answer_normal))
                }
                selectedTextView.setTextAppearance(this, R.style.SwitchAnswerSelected)
                selectedTextView.setBackground(getDrawable(R.drawable.bg_switch_answer_selected))
            }
        }

        updateNextButton()
    }

    /**
     * For example, with question one answered (0) and question two still at -1, the button stays
     * disabled.
     */
    private fun updateNextButton() {
        // 只有当两个问题都有选择时才启用下一步按钮
        binding.llQuestionView.btnSubmit.setEnabled(
            selectedAnswer1 != -1 && selectedAnswer2 != -1
        )
    }

    /**
     * At step 0 the default back handling runs. At step 1 the user returns to the intro. At step 2
     * the press is swallowed, so the result page can be left only through its button.
     */
    public override fun onBackPressed() {
        val currentStep = pageStep.get()
        when (currentStep) {
            0 -> super.onBackPressed()
            1 -> backToIntro()
            else -> {
                // 布局2不可返回
            }
        }
    }

    companion object {
        /**
         * Returned by getPageName and used as the log tag; it does not match the class name.
         */
        private const val LOG_TAG = "SwitchServiceAreaActivity"

        /**
         * Intent extra keys; a caller must supply the origin and target areas, or initData throws.
         */
        private const val KEY_SWITCH_TYPE = "switchType"
        private const val KEY_ORIGIN_AREA = "originArea"
        private const val KEY_TARGET_AREA = "targetArea"
    }
}
