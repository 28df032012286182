/*
 * Holds typed references to the views of the camera panel layout, so callers reach them without
 * repeated lookups. inflate creates the layout and hands its root to bind. bind looks up each
 * required id among the root's descendants, in alphabetical order of field name, wraps the two
 * included layouts in their own binding classes and passes everything to the private constructor.
 * The first id not found stops the lookups and is reported by resource name in a
 * NullPointerException, so a binding that is returned has every field set.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.sample.R;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.uiview.view.NewUIPTZControlView;

/**
 * Fixed once built: every field is final and set only by the private constructor, which only bind
 * calls.
 */
public final class ActivityScreenCameraPanelNewBinding implements ViewBinding {
  /**
   * The layout root. bind casts it to RelativeLayout, so a root of another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout answerAudioButton;

  @NonNull
  public final LinearLayout answerLayout;

  @NonNull
  public final LinearLayout answerVideoButton;

  @NonNull
  public final ImageView answerVideoIcon;

  @NonNull
  public final ImageView audioCallAvatar;

  @NonNull
  public final LinearLayout audioCallLayout;

  @NonNull
  public final LinearLayout blurButton;

  @NonNull
  public final ImageView blurIcon;

  /**
   * Typed as plain View, so any kind of view with this id is accepted.
   */
  @NonNull
  public final View bottomMask;

  @NonNull
  public final LinearLayout callControlBar;

  @NonNull
  public final ImageView callEndAvatar;

  @NonNull
  public final LinearLayout callEndLayout;

  @NonNull
  public final TextView callEndName;

  @NonNull
  public final TextView callEndStatus;

  @NonNull
  public final TextView callHint;

  @NonNull
  public final TextView callTime;

  /**
   * Typed as ThingCameraView, so a view with this id of another class fails the cast in bind
   * rather than the null check.
   */
  @NonNull
  public final ThingCameraView cameraView;

  @NonNull
  public final LinearLayout channelButton;

  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final ImageView controlButton;

  /**
   * Must be a ScrollView; bind checks the class as well as the presence of this id.
   */
  @NonNull
  public final ScrollView controlScroll;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout expandButton;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final TextView expandText;

  @NonNull
  public final LinearLayout gestureButton;

  @NonNull
  public final ImageView gestureIcon;

  @NonNull
  public final ImageView hangUpButton;

  @NonNull
  public final ImageView localGestureOverlay;

  @NonNull
  public final ImageView micButton;

  @NonNull
  public final LinearLayout micLayout;

  /**
   * Not a view but the binding of an included layout, built by
   * ScreenCameraMobileWindowNewBinding.bind from the view with id mobile_window.
   */
  @NonNull
  public final ScreenCameraMobileWindowNewBinding mobileWindow;

  /**
   * Plain View like bottomMask; only its presence is required.
   */
  @NonNull
  public final View previewMask;

  @NonNull
  public final LinearLayout privacyButton;

  @NonNull
  public final LinearLayout ptzButton;

  /**
   * Custom PTZ control class, checked by the cast on assignment in bind.
   */
  @NonNull
  public final NewUIPTZControlView ptzControl;

  @NonNull
  public final ImageView ptzHintClose;

  @NonNull
  public final LinearLayout ptzHintLayout;

  @NonNull
  public final ImageView remoteGestureOverlay;

  @NonNull
  public final ImageView ringingAvatar;

  /**
   * A TextView, so any TextView subclass with this id is accepted.
   */
  @NonNull
  public final TextView ringingCameraToggle;

  @NonNull
  public final LinearLayout ringingLayout;

  @NonNull
  public final TextView ringingMicToggle;

  @NonNull
  public final ImageView speakerButton;

  @NonNull
  public final LinearLayout speakerLayout;

  @NonNull
  public final LinearLayout statusLayout;

  /**
   * Must be a ProgressBar or one of its subclasses.
   */
  @NonNull
  public final ProgressBar statusLoading;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout switchLayout;

  @NonNull
  public final LinearLayout toggleButton;

  @NonNull
  public final ImageView toggleIcon;

