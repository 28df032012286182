/*
 * Holds pages of device action rows as observable state and publishes their data points, either a
 * whole page at once or one row at a time. Each row carries a status, and each page has a bulk
 * state. Every read or write of the page list and the bulk states goes through one mutex. The
 * publish itself runs outside that lock, so rows on a page can publish in parallel. Rows are found
 * again by their stable key at each step, because every status change swaps in copies of the rows,
 * and a failed publish puts the row back to the status it had before the run.
 */
package com.calverex.smart.thingappai.ui.deviceaction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.bean.DeviceActionUIStatus
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DeviceActionExecuteViewModel(initialPages: List<List<DeviceActionUIBean>>) : ViewModel() {

    companion object {
        /**
         * Guarantees at least one page: an empty input becomes a single empty page, so [] gives
         * [[]] with size 1 and therefore one bulk state.
         */
        fun normalizePages(pages: List<List<DeviceActionUIBean>>): List<List<DeviceActionUIBean>> =
            if (pages.isNotEmpty()) pages else listOf(emptyList())
    }

    private val pagesState = MutableStateFlow(normalizePages(initialPages))
    val pages: StateFlow<List<List<DeviceActionUIBean>>> = pagesState.asStateFlow()

    /**
     * One NORMAL entry per page, where entry i belongs to page i; every change replaces the whole
     * list through mapIndexed, so collectors receive a new value.
     */
    private val bulkStatesState = MutableStateFlow(List(pagesState.value.size) { BulkExecuteState.NORMAL })
    val bulkStates: StateFlow<List<BulkExecuteState>> = bulkStatesState.asStateFlow()

    /**
     * Computed from the raw input rather than the normalized pages, so both [] and [[]] give true
     * while any row at all gives false.
     */
    private val emptyState = MutableStateFlow(initialPages.isEmpty() ||
            (initialPages == listOf(emptyList<DeviceActionUIBean>())))
    val empty: StateFlow<Boolean> = emptyState.asStateFlow()

    /**
     * Guards pagesState and bulkStatesState. It is not reentrant, so code that already holds it
     * must not lock it again, which is why finishPageIfDone takes no lock itself.
     */
    private val mutex = Mutex()

    /**
     * 执行传递进来页面里，所有行的设备
     */
    fun executeAll(pageIndex: Int) {
        viewModelScope.launch {
            val pageCount = mutex.withLock { pagesState.value.size }
            // An index outside the page list returns without touching any state.
            if (pageIndex !in 0 until pageCount) return@launch
            val beansToRun = mutex.withLock {
                // Snapshot of the rows still to run: rows already marked SUCCESS are skipped, so a
                // page of three rows with one SUCCESS publishes two.
                pagesState.value[pageIndex].filter { it.actionStatus != DeviceActionUIStatus.SUCCESS }
            }
            // Nothing is left to run, so the page goes straight to FINISHED without passing
            // through EXECUTING.
            if (beansToRun.isEmpty()) {
                mutex.withLock {
                    bulkStatesState.value = bulkStatesState.value.mapIndexed { i, s ->
                        if (i == pageIndex) BulkExecuteState.FINISHED else s
                    }
                }
                return@launch
            }
            mutex.withLock {
                bulkStatesState.value = bulkStatesState.value.mapIndexed { i, s ->
                    if (i == pageIndex) BulkExecuteState.EXECUTING else s
                }
            }
            // Waits for every row before FINISHED is set. A row whose publish throws returns to its
            // earlier status.
            coroutineScope {
                beansToRun.map { bean ->
                    async {
                        val key = bean.stableKey()
                        mutex.withLock {
                            pagesState.value = pagesState.value.mapIndexed { pi, rows ->
                                if (pi != pageIndex) rows else rows.map { r ->
                                    if (r.stableKey() == key) {
                                        r.copy(actionStatus = DeviceActionUIStatus.EXECUTING)
                                    } else {
                                        r
                                    }
                                }
                            }
                        }
                        // Reads the row again after marking it, so the published copy carries
                        // EXECUTING and any other changes. If the key is no longer on the page,
                        // this child ends quietly.
                        val aligned = mutex.withLock {
                            pagesState.value.getOrNull(pageIndex)?.firstOrNull { it.stableKey() == key }

                        } ?: return@async
                        // bean.actionStatus comes from the snapshot, so a failed row returns to
                        // what it showed before this run, not to EXECUTING.
                        if (!publishOrRestore(pageIndex, aligned, bean.actionStatus)) return@async
                        mutex.withLock {
                            pagesState.value = pagesState.value.mapIndexed { pi, rows ->
                                if (pi != pageIndex) rows else rows.map { r ->
                                    if (r.stableKey() == key) {
                                        r.copy(actionStatus = DeviceActionUIStatus.SUCCESS)
                                    } else {
                                        r
                                    }
                                }
                            }
                        }
                    }
                }.awaitAll()
            }
            // Set once all children finish, whether their publishes succeeded or not.
            mutex.withLock {
                bulkStatesState.value = bulkStatesState.value.mapIndexed { i, s ->
                    if (i == pageIndex) BulkExecuteState.FINISHED else s
                }
            }
        }
    }

    /**
     * Publishes the row. If that throws, the row returns to its earlier status and false comes back.
     */
    private suspend fun publishOrRestore(pageIndex: Int, row: DeviceActionUIBean, earlier: DeviceActionUIStatus): Boolean {
        // The mutex is not held here, so other rows and calls can change state while the publish
        // waits.
        try {
            DeviceDpPublisher.publishSuspend(row)
            return true
        } catch (e: Exception) {
            // Cancellation is rethrown, so a cancelled scope stops instead of being treated as a
            // failed publish and restored.
            if (e is CancellationException) throw e
            val key = row.stableKey()
            mutex.withLock {
                pagesState.value = pagesState.value.mapIndexed { pi, rows ->
                    if (pi != pageIndex) rows else rows.map { r ->
                        if (r.stableKey() == key) r.copy(actionStatus = earlier) else r
                    }
                }
            }
            OnAppAiDevOpRecLog.debug("dp publish failed: " + e)
            return false
        }
    }

    /**
     * 执行某一行的执行
     */
    fun executeRow(pageIndex: Int, stableKey: String) {
        viewModelScope.launch {
            val pageCount = mutex.withLock { pagesState.value.size }
            if (pageIndex !in 0 until pageCount) return@launch
            // An unknown key ends the call with no state change.
            val beginRun = mutex.withLock {
                pagesState.value.getOrNull(pageIndex)?.firstOrNull { it.stableKey() == stableKey }
            } ?: return@launch
            // already running: skip
            if (beginRun.actionStatus == DeviceActionUIStatus.EXECUTING) return@launch
            // set to RUNNING
            mutex.withLock {
                pagesState.value = pagesState.value.mapIndexed { pi, rows ->
                    if (pi != pageIndex) rows else {
                        rows.map { r ->
                            if (r.stableKey() == stableKey) r.copy(actionStatus = DeviceActionUIStatus.EXECUTING) else r
                        }
                    }
                }
            }


            OnAppAiDevOpRecLog.debug("executeRow dp toSend start")
            // Read back after marking, so the sent row carries EXECUTING status.
            val toSend = mutex.withLock {
                pagesState.value.getOrNull(pageIndex)?.firstOrNull { it.stableKey() == stableKey }
            }
            if (toSend == null)
                return@launch

            OnAppAiDevOpRecLog.debug("executeRow dp toSend start, toSend:" + toSend)


            // On failure the row returns to the status read before it was marked, and the page's
            // bulk state is left unchanged.
            if (!publishOrRestore(pageIndex, toSend, beginRun.actionStatus)) return@launch
            mutex.withLock {
                pagesState.value = pagesState.value.mapIndexed { pi, rows ->
                    if (pi != pageIndex) rows else rows.map { r ->
                        if (r.stableKey() == stableKey) {
                            r.copy(actionStatus = DeviceActionUIStatus.SUCCESS)
                        } else r
                    }
                }
                // Runs under the same lock, so the check sees the SUCCESS that was just written.
                finishPageIfDone(pageIndex)
            }
        }
    }

    /**
     * Marks the page FINISHED only when it has rows and every row is SUCCESS; an empty or partly
     * done page keeps its bulk state. For example, two rows with one already SUCCESS turn FINISHED
     * once the other succeeds. executeRow calls this while holding the mutex.
     */
    fun finishPageIfDone(pageIndex: Int) {
        val rows = pagesState.value.getOrNull(pageIndex) ?: return
        if (rows.isNotEmpty() && rows.all { it.actionStatus == DeviceActionUIStatus.SUCCESS }) {
            bulkStatesState.value = bulkStatesState.value.mapIndexed { i, s ->
                if (i == pageIndex) BulkExecuteState.FINISHED else s
            }
        }
    }

    fun updatePages(newPages: List<List<DeviceActionUIBean>>) {
        // Replaces every page and resets each bulk state to NORMAL under the lock, so running jobs
        // look their rows up by key in the new pages.
        viewModelScope.launch {
            mutex.withLock {
                val normalized = normalizePages(newPages)
                pagesState.value = normalized
                bulkStatesState.value = List(normalized.size) { BulkExecuteState.NORMAL }
                // Cleared on every update, even when newPages is empty.
                emptyState.value = false
            }
        }
    }
}
