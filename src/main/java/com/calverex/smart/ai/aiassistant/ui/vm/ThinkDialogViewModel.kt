/*
 * Runs a per-event typewriter animation over think blocks and publishes the result as a map of
 * states keyed by event id. submitState decides the path: states with no blocks cancel any
 * animation and are stored as given, terminal states reveal every block in full, and other states
 * merge with earlier progress and start a coroutine. The coroutine reveals one character every 20
 * ms. rawBlocks, typedLengths and typewriterJobs all share the event id key, and every published
 * state gets its typed text from withTypedContents.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.ai.aiassistant.ui.data.ThinkDialogRawBlock
import com.calverex.smart.ai.aiassistant.ui.data.ThinkDialogState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ThinkDialogViewModel : ViewModel() {

    private val stateMap = MutableStateFlow<Map<String, ThinkDialogState>>(emptyMap())
    private val rawBlocks: MutableMap<String, List<ThinkDialogRawBlock>> = mutableMapOf()
    /**
     * Per event id, maps a block position to the number of characters revealed so far.
     */
    private val typedLengths: MutableMap<String, MutableMap<Int, Int>> = mutableMapOf()
    /**
     * Holds at most one typing coroutine per event id.
     */
    private val typewriterJobs: MutableMap<String, Job> = mutableMapOf()

    val states: StateFlow<Map<String, ThinkDialogState>> = stateMap

    fun submitState(state: ThinkDialogState) {
        if (state.rawThinkBlocks.isEmpty()) {
            cancelTypewriter(state.eventId)
            updateState(state)
            return
        }
        val mergedState =
            if (state.isTerminal) {
                replaceBlocks(state)
            } else {
                mergeBlocks(state)
            }
        updateState(mergedState)
        // Terminal states were already fully revealed by replaceBlocks, which also cancelled any
        // running job.
        if (!mergedState.isTerminal) {
            startTypewriter(mergedState.eventId)
        }
    }

    fun getState(eventId: String): ThinkDialogState? = stateMap.value[eventId]

    fun observeState(eventId: String): Flow<ThinkDialogState?> = states.map { it[eventId] }.distinctUntilChanged()

    override fun onCleared() {
        typewriterJobs.values.forEach { it.cancel() }
        typewriterJobs.clear()
        super.onCleared()
    }

    private fun startTypewriter(eventId: String) {
        val job = typewriterJobs[eventId]
        // A running loop rereads rawBlocks on each tick, so new content merged meanwhile is picked
        // up without starting a second loop.
        if (job?.isActive == true) return
        typewriterJobs[eventId] =
            viewModelScope.launch {
                // Each tick reveals one more character of the first block that is not fully typed yet.
                while (true) {
                    // Blocks are typed in position order, whatever order the state lists them in.
                    val blocks = rawBlocks[eventId].orEmpty().sortedBy { it.position }
                    if (blocks.isEmpty()) {
                        break
                    }
                    val typedMap = typedLengths.getOrPut(eventId) { mutableMapOf() }
                    val activeBlock =
                        blocks.firstOrNull { block ->
                            (typedMap[block.position] ?: 0) < block.content.length
                        } ?: break
                    val newLength =
                        (typedMap[activeBlock.position] ?: 0) + 1
                    typedMap[activeBlock.position] =
                        newLength.coerceAtMost(activeBlock.content.length)
                    // The loop stops if no state for this event has been published.
                    val current = stateMap.value[eventId] ?: break
                    updateState(current.withTypedContents())
                    delay(20L)
                }
                // Clearing the entry on normal exit lets a later submitState start a fresh loop.
                typewriterJobs.remove(eventId)
            }
    }

    private fun cancelTypewriter(eventId: String) {
        typewriterJobs.remove(eventId)?.cancel()
    }

    private fun mergeBlocks(state: ThinkDialogState): ThinkDialogState {
        val typedMap = typedLengths.getOrPut(state.eventId) { mutableMapOf() }
        val currentBlocks = rawBlocks[state.eventId].orEmpty()
        val currentByIndex = currentBlocks.associateBy { it.position }
        state.rawThinkBlocks.forEach { block ->
            val previous = currentByIndex[block.position]
            val current = typedMap[block.position] ?: 0
            val typed =
                when {
                    // A position seen for the first time keeps any length still stored for it,
                    // capped at the new content length.
                    previous == null -> current.coerceAtMost(block.content.length)
                    // Growth that keeps the old text as prefix keeps progress, so old "ab" with 2
                    // typed and new "abc" stays at 2. A changed prefix such as "xbc" restarts that
                    // block from 0.
                    block.content.startsWith(previous.content) ->
                        current.coerceAtMost(block.content.length)
                    else -> 0
                }
            typedMap[block.position] = typed
        }
        // Drops progress for positions that are no longer in the state.
        typedMap.keys.retainAll(state.rawThinkBlocks.map { it.position }.toSet())
        rawBlocks[state.eventId] = state.rawThinkBlocks
        return state.withTypedContents()
    }

    private fun replaceBlocks(state: ThinkDialogState): ThinkDialogState {
        cancelTypewriter(state.eventId)
        val typedMap = typedLengths.getOrPut(state.eventId) { mutableMapOf() }
        val indexes = state.rawThinkBlocks.map { it.position }.toSet()
        // Every block is marked as fully typed, so a terminal state shows all text at once.
        state.rawThinkBlocks.forEach { block ->
            typedMap[block.position] = block.content.length
        }
        typedMap.keys.retainAll(indexes)
        rawBlocks[state.eventId] = state.rawThinkBlocks
        return state.withTypedContents()
    }

    private fun updateState(state: ThinkDialogState) {
        // When the stored state is already equal, no new map is emitted, so collectors see no
        // repeated value.
        if (stateMap.value[state.eventId] == state) {
            return
        }
        val next = stateMap.value.toMutableMap()
        next[state.eventId] = state
        stateMap.value = next
    }

    private fun ThinkDialogState.withTypedContents(): ThinkDialogState {
        val typedMap: Map<Int, Int> = typedLengths[eventId] ?: emptyMap()
        val typedContents: List<String> =
            rawThinkBlocks.map { block: ThinkDialogRawBlock ->
                val length = typedMap[block.position] ?: 0
                // coerceIn keeps a stale or negative length inside the content bounds.
                block.content.take(length.coerceIn(0, block.content.length))
            }
        val signature: String =
            rawThinkBlocks.joinToString(separator = "|") { block: ThinkDialogRawBlock ->
                val length = typedMap[block.position] ?: 0
                "${block.position}#${length.coerceIn(0, block.content.length)}#${block.content.take(length.coerceIn(0, block.content.length))}"
            }
        return copy(typedContents = typedContents, typedPreviewSignature = signature)
    }

    companion object
}