  /**
   * Binding of the included top mask layout, built from the view with id top_mask.
   */
  @NonNull
  public final ScreenCameraTopMaskBinding topMask;

  /**
   * Must be a RelativeLayout, the same class as the root.
   */
  @NonNull
  public final RelativeLayout videoContainer;

  @NonNull
  public final ImageView videoTalkButton;

  @NonNull
  public final LinearLayout videoTalkLayout;

  @NonNull
  public final ImageView voiceIcon;

  @NonNull
  public final LinearLayout voiceListButton;

  @NonNull
  public final LinearLayout voiceTypeButton;

  @NonNull
  public final ImageView voiceTypeIcon;

  private ActivityScreenCameraPanelNewBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout answerAudioButton, @NonNull LinearLayout answerLayout, @NonNull LinearLayout answerVideoButton, @NonNull ImageView answerVideoIcon, @NonNull ImageView audioCallAvatar, @NonNull LinearLayout audioCallLayout, @NonNull LinearLayout blurButton, @NonNull ImageView blurIcon, @NonNull View bottomMask, @NonNull LinearLayout callControlBar, @NonNull ImageView callEndAvatar, @NonNull LinearLayout callEndLayout, @NonNull TextView callEndName, @NonNull TextView callEndStatus, @NonNull TextView callHint, @NonNull TextView callTime, @NonNull ThingCameraView cameraView, @NonNull LinearLayout channelButton, @NonNull ImageView channelIcon, @NonNull ImageView controlButton, @NonNull ScrollView controlScroll, @NonNull TextView deviceName, @NonNull LinearLayout expandButton, @NonNull ImageView expandIcon, @NonNull TextView expandText, @NonNull LinearLayout gestureButton, @NonNull ImageView gestureIcon, @NonNull ImageView hangUpButton, @NonNull ImageView localGestureOverlay, @NonNull ImageView micButton, @NonNull LinearLayout micLayout, @NonNull ScreenCameraMobileWindowNewBinding mobileWindow, @NonNull View previewMask, @NonNull LinearLayout privacyButton, @NonNull LinearLayout ptzButton, @NonNull NewUIPTZControlView ptzControl, @NonNull ImageView ptzHintClose, @NonNull LinearLayout ptzHintLayout, @NonNull ImageView remoteGestureOverlay, @NonNull ImageView ringingAvatar, @NonNull TextView ringingCameraToggle, @NonNull LinearLayout ringingLayout, @NonNull TextView ringingMicToggle, @NonNull ImageView speakerButton, @NonNull LinearLayout speakerLayout, @NonNull LinearLayout statusLayout, @NonNull ProgressBar statusLoading, @NonNull TextView statusText, @NonNull LinearLayout switchLayout, @NonNull LinearLayout toggleButton, @NonNull ImageView toggleIcon, @NonNull ScreenCameraTopMaskBinding topMask, @NonNull RelativeLayout videoContainer, @NonNull ImageView videoTalkButton, @NonNull LinearLayout videoTalkLayout, @NonNull ImageView voiceIcon, @NonNull LinearLayout voiceListButton, @NonNull LinearLayout voiceTypeButton, @NonNull ImageView voiceTypeIcon) {
    this.rootView = rootView;
    this.answerAudioButton = answerAudioButton;
    this.answerLayout = answerLayout;
    this.answerVideoButton = answerVideoButton;
    this.answerVideoIcon = answerVideoIcon;
    this.audioCallAvatar = audioCallAvatar;
    this.audioCallLayout = audioCallLayout;
    this.blurButton = blurButton;
    this.blurIcon = blurIcon;
    this.bottomMask = bottomMask;
    this.callControlBar = callControlBar;
    this.callEndAvatar = callEndAvatar;
    this.callEndLayout = callEndLayout;
    this.callEndName = callEndName;
    this.callEndStatus = callEndStatus;
    this.callHint = callHint;
    this.callTime = callTime;
    this.cameraView = cameraView;
    this.channelButton = channelButton;
    this.channelIcon = channelIcon;
    this.controlButton = controlButton;
    this.controlScroll = controlScroll;
    this.deviceName = deviceName;
    this.expandButton = expandButton;
    this.expandIcon = expandIcon;
    this.expandText = expandText;
    this.gestureButton = gestureButton;
    this.gestureIcon = gestureIcon;
    this.hangUpButton = hangUpButton;
    this.localGestureOverlay = localGestureOverlay;
    this.micButton = micButton;
    this.micLayout = micLayout;
    this.mobileWindow = mobileWindow;
    this.previewMask = previewMask;
    this.privacyButton = privacyButton;
    this.ptzButton = ptzButton;
    this.ptzControl = ptzControl;
    this.ptzHintClose = ptzHintClose;
    this.ptzHintLayout = ptzHintLayout;
    this.remoteGestureOverlay = remoteGestureOverlay;
    this.ringingAvatar = ringingAvatar;
    this.ringingCameraToggle = ringingCameraToggle;
    this.ringingLayout = ringingLayout;
    this.ringingMicToggle = ringingMicToggle;
    this.speakerButton = speakerButton;
    this.speakerLayout = speakerLayout;
    this.statusLayout = statusLayout;
    this.statusLoading = statusLoading;
    this.statusText = statusText;
    this.switchLayout = switchLayout;
    this.toggleButton = toggleButton;
    this.toggleIcon = toggleIcon;
    this.topMask = topMask;
    this.videoContainer = videoContainer;
    this.videoTalkButton = videoTalkButton;
    this.videoTalkLayout = videoTalkLayout;
    this.voiceIcon = voiceIcon;
    this.voiceListButton = voiceListButton;
    this.voiceTypeButton = voiceTypeButton;
    this.voiceTypeIcon = voiceTypeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same root passed to bind, now typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static ActivityScreenCameraPanelNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to build params from, and
    // the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenCameraPanelNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent's layout params are still
    // applied, and the returned view is the layout root rather than the parent; the next step
    // attaches it by hand.
    View root = inflater.inflate(R.layout.ipc_screen_camera_panel_activity, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    // bind runs after the attach, so a missing id throws while the root is already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityScreenCameraPanelNewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the labeled block is left it still holds the id that was not
    // found.
    int id;
    // Each break skips the return at the end of this block and lands on the exception below. That
    // return is the only normal way out.
    missingId: {
      id = R.id.answer_audio_button;
      // findChildViewById searches the root's children and their subtrees and returns null on no
      // match. Its generic result is cast to the declared type at this assignment, so a view of
      // the wrong class throws ClassCastException here.
      LinearLayout answerAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (answerAudioButton == null) {
        break missingId;
      }

      id = R.id.answer_layout;
      // Every later lookup follows the same three steps: set id, find, break on null.
      LinearLayout answerLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerLayout == null) {
        break missingId;
      }

      id = R.id.answer_video_button;
      LinearLayout answerVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (answerVideoButton == null) {
        break missingId;
      }

      id = R.id.answer_video_icon;
      ImageView answerVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (answerVideoIcon == null) {
        break missingId;
      }

      id = R.id.audio_call_avatar;
      ImageView audioCallAvatar = ViewBindings.findChildViewById(rootView, id);
      if (audioCallAvatar == null) {
        break missingId;
      }

      id = R.id.audio_call_layout;
      LinearLayout audioCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioCallLayout == null) {
        break missingId;
      }

      id = R.id.blur_button;
      LinearLayout blurButton = ViewBindings.findChildViewById(rootView, id);
      if (blurButton == null) {
        break missingId;
      }

      id = R.id.blur_icon;
      ImageView blurIcon = ViewBindings.findChildViewById(rootView, id);
      // Example: if blur_icon were absent, id would hold R.id.blur_icon at this break, and the
      // message would name that entry.
      if (blurIcon == null) {
        break missingId;
      }

      id = R.id.bottom_mask;
      // Declared View, so this step checks presence only.
      View bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.call_control_bar;
      LinearLayout callControlBar = ViewBindings.findChildViewById(rootView, id);
      if (callControlBar == null) {
        break missingId;
      }

      id = R.id.call_end_avatar;
      ImageView callEndAvatar = ViewBindings.findChildViewById(rootView, id);
      if (callEndAvatar == null) {
        break missingId;
      }

      id = R.id.call_end_layout;
      LinearLayout callEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (callEndLayout == null) {
        break missingId;
      }

      id = R.id.call_end_name;
      TextView callEndName = ViewBindings.findChildViewById(rootView, id);
      if (callEndName == null) {
        break missingId;
      }

      id = R.id.call_end_status;
      TextView callEndStatus = ViewBindings.findChildViewById(rootView, id);
      if (callEndStatus == null) {
        break missingId;
      }

      id = R.id.call_hint;
      TextView callHint = ViewBindings.findChildViewById(rootView, id);
      if (callHint == null) {
        break missingId;
      }

      id = R.id.call_time;
      TextView callTime = ViewBindings.findChildViewById(rootView, id);
      if (callTime == null) {
        break missingId;
      }

      id = R.id.camera_view;
      // The ThingCameraView type is enforced by the cast on this assignment.
      ThingCameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.channel_button;
      LinearLayout channelButton = ViewBindings.findChildViewById(rootView, id);
      if (channelButton == null) {
        break missingId;
      }

      id = R.id.channel_icon;
      ImageView channelIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelIcon == null) {
        break missingId;
      }

      id = R.id.control_button;
      ImageView controlButton = ViewBindings.findChildViewById(rootView, id);
      if (controlButton == null) {
        break missingId;
      }

      id = R.id.control_scroll;
      // A view with this id that is not a ScrollView fails the cast before the null check is
      // reached.
      ScrollView controlScroll = ViewBindings.findChildViewById(rootView, id);
      if (controlScroll == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.expand_button;
      LinearLayout expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.expand_icon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.expand_text;
      TextView expandText = ViewBindings.findChildViewById(rootView, id);
      if (expandText == null) {
        break missingId;
      }

      id = R.id.gesture_button;
      LinearLayout gestureButton = ViewBindings.findChildViewById(rootView, id);
      if (gestureButton == null) {
        break missingId;
      }

      id = R.id.gesture_icon;
      ImageView gestureIcon = ViewBindings.findChildViewById(rootView, id);
      if (gestureIcon == null) {
        break missingId;
      }

      id = R.id.hang_up_button;
      ImageView hangUpButton = ViewBindings.findChildViewById(rootView, id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.local_gesture_overlay;
      ImageView localGestureOverlay = ViewBindings.findChildViewById(rootView, id);
      if (localGestureOverlay == null) {
        break missingId;
      }

      id = R.id.mic_button;
      ImageView micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.mic_layout;
      LinearLayout micLayout = ViewBindings.findChildViewById(rootView, id);
      if (micLayout == null) {
        break missingId;
      }

      id = R.id.mobile_window;
      // The include's root is found as a plain View and then wrapped in its own binding below.
      View mobileWindowRoot = ViewBindings.findChildViewById(rootView, id);
      if (mobileWindowRoot == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from this call surfaces ahead of an id
      // missing later in the order.
      ScreenCameraMobileWindowNewBinding mobileWindow = ScreenCameraMobileWindowNewBinding.bind(mobileWindowRoot);

      id = R.id.preview_mask;
      // A second plain View; only its presence matters.
      View previewMask = ViewBindings.findChildViewById(rootView, id);
      if (previewMask == null) {
        break missingId;
      }

      id = R.id.privacy_button;
      LinearLayout privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.ptz_button;
      LinearLayout ptzButton = ViewBindings.findChildViewById(rootView, id);
      if (ptzButton == null) {
        break missingId;
      }

      id = R.id.ptz_control;
      // The custom PTZ class is enforced by the cast, like cameraView.
      NewUIPTZControlView ptzControl = ViewBindings.findChildViewById(rootView, id);
      if (ptzControl == null) {
        break missingId;
      }

      id = R.id.ptz_hint_close;
      ImageView ptzHintClose = ViewBindings.findChildViewById(rootView, id);
      if (ptzHintClose == null) {
        break missingId;
      }

      id = R.id.ptz_hint_layout;
      LinearLayout ptzHintLayout = ViewBindings.findChildViewById(rootView, id);
      if (ptzHintLayout == null) {
        break missingId;
      }

      id = R.id.remote_gesture_overlay;
      ImageView remoteGestureOverlay = ViewBindings.findChildViewById(rootView, id);
      if (remoteGestureOverlay == null) {
        break missingId;
      }

      id = R.id.ringing_avatar;
      ImageView ringingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ringingAvatar == null) {
        break missingId;
      }

      id = R.id.ringing_camera_toggle;
      TextView ringingCameraToggle = ViewBindings.findChildViewById(rootView, id);
      if (ringingCameraToggle == null) {
        break missingId;
      }

      id = R.id.ringing_layout;
      LinearLayout ringingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ringingLayout == null) {
        break missingId;
      }

      id = R.id.ringing_mic_toggle;
      TextView ringingMicToggle = ViewBindings.findChildViewById(rootView, id);
      if (ringingMicToggle == null) {
        break missingId;
      }

      id = R.id.speaker_button;
      ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.speaker_layout;
      LinearLayout speakerLayout = ViewBindings.findChildViewById(rootView, id);
      if (speakerLayout == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.status_loading;
      // The cast here requires ProgressBar or a subclass.
      ProgressBar statusLoading = ViewBindings.findChildViewById(rootView, id);
      if (statusLoading == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.switch_layout;
      LinearLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      id = R.id.toggle_button;
      LinearLayout toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toggle_icon;
      ImageView toggleIcon = ViewBindings.findChildViewById(rootView, id);
      if (toggleIcon == null) {
        break missingId;
      }

      id = R.id.top_mask;
      // Second included layout, handled the same way as mobile_window.
      View topMaskRoot = ViewBindings.findChildViewById(rootView, id);
      if (topMaskRoot == null) {
        break missingId;
      }
      // Any exception from this call propagates before the lookups for video_container onward run.
      ScreenCameraTopMaskBinding topMask = ScreenCameraTopMaskBinding.bind(topMaskRoot);

      id = R.id.video_container;
      // A RelativeLayout is required here, separate from the root's own cast.
      RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_talk_button;
      ImageView videoTalkButton = ViewBindings.findChildViewById(rootView, id);
      if (videoTalkButton == null) {
        break missingId;
      }

      id = R.id.video_talk_layout;
      LinearLayout videoTalkLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoTalkLayout == null) {
        break missingId;
      }

      id = R.id.voice_icon;
      ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      id = R.id.voice_list_button;
      LinearLayout voiceListButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceListButton == null) {
        break missingId;
      }

      id = R.id.voice_type_button;
      LinearLayout voiceTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceTypeButton == null) {
        break missingId;
      }

      id = R.id.voice_type_icon;
      // Last lookup in alphabetical order; once it passes, every field has a non-null view.
      ImageView voiceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceTypeIcon == null) {
        break missingId;
      }

      // Reached only when all ids were found. The cast requires the layout root to be a
      // RelativeLayout.
      return new ActivityScreenCameraPanelNewBinding((RelativeLayout) rootView, answerAudioButton, answerLayout, answerVideoButton, answerVideoIcon, audioCallAvatar, audioCallLayout, blurButton, blurIcon, bottomMask, callControlBar, callEndAvatar, callEndLayout, callEndName, callEndStatus, callHint, callTime, cameraView, channelButton, channelIcon, controlButton, controlScroll, deviceName, expandButton, expandIcon, expandText, gestureButton, gestureIcon, hangUpButton, localGestureOverlay, micButton, micLayout, mobileWindow, previewMask, privacyButton, ptzButton, ptzControl, ptzHintClose, ptzHintLayout, remoteGestureOverlay, ringingAvatar, ringingCameraToggle, ringingLayout, ringingMicToggle, speakerButton, speakerLayout, statusLayout, statusLoading, statusText, switchLayout, toggleButton, toggleIcon, topMask, videoContainer, videoTalkButton, videoTalkLayout, voiceIcon, voiceListButton, voiceTypeButton, voiceTypeIcon);
    }
    // The label above and this local share a name, which Java allows because labels and variables
    // live in separate namespaces. getResourceName gives the full package:type/entry form, and an
    // id unknown to the resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The layout lacks a required view; only the first missing id in lookup order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
