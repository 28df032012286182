package com.calverex.smart.messagepush.impl

/**
 * Music players: their notifications carry the playing song, sent as music rather than messages.
 */
object MusicType {
    private val packages = setOf(
        "com.spotify.music", "com.google.android.apps.youtube.music", "com.apple.android.music",
        "com.netease.cloudmusic", "com.tencent.qqmusic", "com.kugou.android", "com.android.music"
    )

    fun isMusicPackage(packageName: String): Boolean = packageName in packages
}
