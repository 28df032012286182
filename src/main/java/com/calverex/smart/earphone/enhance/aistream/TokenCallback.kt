/*
 * Answers an agent token request, passing back the recordId in both outcomes.
 */
package com.calverex.smart.earphone.enhance.aistream

interface TokenCallback {

    fun onSuccess(agentToken: String, recordId: String)

    fun onFailure(errorCode: String, errorMessage: String, recordId: String)
}
