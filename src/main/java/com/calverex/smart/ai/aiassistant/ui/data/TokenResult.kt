package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

/**
 * An agent token check's result.
 */
@Keep
class TokenResult
