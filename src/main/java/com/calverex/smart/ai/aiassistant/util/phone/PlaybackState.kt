/*
 * Playback states that a voice chat reports to FreeChatListener.onPlaybackStateChanged.
 */
package com.calverex.smart.ai.aiassistant.util.phone

enum class PlaybackState { STARTED, FINISHED, ERROR }
