/*
 * Shows the user's past chats as a paged RecyclerView list backed by HistoryChatViewModel, which
 * owns the data, paging flags and operation results. onViewCreated attaches the adapter, scroll
 * listener and swipe menu, observes the view model's LiveData and then asks for the first page.
 * Later pages are requested when an idle scroll ends on the last item, or from the adapter's
 * idle-click callback. Swipe delete runs a coroutine check, then a confirmation dialog, then
 * viewModel.deleteChat; rename goes straight to the view model. Both report back through LiveData
 * handled by one shared progress and toast routine.
 */
package com.calverex.smart.ai.aiassistant.history.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.FragmentHistoryChatBinding
import com.calverex.smart.ai.aiassistant.history.HistoryChatAdapter
import com.calverex.smart.ai.aiassistant.history.HistoryChatViewModel
import com.calverex.smart.ai.aiassistant.history.controller.items.OnChatItemClickListener
import com.calverex.smart.ai.aiassistant.history.controller.items.OnIdleClickListener
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatLoadingItemData
import com.calverex.smart.ai.aiassistant.history.datas.LoadingState
import com.calverex.smart.ai.aiassistant.history.model.ResultStatus
import com.calverex.smart.ai.aiassistant.history.utils.HistoryChatUtil
import com.calverex.smart.ai.aiassistant.history.utils.OnSwipeMenuItemClickListener
import com.calverex.smart.ai.aiassistant.history.utils.setupSwipeMenu
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 历史聊天列表视图
 */
class HistoryChatFragment : Fragment() {

    /**
     * Assigned in onCreate, because registerForActivityResult must be called before the fragment
     * is started; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Scoped to this fragment, so paging state and LiveData survive view recreation and
     * configuration changes.
     */
    private val viewModel: HistoryChatViewModel by viewModels()

    /**
     * Lazy, so one adapter instance is built on first use in initView and reused if the view is
     * recreated.
     */
    private val adapter: HistoryChatAdapter by lazy {
        HistoryChatAdapter(
            object : OnIdleClickListener {
                override fun onIdleClick(view: View) {
                    L.i(TAG, "onIdleClick")
                    // Default arguments request the next page rather than the first, e.g. to retry
                    // after the footer showed a failed or idle state.
                    loadChats()
                }
            },

            object : OnChatItemClickListener {
                override fun onChatItemClick(itemData: HistoryChatItemData) {
                    L.i(TAG, "click chat item: ${itemData.title}, chatId: ${itemData.chatId}")
                    // Items with a null chatId are ignored; agentKey is passed through as-is.
                    itemData.chatId?.let {
                        HistoryChatUtil.openChat(requireActivity(), it, itemData.agentKey)
                    }
                }
            }
        )
    }

    /**
     * Runs in the fragment's lifecycleScope, so leaving the fragment cancels the check, while the
     * dialog itself is still only shown after the check finishes.
     */
    private fun checkAndConfirmDelete(chatId: Long) {
        lifecycleScope.launch {
            ProgressUtils.showProgress(requireContext())
            val result = try {
                viewModel.checkChatRemove(chatId)
            } catch (e: CancellationException) {
                ProgressUtils.hideProgress()
                throw e
            } catch (e: Throwable) {
                L.e(TAG, "checkRunningTaskBeforeDelete failed: ${e.message}", e)
                null
            }
            ProgressUtils.hideProgress()
            showDeleteConfirmDialog(
                chatId = chatId,
                hasRunningTask = result?.hasRunningTask == true,
                confirmMessage = result?.confirmMessage ?: ""
            )
        }
    }

    /**
     * Set in onCreateView; initView, the observers and the scroll-end callback all rely on it
     * being assigned first.
     */
    private lateinit var binding: FragmentHistoryChatBinding

