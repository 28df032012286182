/*
 * An Opus device TTS player that adds nothing to its parent.
 */
package com.calverex.smart.ai.audio.impl.output.tts

class OpusSilkTtsPlayer(deviceId: String, sampleRate: Int, channel: Int, bitRate: Int) :
    OpusDeviceTtsPlayer(deviceId, sampleRate, channel, bitRate)
