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

    abstract fun start()

    abstract fun stop()

    abstract fun pause()

    abstract fun resume()

    // Takes the scope of the given manager as this handler's scope.
    fun bind(transferDbManager: TransferDbManager, updateBlock: ((Long) -> Unit)?) {
        this.transferDbManager = transferDbManager
        scope = transferDbManager.scope
        this.updateBlock = updateBlock
    }
}
