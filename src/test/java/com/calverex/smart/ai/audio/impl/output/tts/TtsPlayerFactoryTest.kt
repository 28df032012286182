/*
 * Checks which player the TTS factory builds from a TTSConfig and that the built player works.
 * Speaker output with no device id gives a SystemTtsPlayer whose queue empties on its own. Device
 * output gives null for the id "PHONE" and an OpusSilkTtsPlayer for "buds-2" with OPUS_SILK
 * encoding.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.earphone.enhance.api.bean.TTSConfig
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TtsPlayerFactoryTest {

    /** Speech for the phone's speaker goes to the audio engine's player, which pulls it all out of the queue. */
    @Test
    fun phoneSpeechIsPulledByTheEnginePlayer() {
        val player = TtsPlayerFactory.createPlayer("buds-1", TTSConfig(null, TTSOutput.SYSTEM_MIC, TTSEncode.DEFAULT)) as SystemTtsPlayer
        try {
            player.play(0, ByteArray(1000) { it.toByte() })
            player.play(0, ByteArray(0))
            val deadline = System.currentTimeMillis() + 5_000
            // Polls every 20 ms for up to 5 s, so a player that never drains fails the assertion
            // below instead of hanging the run.
            while (player.playQueue.isNotEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
            }
            assertTrue(player.playQueue.isEmpty())
        } finally {
            // Called in finally so the player is torn down even when the assertion fails.
            player.destroy()
        }
    }

    @Test
    fun deviceOutputNeedsTheDevicesId() {
        assertNull(TtsPlayerFactory.createPlayer("buds-1", TTSConfig("PHONE", TTSOutput.DEVICE, TTSEncode.OPUS_CELT)))
        assertTrue(TtsPlayerFactory.createPlayer("buds-1", TTSConfig("buds-2", TTSOutput.DEVICE, TTSEncode.OPUS_SILK)) is OpusSilkTtsPlayer)
    }
}
