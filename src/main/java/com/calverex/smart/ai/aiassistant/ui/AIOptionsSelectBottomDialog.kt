/*
 * Shows a bottom sheet with four attachment options: take photo, pick from gallery, pick files,
 * and an internet-search toggle. onCreate reads the launch arguments into limits and a file
 * policy, seeds the search flag in the view model shared with the activity, and registers the
 * picker launchers. onCreateView then builds the option rows, puts supported ones first and wires
 * their clicks. Each click checks support, free slots and whether search and attachments conflict
 * before it notifies the listener and opens a picker or the camera route. Picker results go to the
 * view model, whose success callback notifies the listener and dismisses the sheet.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiOptionsSelectDialogBinding
import com.calverex.smart.ai.aiassistant.ui.contract.GetMultipleContentsWithMimeTypesContract
import com.calverex.smart.ai.aiassistant.ui.vm.AIOptionsSelectViewModel
import com.calverex.smart.ai.aiassistant.util.FileUploadPolicy
import com.calverex.smart.ai.aiassistant.util.SupportedFileMimeTypeMapper
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.take.photo.util.ImageGalleryUtil
import com.calverex.smart.widget.toast.ThingToastManager

class AIOptionsSelectBottomDialog : BottomSheetDialogFragment() {

    private lateinit var binding: AiOptionsSelectDialogBinding

    /**
     * Scoped to the host activity, so attachment counts and the search flag outlive this sheet and
     * are shared with the activity.
     */
    private val viewModel: AIOptionsSelectViewModel by activityViewModels()

    /**
     * Stays null unless onCreate finds more than one free image slot.
     */
    private var photoPickerLauncher: ActivityResultLauncher<String>? = null

    private var filePickerLauncher: ActivityResultLauncher<Array<String>>? = null

    private var imageLimit = 0

    /**
     * Assigned in both branches of onCreate, so initView and every click handler rely on onCreate
     * having run first.
     */
    private lateinit var filePolicy: FileUploadPolicy

    private var supportInternetSearch = true

    private var supportImage = true

    private var listener: OnAIOptionsSelectListener? = null

    private var dismissListener: OnDismissListener? = null

    /**
     * rowView takes the click and is the view that gets reordered, while textView gets the colour
     * tint; only the internet-search row uses two different views.
     */
    private data class OptionRow(
        val rowView: View,
        val textView: View,
        val supported: Boolean,
        val action: () -> Unit,
    )

    companion object {
        @JvmStatic
        fun newInstance(
            isSupportImage: Boolean,
            imageLimit: Int,
            filePolicy: FileUploadPolicy,
            isInternetSearchEnabled: Boolean,
            isSupportInternetSearch: Boolean,
        ): AIOptionsSelectBottomDialog {
            // These argument keys must match the ones onCreate reads back, or the defaults apply.
            val dialog = AIOptionsSelectBottomDialog()
            val args = Bundle()
            args.putBoolean("extra_support_image", isSupportImage)
            args.putInt("extra_res_limit", imageLimit)
            args.putSerializable("extra_file_policy", filePolicy)
            args.putBoolean("extra_internet_search_enable", isInternetSearchEnabled)
            args.putBoolean("extra_support_internet_search", isSupportInternetSearch)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent, so the root's size comes from the sheet window that
        // onViewCreated and onCreateDialog set up.
        binding = AiOptionsSelectDialogBinding.inflate(layoutInflater)
        initView()
        observeInternetSearchEnabled()
        return binding.getRoot()
    }

    private fun initView() {
        // The switch ignores touches, so taps reach the row's listener and the switch only mirrors
        // the view model through updateInternetSearchState.
        binding.switchInternetSearch.isClickable = false
        binding.switchInternetSearch.isFocusable = false
        binding.switchInternetSearch.isFocusableInTouchMode = false
        // Forcing the flag off when search is unsupported stops a true value from the arguments
        // from blocking the photo and file options, which refuse to open while search is on.
        if (supportInternetSearch.not()) {
            viewModel.setInternetSearchEnabled(false)
        }

        val options = listOf(
            OptionRow(
                rowView = binding.tvTakePhoto,
                textView = binding.tvTakePhoto,
                supported = supportImage
            ) { onTakePhotoClick() },
            OptionRow(
                rowView = binding.tvPhotoGallery,
                textView = binding.tvPhotoGallery,
                supported = supportImage
            ) { onPhotoGalleryClick() },
            OptionRow(
                rowView = binding.tvPickFile,
                textView = binding.tvPickFile,
                supported = filePolicy.showFileEntry
            ) { onFilePickClick() },
            OptionRow(
                rowView = binding.flInternetSearch,
                textView = binding.tvInternetSearch,
                supported = supportInternetSearch
            ) { onInternetSearchClick() },
        )

        // Reordering happens before listeners are attached, and the list order here sets the order
        // inside the supported and unsupported groups.
        reorderOptionRows(options)
        options.forEach { option ->
            applyOptionTextColor(option.textView, option.supported)
            option.rowView.setOnClickListener {
                // Unsupported rows stay clickable so the user gets a message instead of no
                // response.
                if (!option.supported) {
                    showUnsupportedToast()
                } else {
                    option.action()
                }
            }
        }
    }

    private fun onInternetSearchClick() {
        if (!supportInternetSearch) {
            showUnsupportedToast()
            return
        }
        // Search cannot be toggled while attachments exist, in either direction.
        if (viewModel.hasAttachments()) {
            showToast(requireContext(), requireContext().resources.getString(R.string.o0))
            return
        }
        // The flag flips in the view model first, so the LiveData observer updates the switch even
        // if the listener throws.
        val nextValue = !viewModel.isInternetSearchEnabled()
        viewModel.setInternetSearchEnabled(nextValue)
        try {
            listener?.let { notifyListener ->
                notifyListener.onOptionSelected(AIOptionsSelectEnum.INTERNET_ENABLE.value, nextValue)
            }
        } catch (e: Exception) {
            L.e("AI_LOG_AIOptionsSelectBottomDialog", e.message, e)
        }
    }

    private fun onPhotoGalleryClick() {
        if (!supportImage) {
            showUnsupportedToast()
            return
        }
        // Checks run in this order: support, then free slots, then the search flag. With
        // imageLimit 3 and no slots left, the message is formatted with "3" and nothing opens.
        if (!hasRemainingImageSlots()) {
            showToast(
                requireContext(),
                requireContext().resources.getString(R.string.n0, imageLimit.toString())
            )
            return
        }
        if (viewModel.isInternetSearchEnabled()) {
            showToast(requireContext(), requireContext().resources.getString(R.string.l0))
            return
        }
        try {
            listener?.let { notifyListener ->
                notifyListener.onOptionSelected(AIOptionsSelectEnum.PHOTO_GALLERY.value, null)
            }
        } catch (e: Exception) {
            L.e("AI_LOG_AIOptionsSelectBottomDialog", e.message, e)
        }

        // Recomputed after the listener call and passed to the gallery as the selection cap.
        val remain = viewModel.getRemainingImageCount(imageLimit)
        if (remain > 0) {
            val isOpen = ImageGalleryUtil.openGallery(
                requireActivity(),
                remain,
                true,
                photoPickerLauncher,
            )
            // When the gallery opens, the sheet stays up until the picker result's success
            // callback dismisses it; when it fails to open, the sheet closes now.
            if (!isOpen) {
                dismiss()
            }
        } else {
            L.e("AI_LOG_AIOptionsSelectBottomDialog", "remain <= 0")
        }
    }

    private fun onFilePickClick() {
        if (!filePolicy.showFileEntry) {
            showUnsupportedToast()
            return
        }
        if (!hasRemainingFileSlots()) {
            showToast(
                requireContext(),
                requireContext().resources.getString(R.string.W)
            )
            return
        }
        if (viewModel.isInternetSearchEnabled()) {
            showToast(requireContext(), requireContext().resources.getString(R.string.l0))
            return
        }
        try {
            listener?.let { notifyListener ->
                notifyListener.onOptionSelected(AIOptionsSelectEnum.FILE_PICKER.value, null)
            }
        } catch (e: Exception) {
            L.e("AI_LOG_AIOptionsSelectBottomDialog", e.message, e)
        }

        // The file launcher is always registered, so only the remaining count decides whether the
        // picker opens.
        val remain = viewModel.getRemainingFileCount(filePolicy.maxFileCount)
        if (remain > 0) {
            // Allowed extensions from the policy become the MIME array that the picker contract
            // filters on.
            val mimeTypes = SupportedFileMimeTypeMapper.toMimeTypes(filePolicy.allowedExtensions)
            filePickerLauncher?.launch(mimeTypes)
        } else {
            L.e("AI_LOG_AIOptionsSelectBottomDialog", "file pick remain <= 0")
        }
    }

    private fun onTakePhotoClick() {
        if (!supportImage) {
            showUnsupportedToast()
            return
        }
        if (!hasRemainingImageSlots()) {
            showToast(
                requireContext(),
                requireContext().resources.getString(R.string.n0, imageLimit.toString())
            )
            return
        }
        if (viewModel.isInternetSearchEnabled()) {
            showToast(requireContext(), requireContext().resources.getString(R.string.l0))
            return
        }
        try {
            listener?.let { notifyListener ->
                notifyListener.onOptionSelected(AIOptionsSelectEnum.TAKE_PHOTO.value, null)
            }
        } catch (e: Exception) {
            L.e("AI_LOG_AIOptionsSelectBottomDialog", e.message, e)
        }

        // The camera is opened through the router with request code 102416, and the sheet
        // dismisses right away, unlike the gallery and file paths, which wait for a picker result
        // here.
        val bundle = Bundle()
        bundle.putString("bizSource", "ai_multi_media_select")
        val url = UrlRouter.makeBuilder(requireActivity(), "take_photo", bundle, 102416)
        UrlRouter.execute(url)
        dismiss()
    }

    private fun hasRemainingImageSlots(): Boolean {
        return viewModel.getRemainingImageCount(imageLimit) > 0
    }

    private fun hasRemainingFileSlots(): Boolean {
        // A hidden file entry counts as having no free slots, whatever the view model reports.
        return filePolicy.showFileEntry && viewModel.getRemainingFileCount(filePolicy.maxFileCount) > 0
    }

    // Supported options are moved before unsupported ones
    private fun reorderOptionRows(options: List<OptionRow>) {
        // Removing each row and adding it back appends it to the end, and sortedBy is stable. With
        // both photo rows unsupported, the order becomes file, internet search, take photo,
        // gallery.
        val parent = binding.llOptionContainer
        options.sortedBy { if (it.supported) 0 else 1 }.forEach { option ->
            parent.removeView(option.rowView)
            parent.addView(option.rowView)
        }
    }

    fun setOnAIOptionsSelectListener(l: OnAIOptionsSelectListener) {
        listener = l
    }

    fun setOnDismissListener(l: OnDismissListener) {
        this.dismissListener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Missing keys fall back to a limit of 0, image support on, search support on and
            // search off.
            imageLimit = args.getInt("extra_res_limit", 0)
            supportImage = args.getBoolean("extra_support_image", true)
            // The safe cast falls back to the default policy when the entry is missing or of
            // another type.
            filePolicy = args.getSerializable("extra_file_policy") as? FileUploadPolicy ?: FileUploadPolicy.createDefault()
            supportInternetSearch = args.getBoolean("extra_support_internet_search", true)
            val isInternetSearchEnable = args.getBoolean("extra_internet_search_enable", false)
            // Written before the view exists, so the observer set up in onCreateView receives this
            // value first; initView may still override it to false.
            viewModel.setInternetSearchEnabled(isInternetSearchEnable)
        } else {
            filePolicy = FileUploadPolicy.createDefault()
        }

        // The multi-picker is registered only when at least two image slots remain. Otherwise photoPickerLauncher stays null and
        // is passed to openGallery as null. Registration has to happen here in onCreate, before
        // the fragment is started.
        val maxCount: Int = viewModel.getRemainingImageCount(imageLimit)
        if (maxCount > 1) {
            photoPickerLauncher =
                registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
                    val externalCacheDirectory = requireActivity().externalCacheDir
                    val cacheDirPath = if (externalCacheDirectory != null) {
                        externalCacheDirectory.absolutePath + java.io.File.separator + "ai_assistant_images"
                    } else {
                        ""
                    }
                    viewModel.addImages(
                        requireActivity(),
                        it,
                        cacheDirPath,
                        maxCount,
                    ) {
                        // A failing listener is only logged, so dismiss still runs.
                        try {
                            listener?.let { notifyListener ->
                                notifyListener.onResourcesAdded()
                            }
                        } catch (e: Exception) {
                            L.e("AI_LOG_AIOptionsSelectBottomDialog", e.message, e)
                        }
                        dismiss()
                    }
                }
        }

        // Unlike the image launcher, this one is registered every time, and its remaining count is
        // read when the result arrives rather than now.
        filePickerLauncher =
            registerForActivityResult(GetMultipleContentsWithMimeTypesContract()) { uris ->
                val externalCacheDirectory = requireActivity().externalCacheDir
                val cacheDirPath = if (externalCacheDirectory != null) {
                    externalCacheDirectory.absolutePath + java.io.File.separator + "ai_assistant_files"
                } else {
                    ""
                }
                // The oversize and failure callbacks only show a message, and only onSuccess
                // notifies the listener and closes the sheet.
                viewModel.addFiles(
                    activity = requireActivity(),
                    uris = uris,
                    fileCachePathPrefix = cacheDirPath,
                    remain = viewModel.getRemainingFileCount(filePolicy.maxFileCount),
                    maxBytes = filePolicy.maxBytesPerFile,
                    allowedExtensionTypes = filePolicy.allowedExtensions,
                    onOversizeIgnored = {
                        showToast(requireContext(), requireContext().getString(R.string.Y))
                    },
                    onFailToAdd = {
                        showToast(requireContext(), requireContext().getString(R.string.Z))
                    },
                    onSuccess = {
                        try {
                            listener?.let { notifyListener ->
                                notifyListener.onResourcesAdded()
                            }
                        } catch (e: Exception) {
                            L.e("AI_LOG_AIOptionsSelectBottomDialog", e.message, e)
                        }
                        dismiss()
                    },
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog window is made full width, wraps its height and sits at the bottom, and
        // tapping outside cancels it.
        val dialog = getDialog()
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true)

            val window = dialog.getWindow()
            if (window != null) {
                val attributes = window.getAttributes()
                if (attributes != null) {
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                    attributes.gravity = Gravity.BOTTOM
                    window.setAttributes(attributes)
                }

                window.setWindowAnimations(com.calverex.smart.uicommoncomponents.R.style.b)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container only exists once the dialog is shown, so lookup and setup happen in
        // the show listener, and the non-null assertion throws if it is absent.
        dialog.setOnShowListener { closureDialog ->
            val bottomSheet = dialog.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from<FrameLayout?>(bottomSheet!!)

            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet down to collapsed or hidden closes the whole fragment
                    // instead of leaving it peeking. dismissAllowingStateLoss avoids the exception
                    // that a plain dismiss throws after the state has been saved.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED ||
                        newState == BottomSheetBehavior.STATE_HIDDEN
                    ) {
                        this@AIOptionsSelectBottomDialog.dismissAllowingStateLoss()
                    }
                }

                override fun onSlide(bottomSheet: View, offset: Float) {
                }
            })
            // The sheet opens fully expanded instead of at its peek height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            val layoutParams = bottomSheet.getLayoutParams()
            var windowHeight = 0
            // The height is taken from the content root as measured at show time.
            windowHeight = binding.getRoot().measuredHeight
            layoutParams.height = windowHeight
            bottomSheet.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.E
                )
            )
        }
        return dialog
    }

    /**
     * Dropping the listeners keeps this fragment from holding references to the host after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener = null
        dismissListener = null
    }

    /**
     * Explicit dismiss calls notify the dismiss listener here, while back presses and outside taps
     * reach it through onCancel.
     */
    override fun dismiss() {
        super.dismiss()
        dismissListener?.onDismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.let { notifyDismiss ->
            notifyDismiss.onDismiss()
        }
    }

    private fun observeInternetSearchEnabled() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed, and LiveData
        // delivers the current value as soon as observation starts.
        viewModel.internetSearchEnabledLiveData().observe(viewLifecycleOwner) { updateInternetSearchState(it) }
    }


    private fun showUnsupportedToast() {
        showToast(requireContext(), requireContext().resources.getString(R.string.R))
    }

    private fun showToast(context: Context, content: String) {
        ThingToastManager.Companion.with(context).text(content).show()
    }

    private fun updateInternetSearchState(enabled: Boolean) {
        // The switch shows as on only when search is both enabled and supported.
        binding.switchInternetSearch.setChecked(enabled && supportInternetSearch)
        val textColor = ContextCompat.getColor(
            requireContext(),
            if (supportInternetSearch) com.calverex.smart.theme.R.color.w else com.calverex.smart.theme.R.color.B
        )
        binding.tvInternetSearch.setTextColor(textColor)
        TextViewCompat.setCompoundDrawableTintList(binding.tvInternetSearch, ColorStateList.valueOf(textColor))
        // The switch is dimmed to 40% when search is unsupported, matching the muted text colour.
        binding.switchInternetSearch.alpha = if (supportInternetSearch) 1f else 0.4f
    }

    private fun applyOptionTextColor(view: View, isSupported: Boolean) {
        // Views that are not TextViews are left uncoloured without error.
        val textView = view as? TextView ?: return
        val textColor = ContextCompat.getColor(
            requireContext(),
            if (isSupported) com.calverex.smart.theme.R.color.w else com.calverex.smart.theme.R.color.B
        )
        textView.setTextColor(textColor)
        TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(textColor))
    }
}
