/*
 * Shows a bottom sheet of actions for one vibe app passed in as a parcelable argument: close, add
 * to home, modify with AI, and rename. Add and rename both derive an id from the app's link
 * through parseHostFromLink, then collect a Flow of Result from VibeAppViewModel in
 * lifecycleScope. A progress dialog opens when the flow starts and closes on each emitted result.
 * Success dismisses the sheet and shows a toast, and a rename also reports the new name through
 * onNameChanged. A failure shows a toast only if it is an Exception that has a message.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiVibeEditDialogBinding
import com.calverex.smart.ai.aiassistant.ui.AIHomeBottomLayout
import com.calverex.smart.ai.aiassistant.ui.skill.bean.VibeAppBean
import com.calverex.smart.ai.aiassistant.vibe.vm.VibeAppViewModel
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class VibeAppEditDialogFragment : BottomSheetDialogFragment() {

    private lateinit var binding: AiVibeEditDialogBinding

    private val viewModel: VibeAppViewModel by viewModels()

    /**
     * Called with the confirmed name only after a rename succeeds. As a plain property, it is null
     * again in a fragment recreated by the system, so the caller must set it on each instance.
     */
    var onNameChanged: ((String) -> Unit)? = null

    companion object {
        /**
         * Stores the bean under "ARG_SOURCES", the key that onViewCreated reads back.
         */
        fun newInstance(vibeAppBean: VibeAppBean): VibeAppEditDialogFragment {
            val fragment = VibeAppEditDialogFragment()
            val args = Bundle().apply {
                putParcelable("ARG_SOURCES", vibeAppBean)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AiVibeEditDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The dialog is created before onStart, so its Material bottom-sheet container can be
        // found here to replace its background.
        dialog?.let { dialog ->
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.drawable.ai_vibe_edit_dialog_bg)

            // ADJUST_NOTHING keeps the sheet from resizing or panning when a soft keyboard opens.
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null when no bean was passed; the handlers still pass it on, and
        // parseHostFromLink then turns it into "".
        val vibeAppBean = arguments?.getParcelable<VibeAppBean>("ARG_SOURCES")
        with(binding) {
            closeEdit.setOnClickListener {
                dismiss()
            }

            addToWorkspace.setOnClickListener { addToHome(vibeAppBean) }

            modifyWithAi.setOnClickListener {
                dismissAndGoHome()
            }

            renameEdit.setOnClickListener {
                showRenameDialog(vibeAppBean)
            }
        }

    }

    private fun addToHome(vibeAppBean: VibeAppBean?) {
        val targetHost = parseHostFromLink(vibeAppBean)

        lifecycleScope.launch {
            viewModel.addToHome(targetHost)
                .onStart { ProgressUtils.showProgressDialog(context) }
                .collect { result ->
                    ProgressUtils.hideProgressDialog()
                    // The sheet is dismissed before the success toast is shown.
                    result.onSuccess {
                        dismiss()
                        ThingToast.showToast(context, getString(R.string.ai_vibe_add_to_home_success))
                    }.onFailure { error ->
                        (error as? Exception)?.message?.let { msg ->
                            ThingToast.showToast(context, msg)
                        }
                    }
                }
        }
    }

    // Host (or path) of the URL carried in the link's "url" query parameter
    private fun parseHostFromLink(bean: VibeAppBean?): String {
        if (bean == null) return ""
        val link = bean.link ?: return ""

        // A parse exception also gives "", so callers always receive a non-null string, possibly
        // empty, which goes to the view model unchanged.
        return try {
            val uri = Uri.parse(link)
            val targetUrl = uri.getQueryParameter("url") ?: return ""
            val targetUri = Uri.parse(targetUrl)
            // A "url" value with a scheme and host gives its host. A bare value such as "abc" has
            // no host, so its path "abc" is returned.
            targetUri.host ?: targetUri.path ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    private fun dismissAndGoHome() {
        // The keyboard is shown on the chat page's input; if that view is absent, only
        // the dismiss happens.
        dismiss()
        // 唤醒输入法键盘
        activity?.findViewById<AIHomeBottomLayout>(R.id.input_view)?.showKeyboard()
    }

    private fun renameApp(vibeAppBean: VibeAppBean?, newName: String) {
        // The rename uses the same link-derived value as the app id that addToHome sends.
        val appId = parseHostFromLink(vibeAppBean)

        lifecycleScope.launch {
            viewModel.renameVibeApp(appId, newName)
                .onStart { ProgressUtils.showProgressDialog(context) }
                .collect { result ->
                    ProgressUtils.hideProgressDialog()
                    result.onSuccess {
                        dismiss()
                        ThingToast.showToast(context, getString(R.string.ai_vibe_rename_success))
                        // This runs after dismiss and only on success, so listeners never see a
                        // name that failed to save.
                        onNameChanged?.invoke(newName)
                    }.onFailure { error ->
                        (error as? Exception)?.message?.let { msg ->
                            ThingToast.showToast(context, msg)
                        }
                    }
                }
        }
    }

    private fun showRenameDialog(vibeAppBean: VibeAppBean?) {
        FamilyDialogUtils.showInputDialog(
            requireActivity(),
            getString(R.string.ai_vibe_rename_title),
            "",
            "",
            vibeAppBean?.title,
            getString(R.string.ai_vibe_rename_confirm),
            getString(R.string.ai_vibe_rename_cancel),
            object : FamilyDialogUtils.SaveListener {
                override fun onConfirm(s: String?): Boolean {
                    // Null or empty input shows a hint and is never sent. Input of only spaces is
                    // not empty, so it still reaches renameApp.
                    if (s.isNullOrEmpty()) {
                        ThingToast.showToast(requireActivity(), getString(R.string.ai_vibe_rename_empty_hint))
                        return false
                    }
                    renameApp(vibeAppBean, s)
                    return true
                }

                // Cancelling only closes the input dialog; the sheet stays open.
                override fun onCancel() {}
            }
        )
    }

}
