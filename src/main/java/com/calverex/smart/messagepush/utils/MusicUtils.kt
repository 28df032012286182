package com.calverex.smart.messagepush.utils

/**
 * The song playing now and the player it plays in.
 */
object MusicUtils {
    @Volatile
    private var musicInfo: String? = null

    @Volatile
    private var musicPackage: String? = null

    fun setMusicInfo(info: String?) {
        musicInfo = info
    }

    fun getMusicInfo(): String? = musicInfo

    fun setMusicPackage(packageName: String) {
        musicPackage = packageName
    }

    fun clearMusicInfo() {
        musicInfo = null
    }
}
