/*
 * Maps a TTS config to a player. Device output with the default encoding, and both system outputs,
 * get a SystemTtsPlayer, while device output with any other encoding goes to the Opus factory.
 * Only device output with the default encoding asks the player to initialise the audio SDK itself;
 * a null config or an unlisted output gives null.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput

object TtsPlayerFactory {

    private val TAG by lazy { "earphone_enhance_" + this::class.java.simpleName }

    /**
     * inputDevId 输入音频设备的deviceId
     */
    fun createPlayer(inputDevId: String, ttsConfig: TTSConfig?): ITtsPlayer? {
        L.i(TAG, "ttsConfig: $ttsConfig")
        if (ttsConfig == null) {
            return null
        }
        return when (ttsConfig.output) {
            TTSOutput.DEVICE -> {
                // Device output needs a usable device id; a null, empty or PHONE id yields no
                // player.
                if (ttsConfig.devId.isNullOrEmpty() || ttsConfig.devId == "PHONE") {
                    L.e(TAG, "deviceId not match, please check!")
                    return null
                }
                // The default-encoding player is keyed to the input device, while Opus players get
                // the configured output device id.
                when (ttsConfig.encode) {
                    TTSEncode.DEFAULT -> SystemTtsPlayer(
                        inputDevId,
                        16000,
                        1,
                        16000,
                        needInitSdk = true
                    )
                    else -> OpusTtsPlayerFactory.createPlayer(ttsConfig.devId!!, 16000, 1, 16000, ttsConfig.encode)
                }
            }
            TTSOutput.SYSTEM_MIC -> SystemTtsPlayer(inputDevId, 16000, 1, 16000)
            TTSOutput.SYSTEM_BLUETOOTH -> SystemTtsPlayer(inputDevId, 16000, 1, 16000)
            else -> null
        }
    }
}
