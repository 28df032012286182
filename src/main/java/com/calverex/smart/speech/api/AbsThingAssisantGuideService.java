package com.calverex.smart.speech.api;

import android.app.Dialog;
import android.content.Context;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsThingAssisantGuideService extends MicroService {

    public abstract boolean isSupportSpeech();

    public abstract boolean isSupportAssistantGuide();

    /**
     * Returns the dialog it showed, or null when the guide is not due.
     */
    public abstract Dialog showGuideDialogIfNeeded(Context context);
}
