/*
 * Decides whether to show the speech assistant guide dialog and, when it does, updates the
 * counters stored through SpeechUtils. Speech support mirrors old-speech support, and
 * assistant-guide support is reported as false.
 */
package com.calverex.smart.speech;

import android.app.Dialog;
import android.content.Context;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.speech.api.AbsThingAssisantGuideService;
import com.calverex.smart.speech.utils.SpeechUtils;
import com.calverex.smart.speech.widget.AssisantGuideDialog;
import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class ThingAssisantGuideService extends AbsThingAssisantGuideService {

    @Override
    public boolean isSupportSpeech() {
        return SpeechUtils.isSupportOldSpeech();
    }

    @Override
    public boolean isSupportAssistantGuide() {
        return false;
    }

    @Override
    public Dialog showGuideDialogIfNeeded(Context context) {
        if (SpeechUtils.isSkipGuide()) {
            return null;
        }
        if (!SpeechUtils.isGuideEnabled()) {
            return null;
        }
        if (SpeechUtils.isGuideClosed()) {
            return null;
        }
        int count = SpeechUtils.getCount();
        int showDialogCount = SpeechUtils.getShowDialogCount();
        // With count checking, example: count 2, showDialogCount 0 shows the dialog, while
        // showDialogCount 1 returns null. Without it, only showDialogCount must be 0.
        if (SpeechUtils.isCheckCount()) {
            if (count > 0 && showDialogCount < 1) {
                return showGuideDialog(context);
            }
        } else {
            if (showDialogCount < 1) {
                return showGuideDialog(context);
            }
        }
        return null;
    }


    public final Dialog showGuideDialog(Context context) {
        // An international package returns null before any dialog is created, so the counters are
        // not touched.
        if (SpeechUtils.isInternationalPackage()) {
            L.e("ThingAssisantGuideService", "showGuideDialog ===> current is international package");
            return null;
        }
        Dialog dialog = new AssisantGuideDialog.Builder(context).create();
        dialog.show();
        // Counters are updated only after a dialog was actually shown.
        SpeechUtils.setCount(0);
        SpeechUtils.setShowDialogCount(SpeechUtils.getShowDialogCount() + 1);
        return dialog;
    }
}
