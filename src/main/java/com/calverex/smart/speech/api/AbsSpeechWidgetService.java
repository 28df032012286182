/*
 * Abstract MicroService contract for adding, removing, querying and pin-requesting speech widgets,
 * each operation reporting its outcome as a boolean.
 */
package com.calverex.smart.speech.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsSpeechWidgetService extends MicroService {
    public abstract boolean addSpeechWidget(@NonNull Context context, @NonNull String direction);

    public abstract boolean removeSpeechWidget(@NonNull Context context, @NonNull String direction);

    /**
     * Queries by a spec key rather than the direction string that the add and remove methods take.
     */
    public abstract boolean isWidgetAdded(@NonNull Context context, @NonNull String specKey);

    public abstract boolean requestPinWidget(@NonNull Context context, @NonNull String specKey);
}
