/*
 * Gives typed access to the message media page's toolbar, title, volume icon and included audio
 * panel, all from one inflated layout. inflate creates the layout and hands its root to bind. bind
 * finds each required child in a fixed order, then builds the nested audio panel binding from the
 * included view, so that panel's controller is checked as well. BaseCameraMediaActivity inflates
 * this binding and uses getRoot as its content view.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ipc.camera.ui.R;

public final class CameraActivityMediaMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView messageTitle;

    @NonNull
    public final ImageView messageVolumeIcon;

    /**
     * Nested binding for the included panel; the controller is reached as
     * messageAudioPanel.messageControlPanel.
     */
    @NonNull
    public final CameraActivityAudioPanelBinding messageAudioPanel;

    private CameraActivityMediaMessageBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull TextView messageTitle, @NonNull ImageView messageVolumeIcon,
            @NonNull CameraActivityAudioPanelBinding messageAudioPanel) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.messageTitle = messageTitle;
        this.messageVolumeIcon = messageVolumeIcon;
        this.messageAudioPanel = messageAudioPanel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraActivityMediaMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent and attachToRoot false leaves the root unattached, so the
        // caller must add it, as setContentView does in the activity.
        return bind(inflater.inflate(R.layout.camera_activity_media_message, null, false));
    }

    @NonNull
    public static CameraActivityMediaMessageBinding bind(@NonNull View rootView) {
        // id always holds the id tried last, so breaking out of the labeled block lets one throw
        // name the missing view. For example, with toolbar and title present but no volume icon,
        // the message names message_volume_icon, and message_audio_panel is never looked up.
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.message_title;
            TextView messageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageTitle == null) {
                break missingId;
            }
            id = R.id.message_volume_icon;
            ImageView messageVolumeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (messageVolumeIcon == null) {
                break missingId;
            }
            id = R.id.message_audio_panel;
            View messageAudioPanel = ViewBindings.findChildViewById(rootView, id);
            if (messageAudioPanel == null) {
                break missingId;
            }
            // Reached only when all four lookups succeed. Binding the audio panel can still throw
            // its own exception if the panel lacks its controller.
            return new CameraActivityMediaMessageBinding((LinearLayout) rootView, toolbar, messageTitle,
                    messageVolumeIcon, CameraActivityAudioPanelBinding.bind(messageAudioPanel));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