    /**
     * Loading shows the blocking progress dialog, and every other status hides it and toasts a
     * non-empty message. Success and SuccessButChatHasDeleted are treated identically here.
     */
    private fun handleResultStatus(resultStatus: ResultStatus) {
        when (resultStatus) {
            is ResultStatus.Loading -> {
                ProgressUtils.showProgress(requireContext())
            }

            is ResultStatus.Success -> {
                ProgressUtils.hideProgress()
                if (!resultStatus.message.isNullOrEmpty()) {
                    ThingToast.showToast(requireContext(), resultStatus.message)
                }
            }

            is ResultStatus.SuccessButChatHasDeleted -> {
                ProgressUtils.hideProgress()
                if (!resultStatus.message.isNullOrEmpty()) {
                    ThingToast.showToast(requireContext(), resultStatus.message)
                }
            }

            is ResultStatus.Failure -> {
                ProgressUtils.hideProgress()
                if (!resultStatus.message.isNullOrEmpty()) {
                    ThingToast.showToast(requireContext(), resultStatus.message)
                }
            }
        }
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner so they stop with the view and are not
        // registered twice after the view is recreated.
        viewModel.chatList.observe(viewLifecycleOwner) { chatList ->
            L.i(TAG, "chatList: $chatList")
            if (chatList.isNotEmpty()) {
                // The commit callback runs after the diff is applied. If a loading footer in
                // LOADING state is present, the list jumps to the last row so the footer is
                // visible, e.g. 20 chats plus the footer gives itemCount 21 and scrolls to
                // position 20.
                adapter.submitList(chatList) {
                    val loadingItem = chatList.findLast {
                        it is HistoryChatLoadingItemData && it.loadingState == LoadingState.LOADING
                    }
                    if (loadingItem != null) {
                        with(binding.recyclerView.layoutManager as LinearLayoutManager) {
                            scrollToPosition(itemCount - 1)
                        }
                    }
                }
            } else {
                // An empty result is replaced with the view model's placeholder items, so the
                // adapter shows an empty state instead of a blank list.
                adapter.submitList(viewModel.emptyItems())
            }
        }

        viewModel.pageLoadStatus.observe(viewLifecycleOwner) { pageStatus ->
            L.i(TAG, "pageLoadStatus: $pageStatus")
            // Only page failures give feedback here; loading and success for pages are reflected
            // by the list itself.
            if (pageStatus is ResultStatus.Failure) {
                if (!pageStatus.message.isNullOrEmpty()) {
                    ThingToast.showToast(requireContext(), pageStatus.message)
                }
            }
        }

        viewModel.deleteStatus.observe(viewLifecycleOwner) { resultStatus ->
            L.i(TAG, "deleteStatus: $resultStatus")
            handleResultStatus(resultStatus)
        }

        viewModel.reNameStatus.observe(viewLifecycleOwner) { reNameStatus ->
            L.i(TAG, "reNameStatus: $reNameStatus")
            handleResultStatus(reNameStatus)
        }
    }

    /**
     * Public entry point; both flags default to false, which means "load the next page", and
     * onViewCreated passes true for the initial load.
     */
    fun loadChats(isFirstPage: Boolean = false, showPageLoadingWhenFirstPage: Boolean = false) {
        viewModel.loadChats(isFirstPage, showPageLoadingWhenFirstPage)
    }

