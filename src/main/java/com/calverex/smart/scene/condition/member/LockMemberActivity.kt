/*
 * Lets the user pick lock members for a scene condition. It reads a device id and lock index from
 * its intent and hands both to LockMemberViewModel. It then shows each member list the view model
 * emits through a LockMemberAdapter. Tapping a row sends that member's id to the view model. The
 * toolbar confirm action saves a condition under a default name, sets RESULT_OK and closes.
 * Selection state lives in the view model, so the activity only relays taps and renders the lists.
 */
package com.calverex.smart.scene.condition.member

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.calverex.smart.scene.condition.R
import com.calverex.smart.scene.business.util.DeviceUtil
import com.calverex.smart.scene.condition.databinding.LockMemberActivityBinding
import com.calverex.smart.widget.common.toolbar.bean.TextType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LockMemberActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen through resultLauncher when one is given, so the caller receives the
         * RESULT_OK set on confirm; with a null launcher it falls back to a plain startActivity
         * that returns no result.
         */
        fun start(
            context: Context,
            deviceId: String?,
            lockIndex: Int?,
            resultLauncher: ActivityResultLauncher<Intent>?
        ) {
            val intent = Intent(context, LockMemberActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_lock_index", lockIndex)
            resultLauncher?.launch(intent) ?: context.startActivity(intent)
        }

    }

    private val viewModel: LockMemberViewModel by viewModels()

    private lateinit var binding: LockMemberActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LockMemberActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val deviceId = intent.extras?.getString("extra_device_id")
        // lockIndex is null when the intent carries no extras at all, and -1 when the extras exist
        // but lack the key.
        val lockIndex = intent.extras?.getInt("extra_lock_index", -1)

        viewModel.setDeviceId(deviceId)
        viewModel.setLockIndex(lockIndex)

        binding.toolbar
            .setTitleText(R.string.lock_member_title)
            .setBackClickListener(::onBackClick)
            .addAction(ToolbarBean(ToolbarActionType.Text, R.string.confirm, TextType.Bold) {
                onConfirmClick(lockIndex, it)
            })

        val adapter = LockMemberAdapter(::onMemberChecked)
        binding.recyclerView.setAdapter(adapter)
        // Collection runs until the lifecycle scope is cancelled when the activity is destroyed,
        // and each emitted list replaces what the adapter shows.
        lifecycleScope.launch {
            viewModel.getMembers().collect {
                adapter.submitList(it)
            }
        }

    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onConfirmClick(lockIndex: Int?, view: View) {
        val deviceId = viewModel.getDeviceId()
        // The name is empty when there is no device id or DeviceUtil returns no device, and the
        // default name is then just the prefix and a colon.
        val deviceName = deviceId?.let { deviceId ->
            DeviceUtil.getDeviceBean(deviceId)
        }?.name ?: ""

        // Condition name: "<prefix>:<device name>"
        val defaultName = getString(R.string.lock_member_condition_prefix) + ":" + deviceName
        viewModel.saveCondition(defaultName, lockIndex)

        setResult(RESULT_OK)
        finish()
    }

    private fun onMemberChecked(memberId: Long) {
        viewModel.checkMembers(listOf(memberId))
    }
}
