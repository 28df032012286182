/*
 * Edits one emergency contact handed over in the launching intent and saves, updates or deletes it
 * through EmergencyViewModel. All edits land in the single mutable emergencyBean: text watchers,
 * edit dialogs and the country picker result write into it, and the toolbar's right icon validates
 * and saves it. Editing is only wired up when the current armed home grants manage permission;
 * otherwise every field is disabled and the delete action is hidden. onCreate must read the intent
 * before building the views, because initView reads emergencyBean right away. A successful save
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.calverex.security.vas.setting.emergency

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.base.util.CheckUtil
import com.calverex.security.vas.base.util.HomeBeanUtil
import com.calverex.security.vas.base.util.ToolbarUtil
import com.calverex.security.vas.base.util.VasDialogUtil
import com.calverex.security.vas.setting.emergency.bean.EmergencyBean
import com.calverex.smart.android.base.bean.CountryBean
import com.calverex.smart.android.common.utils.ThingCommonUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.edittext.CleanEditText
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.DialogUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.CountryUtils

class EmergencyEditActivity : BaseActivity(), View.OnClickListener {

    /**
     * Shared edit state for the whole screen. It is assigned in initIntentData, so reading it
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var emergencyBean: EmergencyBean

    private val viewModel by viewModels<EmergencyViewModel>()

    /**
     * Count of contacts the caller holds. It is used only to pick the delete dialog title: 1
     * selects R.string.Q, and any other value selects R.string.S.
     */
    private var listSize: Int = 0

    /**
     * Key for the dialing code in the result sent back by the country list.
     */
    private val PHONE_CODE = "PHONE_CODE"

    /**
     * Key for the country label in the same country list result.
     */
    private val COUNTRY_NAME = "COUNTRY_NAME"

    private fun initIntentData() {
        // The `!!` throws if the intent carries no extras, and the cast throws if "emergencyBean"
        // holds another type.
        emergencyBean = this.intent?.extras?.getSerializable("emergencyBean")!! as EmergencyBean
        // Bundle.getInt returns 0 when "size" is absent, so the `!!` only fails when the extras
        // themselves are null.
        listSize = this.intent?.extras?.getInt("size")!!
    }

    @SuppressLint("ObsoleteSdkInt", "SetTextI18n")
    private fun initView() {

        // Back closes the screen without saving. The right icon saves only after validateBean
        // passes.
        val toolbar: ActivityToolBar = findViewById(R.id.A)
        toolbar.setCenterTitle(getString(R.string.n))
        toolbar.setCenterTitleColor(ContextCompat.getColor(this, R.color.v))
        toolbar.setLeftImageOnClickListener { finish() }

        toolbar.setRightImageResource(ToolbarUtil.getRightIcon(this))
        toolbar.setRightImageOnClickListener {
            if (validateBean(emergencyBean)) {
                viewModel.saveEmergencyContact(emergencyBean, true)
            }
        }

        val first: CleanEditText = findViewById(R.id.p2)!!
        val last: CleanEditText = findViewById(R.id.u2)!!
        val phoneCode: TextView = findViewById(R.id.c2)!!
        val phoneEditText: CleanEditText = findViewById(R.id.L2)!!
        val emailEditText: CleanEditText = findViewById(R.id.k2)!!
        val delete: TextView = findViewById(R.id.S2)!!
        // Linear search for the country whose code equals the contact's area code. It stops at the
        // first match, and countryBean stays null if nothing matches.
        val countryList = CountryUtils.getCountryList(MicroContext.getApplication())
        var countryBean: CountryBean? = null
        if (null != countryList) {
            for (country in countryList) {
                if (country.code == emergencyBean.areaCode) {
                    countryBean = country
                    break
                }
            }
        }
        val builder = StringBuilder()
        // The label uses the Chinese or English country name, followed by "+" and the code. For
        // example, English name "China" with areaCode "86" shows "China+86".
        if (ThingCommonUtil.isZh(MicroContext.getApplication())) {
            builder.append(countryBean?.chinese)
        } else {
            builder.append(countryBean?.english)
        }
        builder.append("+").append(emergencyBean.areaCode)
        first.setText(emergencyBean.firstName)
        // Places the cursor after the first name. This is skipped when the name is null.
        emergencyBean.firstName?.let {
            first.setSelection(it.length)
        }
        last.setText(emergencyBean.lastName)
        phoneCode.text = "$builder"
        phoneEditText.setText(emergencyBean.phone)
        emailEditText.setText(emergencyBean.email)
        // Manage permission decides between the editable branch and the read-only branch below.
        if (HomeBeanUtil.hasManagePermission(ArmedHomeUtil.getArmedHome())) {
            // Each watcher copies every change straight into emergencyBean, so the toolbar save
            // sends exactly what is on screen without reading the views again.
            first.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    emergencyBean.firstName = s?.toString()
                }
            })

            last.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    emergencyBean.lastName = s?.toString()
                }
            })
            // Only the dialing-code label and the delete button are given this activity as their
            // click listener here.
            phoneCode.setOnClickListener(this)
            phoneEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    emergencyBean.phone = s?.toString()
                }
            })
            emailEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    emergencyBean.email = s?.toString()
                }
            })
            delete.setOnClickListener(this)
            delete.visibility = View.VISIBLE
            // Clear icons start hidden. Tapping a right icon empties that field, which also fires
            // its watcher and writes "" into the bean.
            val editTexts = listOf(first, last, phoneEditText, emailEditText)

            editTexts.forEach { editText ->
                editText.setClearIconVisible(false)
                editText.setOnRightListener { view ->
                    (view as CleanEditText).setText("")
                    view.setClearIconVisible(false)
                }
                // The clear icon shows only while the field is focused and non-empty. Losing
                // focus, or gaining it on an empty field, hides it.
                editText.setOnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        view as CleanEditText
                        if (!view.text.isNullOrEmpty()) {
                            view.setClearIconVisible(true)
                            return@setOnFocusChangeListener
                        }
                    }
                    (view as CleanEditText).setClearIconVisible(false)
                }
            }
        } else {
            // Read-only mode disables each field and removes its compound drawables, so no clear
            // icon is drawn.
            val editTexts = listOf(first, last, phoneEditText, emailEditText)
            editTexts.forEach { editText ->
                editText.isEnabled = false
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            delete.visibility = View.GONE
        }
    }

    private fun observeViewModel() {
        // Save flow: a spinner while loading, and a toast with the error on failure. On success
        // the original intent is returned with RESULT_OK and the activity finishes.
        viewModel.saveLiveData().observe(this) { resource ->
            resource.handle(
                onLoading = {
                    ProgressUtils.showLoading(this)
                },
                onError = { code, error ->
                    ProgressUtils.hideLoading()
                    showToast(error)
                },
                onSuccess = {
                    ProgressUtils.hideLoading()
                    this.setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            )
        }
        // Update flow: on success the four fields are refilled from emergencyBean. When the
        // watchers are attached, this writes the same values back into the bean.
        viewModel.updateLiveData().observe(this) { resource ->
            resource.handle(
                onLoading = { ProgressUtils.showLoading(this) },
                onError = { code, error ->
                    ProgressUtils.hideLoading()
                    ThingToast.showWithIcon(this, error, R.drawable.g)
                },
                onSuccess = {
                    ProgressUtils.hideLoading()
                    findViewById<CleanEditText>(R.id.p2).setText(emergencyBean.firstName)
                    findViewById<CleanEditText>(R.id.u2).setText(emergencyBean.lastName)
                    findViewById<CleanEditText>(R.id.L2).setText(emergencyBean.phone)
                    findViewById<CleanEditText>(R.id.k2).setText(emergencyBean.email)
                }
            )
        }

        // Delete results are consumed with an empty handler, so this screen shows no feedback for
        // them.
        viewModel.deleteLiveData().observe(this) { resource ->
            resource.handleResult { }
        }
    }

    override fun getPageName(): String = "EmergencyEditActivity"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 must match the one passed to UrlRouter.makeBuilder when the country list is opened.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The area code is replaced with the picker's PHONE_CODE extra, which is null if the
            // extra is absent.
            emergencyBean.areaCode = data?.getStringExtra(PHONE_CODE)
            val builder = StringBuilder()
            builder.append(data?.getStringExtra(COUNTRY_NAME))
                .append("+")
                .append(data?.getStringExtra(PHONE_CODE))
            // The label is rebuilt as name+code from the result, for example "France+33", and then
            // pushed to the server right away.
            findViewById<TextView>(R.id.c2).text = "$builder"
            viewModel.updateEmergencyContact(emergencyBean)
        }
    }

    override fun onClick(view: View?) {
        // Dispatch by view id. Every branch that edits text opens an input dialog seeded with the
        // field's current text.
        when (view?.getId()) {
            R.id.p2 -> {
                view?.let {
                    // First-name rule: blank input shows P1 and too-long input shows U. A
                    // 31-character name is accepted and a 32-character one is rejected. Only
                    // accepted input changes the bean and triggers an update.
                    showEditDialog(getString(R.string.R1), findViewById<CleanEditText>(R.id.p2).text.toString()) { content ->
                        if (content.isNullOrBlank()) {
                            showToast(R.string.P1)
                            return@showEditDialog
                        }
                        if (content.length > 31) {
                            showToast(R.string.U)
                            return@showEditDialog
                        }
                        emergencyBean.firstName = content
                        viewModel.updateEmergencyContact(emergencyBean)
                    }
                }
            }
            R.id.u2 -> {
                view?.let {
                    // Same rules as the first name, but blank input shows Q1 and the value goes
                    // into lastName.
                    showEditDialog(getString(R.string.T1), findViewById<CleanEditText>(R.id.u2).text.toString()) { content ->
                        if (content.isNullOrBlank()) {
                            showToast(R.string.Q1)
                            return@showEditDialog
                        }
                        if (content.length > 31) {
                            showToast(R.string.U)
                            return@showEditDialog
                        }
                        emergencyBean.lastName = content
                        viewModel.updateEmergencyContact(emergencyBean)
                    }
                }
            }
            R.id.c2 -> {
                //跳转国家列表
                val builder = UrlRouter.makeBuilder(this, "country_list", null, 1)
                UrlRouter.execute(builder)
            }
            R.id.L2 -> {
                view?.let {
                    showEditDialog(getString(R.string.N), findViewById<CleanEditText>(R.id.L2).text.toString())
                    { content ->
                        if (!CheckUtil.isValidPhone(content) || content?.length ?: 0 >= 20) {
                            showToast(R.string.V)
                            return@showEditDialog
                        }
                        // The bean and the server are updated only for non-blank input. The field
                        // is still set to content afterwards.
                        if (!content.isNullOrBlank()) {
                            emergencyBean.phone = content
                            viewModel.updateEmergencyContact(emergencyBean)
                        }
                        findViewById<CleanEditText>(R.id.L2).setText(content)
                    }
                }
            }
            R.id.k2 -> {
                view?.let {
                    showEditDialog(getString(R.string.M), findViewById<CleanEditText>(R.id.k2).text.toString())
                    { content ->
                        if (!CheckUtil.isValidEmail(content)) {
                            showToast(R.string.T)
                            return@showEditDialog
                        }
                        emergencyBean.email = content!!
                        viewModel.updateEmergencyContact(emergencyBean)
                    }
                }
            }
            R.id.S2 -> {
                view?.let {
                    val content: String = resources.getString(R.string.R2)
                    // The title reflects whether this is the caller's only contact (listSize == 1)
                    // or one of several.
                    val title: String = if (listSize == 1) {
                        getString(R.string.Q)
                    } else {
                        getString(R.string.S)
                    }
                    VasDialogUtil.showConfirmDialog(this, title, "", content, object : FamilyDialogUtils.ConfirmAndCancelListener {
                        override fun onConfirmClick() {
                            // Deletes a single-element list holding this contact's id. A null id
                            // is sent as 0.
                            viewModel.deleteEmergencyContacts(arrayListOf(emergencyBean.id ?: 0))
                        }

                        override fun onCancelClick() {}

                    })
                }
            }
        }
    }

    /**
     * onSuccess gets the content passed to onConfirm and may receive null; onCancel does nothing.
     */
    fun showEditDialog(title: String, originContent: String, onSuccess: (String?) -> Unit) {
        DialogUtil.simpleInputDialog(this, title, originContent, false, object :
            DialogUtil.SimpleInputDialogInterface {
            override fun onCancel(dialog: DialogInterface?) {}

            // The content is forwarded untrimmed, so the callers' length checks count surrounding
            // whitespace.
            override fun onConfirm(dialog: DialogInterface?, content: String?) {
                onSuccess(content)
            }
        })
    }

    /**
     * Checks run in order: first name, last name, then phone. The first failure shows its toast
     * and returns false, and email is not checked here. For example, firstName "Ann" with lastName
     * " " fails with Q1.
     */
    fun validateBean(bean: EmergencyBean): Boolean {
        if (bean.firstName.isNullOrBlank()) {
            showToast(R.string.P1)
            return false
        }
        if ((bean.firstName ?: "").length > 31) {
            showToast(R.string.U)
            return false
        }
        if (bean.lastName.isNullOrBlank()) {
            showToast(R.string.Q1)
            return false
        }
        if ((bean.lastName ?: "").length > 31) {
            showToast(R.string.U)
            return false
        }
        // This uses the same phone rule as the phone edit dialog: it must pass
        // CheckUtil.isValidPhone and be shorter than 20 characters.
        if (!CheckUtil.isValidPhone(bean.phone) || (bean.phone?.length ?: 0) >= 20) {
            showToast(R.string.V)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because findViewById resolves against it.
        setContentView(R.layout.S0)
        initIntentData()
        initView()
        // Observers are registered after initView, and LiveData delivers results only while this
        // activity is at least started.
        observeViewModel()
    }

}
