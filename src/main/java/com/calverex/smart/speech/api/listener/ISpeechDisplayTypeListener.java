/*
 * Receives the new, non-null SpeechDisplayType whenever the display type changes.
 */
package com.calverex.smart.speech.api.listener;

import androidx.annotation.NonNull;

import com.calverex.smart.speech.api.bean.SpeechDisplayType;

public interface ISpeechDisplayTypeListener {

    void onDisplayTypeChanged(@NonNull SpeechDisplayType type);
}
