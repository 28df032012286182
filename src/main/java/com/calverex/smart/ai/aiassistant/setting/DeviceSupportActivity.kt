/*
 * Shows a list of devices fetched through DeviceSupportViewModel, switching between the list and
 * an empty-state layout. onCreate inflates the binding, styles the system bars, sets up the
 * toolbar and list, then starts collecting devicesFlow in lifecycleScope. A loading indicator
 * appears when collection starts and is hidden on each emitted Result, which either fills the
 * adapter or shows the error message as a toast.
 */
package com.calverex.smart.ai.aiassistant.setting

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.ActivityDeviceSupportBinding
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.SupportAiDevAdapter
import com.calverex.smart.ai.aiassistant.util.ImmersionBarTool
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.stencil.base.activity.BaseActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onStart

@Deprecated("remove in future version")
class DeviceSupportActivity : BaseActivity() {
    override fun getPageName(): String? = "DeviceSupportActivity"

    /**
     * Built directly on first access rather than through a ViewModelProvider.
     */
    private val viewModel: DeviceSupportViewModel by lazy { DeviceSupportViewModel() }
    private val supportAiDevAdapter by lazy { SupportAiDevAdapter() }

    private lateinit var binding: ActivityDeviceSupportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be assigned here, before the setup calls below, because each of them
        // reads it.
        binding = ActivityDeviceSupportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersionBar()
        initView()

        setupRecyclerView()

        initData()
    }

    fun setupImmersionBar() {
        ImmersionBarTool.setupImmersive(window)
        val windowController = WindowInsetsControllerCompat(window, binding.root)
        // Light appearance means dark icons, for a light background behind the bars.
        windowController.isAppearanceLightStatusBars = true
        windowController.isAppearanceLightNavigationBars = true
    }

    private fun setupRecyclerView() {
        binding.rcvDev.apply {
            layoutManager = LinearLayoutManager(context)
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // Replaces the default divider with the app's own drawable.
            itemDecoration.setDrawable(resources.getDrawable(R.drawable.bg_device_divider))
            addItemDecoration(itemDecoration)
            adapter = supportAiDevAdapter
        }
    }

    private fun initView() {
        binding.toolbar.apply {
            setTitleRes(R.string.ai_device_support_title)
            setBackClickListener { finish() }
            setActionColor(ThingTheme.getColors().n1)
        }
    }

    private fun initData() {
        // The collection is tied to the activity's lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.devicesFlow
                .onStart {
                    ProgressUtils.showLoading(this@DeviceSupportActivity)
                }
                .collect {
                    // Runs for every emission, whether it is a success or a failure.
                    ProgressUtils.hideLoading()
                    // Exactly one of the two views is shown. An empty list shows layoutEmpty and
                    // hides rcvDev.
                    it.onSuccess(action = { devices ->
                        supportAiDevAdapter.setDevices(devices)
                        binding.layoutEmpty.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
                        binding.rcvDev.visibility = if (devices.isNotEmpty()) View.VISIBLE else View.GONE
                    })

                    it.onFailure(action = { e ->
                        if (e is Exception) {
                            // A toast appears only for an Exception with a non-null message.
                            e.message?.let { message -> ThingToast.showToast(this@DeviceSupportActivity, message) }
                        }
                    })
                }
        }
    }

    companion object
}