    /**
     * 显示删除确认对话框
     *
     * 如果有进行中的 AI 任务，优先使用返回的确认文案
     */
    private fun showDeleteConfirmDialog(
        chatId: Long,
        hasRunningTask: Boolean,
        confirmMessage: String,
    ) {
        // The server-supplied text is used only when a task is running and the text is not blank;
        // every other case falls back to the generic confirmation string.
        val dialogMessage = if (hasRunningTask) {
            confirmMessage.ifBlank {
                getString(R.string.ai_assistant_history_delete_confirm)
            }
        } else {
            getString(R.string.ai_assistant_history_delete_confirm)
        }

        // Not cancelable, so only the two buttons close it; confirming dismisses first and then
        // deletes, with the outcome arriving through deleteStatus.
        ThingCommonDialog.Builder(requireContext())
            .setStyle(0)
            .setCancelable(false)
            .setTitle(dialogMessage)
            .setConfirmButton(getString(com.calverex.smart.base.R.string.p2), object : IThingCommonDialog.OnClickListener {
                override fun onClick(dialog: IThingCommonDialog, which: Int) {
                    dialog.dismiss()
                    viewModel.deleteChat(chatId)
                }
            })
            .setCancelButton(getString(com.calverex.smart.base.R.string.f), object : IThingCommonDialog.OnClickListener {
                override fun onClick(dialog: IThingCommonDialog, which: Int) {
                    dialog.dismiss()
                }
            })
            .show()
    }

    private fun refreshChats() {
        viewModel.updateLatestChats()
    }

    private fun initView() {
        binding.recyclerView.run {
            // Loads more only when the scroll settles, no load is running, hasMore is set, the
            // last item is fully visible and the latest movement was downward. With 21 items,
            // lastVisibleItem 20 equals totalItemCount - 1 and qualifies.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var isScrollingDown = false

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    L.i(TAG, "onScrollStateChanged: $newState")
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // If the list cannot scroll further down, the flag is forced true, so
                        // reaching the bottom counts as downward even if the final onScrolled
                        // delta was not positive.
                        if (!recyclerView.canScrollVertically(1)) {
                            isScrollingDown = true
                        }
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                        val totalItemCount = layoutManager.itemCount
                        if (!viewModel.isLoading) {
                            if (viewModel.hasMore
                                && lastVisibleItem == totalItemCount - 1
                                && isScrollingDown
                            ) {
                                L.i(TAG, "load more")
                                loadChats()
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    L.i(TAG, "onScrolled: dx: $dx  dy: $dy")
                    // Records the direction of the latest scroll step; a zero or upward delta
                    // clears it.
                    isScrollingDown = dy > 0
                }
            })

            // Delete goes through the running-task check before any dialog, while a confirmed
            // rename is sent to the view model directly.
            setupSwipeMenu(this, this@HistoryChatFragment.adapter, object : OnSwipeMenuItemClickListener {
                override fun onDeleteClick(chatId: Long) {
                    checkAndConfirmDelete(chatId)
                }

                override fun onRenameConfirm(chatId: Long, newName: String) {
                    viewModel.renameChat(chatId, newName)
                }
            })

            // The qualified name is needed because inside run the bare name refers to the
            // RecyclerView's own adapter property.
            adapter = this@HistoryChatFragment.adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.i(TAG, "onCreate")
        // Only RESULT_OK triggers a refresh, and it is skipped while a page load is in progress so
        // two list requests do not overlap.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                L.i(TAG, "result ok, updateLatestChats")
                if (!viewModel.isLoading) {
                    refreshChats()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHistoryChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        L.i(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        L.i(TAG, "onDestroyView")
    }

    override fun onResume() {
        super.onResume()
        L.i(TAG, "onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        L.i(TAG, "onViewCreated")
        // initView runs before observeViewModel so the adapter and binding are ready when LiveData
        // delivers its current value immediately; only then is the first page requested with the
        // page-level loading indicator.
        initView()
        observeViewModel()
        loadChats(isFirstPage = true, showPageLoadingWhenFirstPage = true)
    }

    companion object {

        /**
         * simpleName is nullable in Kotlin, so a literal fallback keeps TAG non-null.
         */
        private val TAG: String = HistoryChatFragment::class.simpleName.let {
            return@let it ?: "HistoryChatFragment"
        }

        /**
         * Exposes the same string that this class uses as its log tag.
         */
        fun getTag() = TAG

        /**
         * Takes no arguments; the fragment needs no Bundle because all state comes from its view
         * model.
         */
        fun newInstance(): HistoryChatFragment {
            return HistoryChatFragment()
        }

    }

}
