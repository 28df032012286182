/*
 * Maps each prompt kind to a pair of PCM asset paths, one Chinese and one English, and picks one
 * of them based on ThingUtil.isZh for the given context. Several kinds share the same error asset
 * pair. The enclosing class holds only this enum and an empty companion object.
 */
package com.calverex.smart.ai.aiassistant.service.manager

import android.content.Context
import com.calverex.smart.android.common.utils.ThingUtil

class AiServicePromptPlayer {

    enum class PromptType(val cnAssetPath: String, val enAssetPath: String) {
        CONNECT_SUCCESS("pcm/cn/thing_ai_start_cn.pcm", "pcm/en/thing_ai_start_en.pcm"),
        WAIT_TTS("pcm/cn/thing_ai_wait_cn.pcm", "pcm/en/thing_ai_wait_en.pcm"),
        CONNECT_FAIL("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm"),
        TASK_SLEEP("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm"),
        TASK_END("pcm/cn/thing_ai_stop_cn.pcm", "pcm/en/thing_ai_stop_en.pcm"),

        ERROR_QUOTA("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm"),
        ERROR_PERMISSION("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm"),
        ERROR_LANGUAGE("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm"),
        ERROR_PRIVACY("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm"),
        AUDIO_INPUT_FAILED("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm"),
        ERROR_GENERIC("pcm/cn/thing_ai_error_cn.pcm", "pcm/en/thing_ai_error_en.pcm");

        /**
         * Returns cnAssetPath when isZh is true and enAssetPath otherwise; for example, TASK_END
         * gives pcm/en/thing_ai_stop_en.pcm when isZh is false.
         */
        fun resolveAssetPath(context: Context): String {
            return if (ThingUtil.isZh(context)) cnAssetPath else enAssetPath
        }
    }

    companion object
}
