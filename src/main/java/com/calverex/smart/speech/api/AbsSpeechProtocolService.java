/*
 * Abstract micro service for speech display. Implementations keep a current SpeechDisplayType,
 * which callers read without a null check and ask to be checked against a given type. They
 * register and unregister display-type listeners, switch the AI assistant on or off, and open
 * either the AI or the old speech UI.
 */
package com.calverex.smart.speech.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.speech.api.bean.SpeechDisplayType;
import com.calverex.smart.speech.api.listener.ISpeechDisplayTypeListener;

import java.util.Map;

public abstract class AbsSpeechProtocolService extends MicroService {

    public abstract void addListener(@NonNull ISpeechDisplayTypeListener listener);

    public abstract void removeListener(@NonNull ISpeechDisplayTypeListener listener);

    public abstract void checkSpeechDisplayTypeWithCompletion(@NonNull SpeechDisplayType type);

    @NonNull
    public abstract SpeechDisplayType currentSpeechDisplayTypeFromCache();

    public abstract void disableAIAssistant();

    public abstract void enableAIAssistant();

    public abstract boolean isSupportOldSpeech();

    /**
     * The context must be non-null, but params may be null. The same holds for
     * openOldSpeechUIWithParams.
     */
    public abstract void openAISpeechUIWithParams(@NonNull Context context, @Nullable Map<String, String> params);

    public abstract void openOldSpeechUIWithParams(@NonNull Context context, @Nullable Map<String, String> params);
}
