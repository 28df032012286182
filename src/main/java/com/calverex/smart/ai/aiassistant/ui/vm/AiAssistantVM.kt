package com.calverex.smart.ai.aiassistant.ui.vm

import androidx.lifecycle.ViewModel
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.data.AiAgreementInfo
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The assistant's privacy agreements, as the recommend repo loads and signs them.
 */
class AiAssistantVM : ViewModel() {

    fun agreements(): List<AiAgreementInfo>? = AIRecoMemoryRepo.getInstance().getAgreementInfoList()

    /** Loads the agreements once; emits the list, or null when the load fails. */
    fun agreementsFlow(): Flow<List<AiAgreementInfo>?> = callbackFlow {
        AIRecoMemoryRepo.getInstance().loadAiAgreement { list ->
            trySend(list)
            close()
        }
        awaitClose { }
    }

    fun updateAgreement(agree: Boolean): Flow<Result<Boolean?>> = AIRecoMemoryRepo.getInstance().agreeAgreement(agree)
}
