/*
 * Local validation outcomes; getResultCode maps type 0 to "local_0" and type 1 to "local_1".
 */
package com.calverex.smart.scene.core.domain.device

enum class ValidateSceneLocalCodeEnum(val type: Int) {
    VALIDATE_RESULT_SUCCESS(0),
    VALIDATE_RESULT_TIMEOUT(1)
}
