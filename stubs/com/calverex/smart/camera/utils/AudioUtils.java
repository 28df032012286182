// Stand-in for the camera utils' audio helper: readies the platform audio manager for a call.
package com.calverex.smart.camera.utils;

import android.content.Context;
import android.media.AudioManager;

public final class AudioUtils {

    private AudioUtils() {
    }

    public static void initAudio(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            manager.setSpeakerphoneOn(true);
        }
    }
}
