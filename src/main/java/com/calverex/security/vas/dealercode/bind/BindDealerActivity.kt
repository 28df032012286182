/*
 * Binds a four-character code entered by the user through ManageDealerCodeViewModel, or lets the
 * user skip binding or log out, depending on two intent flags. onCreate reads the flags and
 * resolves VasDataSourceService from MicroContext before it wires the views, because initView
 * reads both flags and the logout listeners use the service. Binding, skipping and retrying all
 * lead into checkUpgradeFamily, whose result decides whether the screen posts a DisarmedEventBean
 * and closes or routes to securityUpgradeFamily. Each action observes the LiveData that a
 * view-model call returns, with this activity as owner, and the back key is swallowed so the
 * screen is left only through these paths.
 */
package com.calverex.security.vas.dealercode.bind

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.calverex.security.baseanalysis.manager.AnalyseManager
import com.calverex.security.base.bean.DisarmedEventBean
import com.calverex.security.vas.R
import com.calverex.security.vas.base.util.HigToastUtil
import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.security.vas.dealercode.ManageDealerCodeViewModel
import com.calverex.security.vas.dealercode.widget.AlphabetReplaceMethod
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton
import com.calverex.stencil.base.activity.BaseActivity

class BindDealerActivity : BaseActivity() {

    private val viewModel by viewModels<ManageDealerCodeViewModel>()

    /**
     * Read from the isErrorPage extra, default false; it picks which of the o and l layouts starts
     * visible, and it makes retry() close the screen with RESULT_OK instead of querying.
     */
    private var isErrorPage = false

    /**
     * Read from the enableSkipBind extra, default true; true shows the Y2 skip entry and false
     * shows the x2 logout entry instead.
     */
    private var enableSkipBind = true

    /**
     * Lateinit: it is assigned in onCreate before initView, so logoutAccount must not run earlier.
     */
    private lateinit var vasDataSourceService: VasDataSourceService

    override fun getPageName(): String {
        return "BindDealerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b)
        // Must come before initView, which reads both flags to set the initial visibility.
        readIntentExtras()
        vasDataSourceService = MicroContext.getServiceManager().findServiceByName(VasDataSourceService::class.java.name) as VasDataSourceService
        initView()
    }

    private fun readIntentExtras() {
        isErrorPage = intent.getBooleanExtra("isErrorPage", false)
        enableSkipBind = intent.getBooleanExtra("enableSkipBind", true)
    }

