// Stand-in for the UI kit's media player: rings a sound (with no sound files here it only keeps
// which sound rings, looping or not, until stopped).
package com.calverex.stencil.component.media;

import android.content.Context;

public final class MediaUtils {
    private static PlayMediaEnum playing;
    private static boolean looping;

    private MediaUtils() {
    }

    public static synchronized void play(Context context, boolean loop, boolean vibrate, PlayMediaEnum media) {
        playing = media;
        looping = loop;
    }

    public static synchronized void play(Context context, boolean loop, boolean vibrate, long[] pattern,
                                         boolean repeat, PlayMediaEnum media) {
        play(context, loop, vibrate, media);
    }

    public static synchronized void stop(Context context) {
        playing = null;
        looping = false;
    }

    public static synchronized PlayMediaEnum getPlaying() {
        return playing;
    }

    public static synchronized boolean isLooping() {
        return looping;
    }
}
