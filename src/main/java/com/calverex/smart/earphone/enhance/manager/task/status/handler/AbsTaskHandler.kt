package com.calverex.smart.earphone.enhance.manager.task.status.handler

import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.manager.task.status.updater.TransferDbManager
import kotlinx.coroutines.CoroutineScope

internal abstract class AbsTaskHandler(
    val fileId: Long
) {

    val earphoneBusiness: EarphoneBusiness by lazy {
        EarphoneBusiness()
    }

    /**
     * bind must run before transferDbManager or scope is read; until then, reading either throws
     * UninitializedPropertyAccessException.
     */
    lateinit var transferDbManager: TransferDbManager

    lateinit var scope: CoroutineScope

    /**
     * Only bind can set this, and it stays null until then.
     */
    var updateBlock: ((Long) -> Unit)? = null
        private set

    open fun start() {}

    open fun stop() {}

    open fun pause() {}

    open fun resume() {}

    /** The cloud task of the record runs. */
    open fun onExecuting() {}

    /** The cloud task of the record is done. */
    open fun onComplete() {}

    open fun onFileUploadEnd() {}

    open fun onFailure() {}

    fun scope(): CoroutineScope = scope

    fun transferDbManager(): TransferDbManager = transferDbManager

    fun tag(): String = "earphone_enhance_${javaClass.simpleName}"

    // Takes the scope of the given manager as this handler's scope.
    fun bind(transferDbManager: TransferDbManager, updateBlock: ((Long) -> Unit)?) {
        this.transferDbManager = transferDbManager
        scope = transferDbManager.scope
        this.updateBlock = updateBlock
    }
}