    private fun initView() {

        // As a TransformationMethod it changes only the displayed text; text.toString() in the
        // bind click still reads the typed characters.
        findViewById<EditText>(R.id.I).transformationMethod = AlphabetReplaceMethod()

        // Starts disabled; only afterTextChanged enables it, once the input holds exactly four
        // characters.
        findViewById<LoadingButton>(R.id.A2).isEnabled = false

        if (isErrorPage) {
            findViewById<ConstraintLayout>(R.id.o).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.l).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.o).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.l).visibility = View.VISIBLE
        }

        // enableSkipBind 为 true 时显示跳过入口，否则显示退出登录入口
        findViewById<TextView>(R.id.x2).visibility = if (enableSkipBind) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.Y2).visibility = if (enableSkipBind) View.VISIBLE else View.GONE

        findViewById<LoadingButton>(R.id.P2).setOnClickListener { retry() }

        findViewById<EditText>(R.id.I).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Exactly four characters are required: "AB1" leaves A2 disabled, "AB12"
                    // enables it, and a fifth character disables it again.
                    findViewById<LoadingButton>(R.id.A2).isSelected = s != null && s.length == 4
                    findViewById<LoadingButton>(R.id.A2).isEnabled = s != null && s.length == 4
                    // Every edit resets the text color and hides n2, which clears the state a
                    // failed bind left behind.
                    findViewById<EditText>(R.id.I).setTextColor(
                        ContextCompat.getColor(
                            this@BindDealerActivity,
                            R.color.t
                        )
                    )
                    findViewById<TextView>(R.id.n2).visibility = View.GONE
                }
            }
        )

        findViewById<LoadingButton>(R.id.A2).setOnClickListener {

            AnalyseManager.getInstance().trackEvent("thing_aX5B3VdH6aIbVhsNtETv9hN2h96INNOO")

            // Each click adds a new observer on the LiveData that this call returns.
            viewModel
                .bindDealerCode(findViewById<EditText>(R.id.I).text.toString())
                .observe(this) {
                    // The first callback puts the fixed string r into n2 and ignores msg.
                    it.handle({ _, msg ->
                        findViewById<LoadingButton>(R.id.A2).setLoading(false)
                        findViewById<TextView>(R.id.n2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.n2).text = getString(R.string.r)

                    }, {
                        findViewById<LoadingButton>(R.id.A2).setLoading(true)
                    }, { result ->
                        if (result == true) {
                            HigToastUtil.showSuccessToast(
                                this,
                                getString(R.string.c2)
                            )
                            checkUpdateFamily()
                        } else {
                            findViewById<LoadingButton>(R.id.A2).setLoading(false)
                        }
                    })
                }
        }

        findViewById<TextView>(R.id.Y2).setOnClickListener {
            AnalyseManager.getInstance().trackEvent("thing_DDswrHrXqnJgDHnSyxXQocfDV5bDJlqt")
            viewModel.skipBindDealer()
                .observe(this) {
                    // A failed skip shows msg as a toast; a successful one continues into the same
                    // upgrade check as a bind.
                    it.handle({ _, msg ->
                        ProgressUtils.hideLoading()
                        HigToastUtil.showErrorToast(this, msg)
                    }, {
                        ProgressUtils.showLoading(this)
                    }, {
                        ProgressUtils.hideLoading()
                        checkUpdateFamily()
                    })
                }
        }

        findViewById<TextView>(R.id.x2).setOnClickListener {
            logoutAccount()
        }

        // y2 also logs out, and initView never changes its visibility based on enableSkipBind.
        findViewById<TextView>(R.id.y2).setOnClickListener {
            logoutAccount()
        }

    }

    private fun logoutAccount() {
        vasDataSourceService.logout(this)
    }

    private fun retry() {
        // On the error page no query is made: the screen reports RESULT_OK and closes.
        if (isErrorPage) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        viewModel
            .queryDealerCode()
            .observe(this) {
                it.handleResult({ _, msg ->
                    findViewById<LoadingButton>(R.id.P2).setLoading(false)
                    showToast(msg)
                }) {
                    // A non-null result goes to the upgrade check; null switches from o to l, the
                    // same layout that a non-error start shows.
                    if (it != null) {
                        checkUpdateFamily()
                    } else {
                        findViewById<ConstraintLayout>(R.id.o).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.l).visibility = View.VISIBLE
                    }
                }
            }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Consumes both the down and up events of the back key, so back never closes this screen;
        // all other keys pass through.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    private fun checkUpdateFamily() {
        viewModel
            .checkUpgradeFamily()
            .observe(this) {
                // Errors reset loading on both P2 and A2 and show the o layout, whatever path led
                // here.
                it.handle({ _, msg ->
                    ProgressUtils.hideLoading()
                    findViewById<LoadingButton>(R.id.P2).setLoading(false)
                    findViewById<LoadingButton>(R.id.A2).setLoading(false)
                    findViewById<ConstraintLayout>(R.id.o).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.l).visibility = View.GONE
                    showToast(msg)
                }, {
                    ProgressUtils.showLoading(this)
                }, {
                    ProgressUtils.hideLoading()
                    // Outcomes: if the upgrade_family preference is true, or the result is null or
                    // not upgraded, the code posts DisarmedEventBean(10000) and finishes; only a
                    // non-null result with isHasUpgraded true while the preference is false routes
                    // to securityUpgradeFamily with is_show true.
                    val isComplete: Boolean = PreferencesUtil.getBoolean("upgrade_family")
                    if (isComplete) {
                        ThingSdk.getEventBus().post(DisarmedEventBean(10000))
                        finish()
                    } else if (it == null || !it.isHasUpgraded) {
                        ThingSdk.getEventBus().post(DisarmedEventBean(10000))
                        finish()
                    } else {
                        val bundle = Bundle()
                        bundle.putBoolean("is_show", true)
                        UrlRouter.execute(
                            UrlRouter.makeBuilder(
                                this,
                                "securityUpgradeFamily",
                                bundle
                            )
                        )
                        // Finishing after routing takes this screen off the back stack, so the
                        // upgrade flow does not return to it.
                        finish()
                    }
                })
            }
    }

}
