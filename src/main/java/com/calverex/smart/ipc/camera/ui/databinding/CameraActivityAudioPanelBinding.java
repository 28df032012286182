/*
 * Wraps an inflated audio panel layout, a LinearLayout root holding a VideoPlayerController, so
 * callers reach the controller as a typed field. The only way in is bind, which the media message
 * binding calls on its included panel view. Nothing here inflates the layout.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController;

public final class CameraActivityAudioPanelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VideoPlayerController messageControlPanel;

    private CameraActivityAudioPanelBinding(@NonNull LinearLayout rootView, @NonNull VideoPlayerController messageControlPanel) {
        this.rootView = rootView;
        this.messageControlPanel = messageControlPanel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraActivityAudioPanelBinding bind(@NonNull View rootView) {
        // The id is kept in a local so the same value drives both the lookup below the root and
        // the name in the exception message.
        int id = R.id.message_control_panel;
        VideoPlayerController messageControlPanel = (VideoPlayerController) ViewBindings.findChildViewById(rootView, id);
        // An absent controller fails at bind time with a NullPointerException naming the resource,
        // instead of leaving a null field that fails later at first use.
        if (messageControlPanel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root is cast without a check, so binding a view whose root is not a LinearLayout
        // throws ClassCastException.
        return new CameraActivityAudioPanelBinding((LinearLayout) rootView, messageControlPanel);
    }
}
