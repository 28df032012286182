/*
 * Receives one classification result with elapsed time, or an error code and message.
 */
package com.calverex.smart.ai.image.classify.api.callback;

import com.calverex.smart.ai.image.classify.api.bean.ClassificationResult;

public interface OralGatekeeperCallback {

    void onSuccess(ClassificationResult result, Long timeConsumed);

    void onError(String errorCode, String errorMessage);
}
