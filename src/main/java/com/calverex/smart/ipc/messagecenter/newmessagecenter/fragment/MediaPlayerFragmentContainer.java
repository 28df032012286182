package com.calverex.smart.ipc.messagecenter.newmessagecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor;

/**
 * Container Fragment that holds and manages all media players
 */
public class MediaPlayerFragmentContainer extends Fragment {

    private static final String TAG = "MediaPlayerFragmentContainer";
    private static final String ARG_DEVICE_ID = "deviceId";
    private static final String ARG_MEDIA_TYPE = "mediaType";
    private static final String ARG_SHOW_IMAGE_QUALITY = "showImageQuality";

    private String deviceId;
    // 103: no media shown
    private int mediaType = 103;
    private boolean showImageQuality = true;

    // Child fragments
    private VideoPlayerFragment videoPlayerFragment;
    private ImagePlayerFragment imagePlayerFragment;
    private AudioPlayerFragment audioPlayerFragment;

    // Overlay shown while a media view is hidden
    private ImageView overlayView;
    private OnFragmentClickEventListener fragmentClickListener;

    /**
     * Interface to communicate click/touch events from inner fragments to the host
     */
    public interface OnFragmentClickEventListener {
        /**
         * Called when user clicks on the player
         */
        void onPlayerClick();

        /**
         * Called when playback state changes
         */
        void onPlaybackStateChanged(boolean isPlaying);

        /**
         * Callback when a media view is hidden and the overlay is shown
         */
        void onMediaHidden();

        /**
         * Callback when overlay is dismissed
         */
        void onOverlayDismissed();

        /**
         * Receives each child's onBackPressed, relayed by the listeners from
         * createClickEventListener.
         */
        void onBackPressed2();
    }

    public MediaPlayerFragmentContainer() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of MediaPlayerFragmentContainer
     *
     * @param mediaType The type of media
     * @param deviceId The device ID
     * @return New instance of MediaPlayerFragmentContainer
     */
    public static MediaPlayerFragmentContainer newInstance(int mediaType, String deviceId) {
        // newInstance always enables the image quality option.
        return newInstanceWithOptions(mediaType, deviceId, true);
    }

    public static MediaPlayerFragmentContainer newInstanceWithOptions(int mediaType,
                                                                      String deviceId,
                                                                      boolean showImageQuality) {
        MediaPlayerFragmentContainer fragment = new MediaPlayerFragmentContainer();

        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, deviceId);
        args.putInt(ARG_MEDIA_TYPE, mediaType);
        args.putBoolean(ARG_SHOW_IMAGE_QUALITY, showImageQuality);
        // Values go through the arguments Bundle so they survive recreation of the fragment.
        // onCreate reads deviceId and showImageQuality back.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceId = getArguments().getString(ARG_DEVICE_ID);
            // Defaults to true when the argument is missing, matching the field and newInstance.
            showImageQuality = getArguments().getBoolean(ARG_SHOW_IMAGE_QUALITY, true);
        }
        L.info(TAG, "MediaPlayerFragmentContainer onCreate - deviceId: " + deviceId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        L.info(TAG, "MediaPlayerFragmentContainer onCreateView");

        // Children still held by the child manager are reused when the view is created again;
        // otherwise new ones are created. onDestroyView drops the references, and references
        // taken earlier, such as from getImagePlayerFragment, may then point to old instances.
        View view = inflater.inflate(R.layout.fragment_media_player_container, container, false);

        // Initialize child fragments before adding them
        initChildFragments();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.info(TAG, "MediaPlayerFragmentContainer onViewCreated");

        // Initialize overlay view
        overlayView = view.findViewById(R.id.overlay_view);
        // Starts hidden; hideView shows it, and its click listener hides it again.
        overlayView.setVisibility(View.GONE);

        // Add child fragments that were initialized in onCreateView
        addChildFragments();

        // Hide all containers initially
        hideAllContainers();
        // Preview setup failures are only logged, so the container still shows, just without trial
        // mode.
        try {
            if (pendingPreview && videoPlayerFragment != null) {
                getChildFragmentManager().executePendingTransactions();
                // This is posted rather than run directly, so it runs after the current pass.
                // Trial mode is only enabled if the video child has its view by then.
                view.post(this::prepareVideoPreview);
            }
        } catch (Exception e) {
            L.error(TAG, "MediaPlayerFragmentContainer onViewCreated Exception" + e.getMessage());
        }
    }

    /**
     * Initialize child fragments but don't add them to FragmentManager yet
     */
    private void initChildFragments() {
        L.info(TAG, "initChildFragments called");

        videoPlayerFragment = (VideoPlayerFragment) getChildFragmentManager()
                .findFragmentByTag("video_player_fragment");
        if (videoPlayerFragment == null) {
            videoPlayerFragment = VideoPlayerFragment.newInstance(deviceId, showImageQuality);
        }

        // Set click listener to relay events to the host listener
        videoPlayerFragment.setClickEventListener(createClickEventListener());

        // Initialize image player fragment
        imagePlayerFragment = (ImagePlayerFragment) getChildFragmentManager()
                .findFragmentByTag("image_player_fragment");
        if (imagePlayerFragment == null) {
            imagePlayerFragment = ImagePlayerFragment.newInstance(deviceId);
        }
        imagePlayerFragment.setEventListener(createClickEventListener());

        // Initialize audio player fragment
        audioPlayerFragment = (AudioPlayerFragment) getChildFragmentManager()
                .findFragmentByTag("audio_player_fragment");
        if (audioPlayerFragment == null) {
            audioPlayerFragment = AudioPlayerFragment.newInstance(deviceId);
        }
        audioPlayerFragment.setClickEventListener(createClickEventListener());

        L.info(TAG, "Child fragments initialized");
    }

    /**
     * Add child fragments to FragmentManager
     */
    private void addChildFragments() {
        L.info(TAG, "addChildFragments called");

        // Important: Check if child fragment manager is available
        if (getChildFragmentManager() == null) {
            L.error(TAG, "ChildFragmentManager is null, cannot add child fragments");
            return;
        }

        try {
            // Add video fragment
            if (videoPlayerFragment != null && !videoPlayerFragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                    .add(R.id.video_container, videoPlayerFragment, "video_player_fragment")
                    .commitAllowingStateLoss();
                L.info(TAG, "VideoPlayerFragment added to FragmentManager");
            }

            // Add image fragment
            if (imagePlayerFragment != null && !imagePlayerFragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                    .add(R.id.image_container, imagePlayerFragment, "image_player_fragment")
                    .commitAllowingStateLoss();
                L.info(TAG, "ImagePlayerFragment added to FragmentManager");
            }

            // Add audio fragment
            if (audioPlayerFragment != null && !audioPlayerFragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                    .add(R.id.audio_container, audioPlayerFragment, "audio_player_fragment")
                    .commitAllowingStateLoss();
                L.info(TAG, "AudioPlayerFragment added to FragmentManager");
            }

            L.info(TAG, "All child fragments added to FragmentManager");
        } catch (Exception e) {
            L.error(TAG, "Error adding child fragments: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Create a listener for click events from inner fragments
     *
     * @return OnClickEventListener instance
     */
    private OnClickEventListener createClickEventListener() {
        // Each child gets its own instance. All of them read fragmentClickListener when an event
        // arrives, so a host listener set after the children exist still receives events. Events
        // that arrive while no host is set are dropped.
        return new OnClickEventListener() {
            @Override
            public void onPlayerClick() {
                if (fragmentClickListener != null) {
                    fragmentClickListener.onPlayerClick();
                }
            }

            @Override
            public void onPlaybackStateChanged(boolean isPlaying) {
                if (fragmentClickListener != null) {
                    fragmentClickListener.onPlaybackStateChanged(isPlaying);
                }
            }

            @Override
            public void onViewClick(View v) {
                // Hiding is handled here, not by the host, which only hears onMediaHidden.
                // hideView needs overlayView, which is set only in onViewCreated, and a non-null
                // view.
                hideView(v);
            }

            @Override
            public void onBackPressed() {
                if (fragmentClickListener != null) {
                    fragmentClickListener.onBackPressed2();
                }
            }
        };
    }

    /**
     * 隐藏指定view并显示遮罩层，点击遮罩层后恢复
     * @param view 要隐藏的view
     */
    private void hideView(View view){
        // 隐藏当前view
        view.setVisibility(View.GONE);

        // 显示遮罩层
        overlayView.setVisibility(View.VISIBLE);

        if (fragmentClickListener != null){
            fragmentClickListener.onMediaHidden();
        }

        // Audio and image switch to fullscreen whenever any view is hidden, not only their own.
        if (audioPlayerFragment != null) {
            audioPlayerFragment.setFullscreen(true);
        }

        // 启用图片全屏模式
        if (imagePlayerFragment != null){
            imagePlayerFragment.setFullscreen(true);
        }

        // 设置点击遮罩层恢复
        overlayView.setOnClickListener(v -> {
            // 显示view
            view.setVisibility(View.VISIBLE);
            // 隐藏遮罩层
            overlayView.setVisibility(View.GONE);

            // Each hideView call replaces this listener, so dismissing restores only the most
            // recently hidden view.
            if (fragmentClickListener != null) {
                fragmentClickListener.onOverlayDismissed();
            }

            if (videoPlayerFragment != null) {
                // The video toolbar is told it is hidden only on dismiss; hiding a view does not
                // notify the video child.
                videoPlayerFragment.onToolbarVisibilityChanged(false);
            }

            if (audioPlayerFragment != null) {
                audioPlayerFragment.setFullscreen(false);
            }

            // 关闭图片全屏模式
            if (imagePlayerFragment != null){
                imagePlayerFragment.setFullscreen(false);
            }
        });
    }

    /**
     * Interface to communicate click events from inner fragments to this fragment
     */
    public interface OnClickEventListener {
        /**
         * Called when user clicks on the player
         */
        void onPlayerClick();

        /**
         * Called when playback state changes
         */
        void onPlaybackStateChanged(boolean isPlaying);

        /**
         * Children pass the view to hide. The container hides it and shows the overlay until the
         * overlay is tapped.
         */
        void onViewClick(View v);

        void onBackPressed();
    }

    /**
     * Set the listener for click events from inner fragments
     *
     * @param listener Listener to be notified of click events
     */
    public void setFragmentClickListener(OnFragmentClickEventListener listener) {
        this.fragmentClickListener = listener;
    }

    /**
     * Check if the video progress is being slid
     *
     * @return true if video slider is currently being dragged, false otherwise
     */
    public boolean isVideoActive() {
        // Returns false when there is no video child, for example after onDestroyView.
        return videoPlayerFragment != null && videoPlayerFragment.isProgressSliding();
    }

    /**
     * Dispatch touch event to video player
     *
     * @param v View that received the event
     * @param ev Motion event to process
     * @return true if event was processed by video player, false otherwise
     */
    public boolean dispatchTouchEvent(View v, MotionEvent ev) {
        // Touches go only to the video child. This returns false when that child is absent, so the
        // caller can handle the event.
        if (videoPlayerFragment != null) {
            return videoPlayerFragment.onPlayerTouch(v, ev);
        }
        return false;
    }


    /**
     * Show the appropriate media player based on message type
     *
     * @param messageBean The message data containing the media
     */
    public void showMedia(CameraMessageBean messageBean) {
        L.info(TAG, "showMedia called with messageBean: " + (messageBean != null ? "valid" : "null"));

        // A null bean returns before hideAllContainers, so whatever was shown stays visible.
        if (messageBean == null) {
            L.error(TAG, "MessageBean is null");
            return;
        }

        // Determine media type from message bean
        int messageType = MessageMediaExtractor.getMediaType(messageBean);
        L.info(TAG, "Media type determined: " + messageType);

        // Hide all containers first
        hideAllContainers();

        // Show appropriate container and pass message to inner fragment
        switch (messageType) {
            case 100:
            case 104:
                // video
                showVideoFragment(messageBean);
                break;
            case 101:
                // audio
                showAudioFragment(messageBean);
                break;
            case 102:
                // image
                showImageFragment(messageBean);
                break;
            default:
                L.warn(TAG, "Unsupported media type: " + messageType);
                break;
        }

        // This must stay after hideAllContainers, which resets mediaType to 103. An unsupported
        // type is still stored here, so stopCurrentMedia then takes its default branch.
        mediaType = messageType;
    }

    /**
     * Hide all media containers
     */
    private void hideAllContainers() {
        // Returns early when there is no view, leaving mediaType unchanged. Otherwise every
        // container becomes GONE and mediaType goes back to 103.
        L.info(TAG, "hideAllContainers called");

        View view = getView();
        if (view == null){
            return;
        }

        View videoContainer = view.findViewById(R.id.video_container);
        if (videoContainer != null) {
            videoContainer.setVisibility(View.GONE);
        }

        View imageContainer = view.findViewById(R.id.image_container);
        if (imageContainer != null) {
            imageContainer.setVisibility(View.GONE);
        }
        View audioContainer = view.findViewById(R.id.audio_container);
        if (audioContainer != null) {
            audioContainer.setVisibility(View.GONE);
        }
        // Reset media type
        mediaType = 103;
    }

    /**
     * Stop any currently playing media
     */
    public void stopCurrentMedia() {
        L.info(TAG, "stopCurrentMedia called - current type: " + mediaType);
        // Images have no stop step; 102, 103 and any unknown type only log.
        switch (mediaType) {
            case 100:
            case 104:
                if (videoPlayerFragment != null) {
                    videoPlayerFragment.stopVideo();
                }
                break;
            case 101:
                if (audioPlayerFragment != null) {
                    audioPlayerFragment.stopAudio();
                }
                break;
            default:
                L.warn(TAG, "No media to stop");
                break;
        }
    }

    /**
     * Show video player fragment and start playback
     *
     * @param messageBean The message data containing the video
     */
    private void showVideoFragment(CameraMessageBean messageBean) {
        L.info(TAG, "showVideoFragment called");
        if (videoPlayerFragment == null) {
            L.error(TAG, "VideoPlayerFragment is null");
            return;
        }

        // The view must exist here, so showMedia must only be called between onViewCreated and
        // onDestroyView.
        View videoContainer = getView().findViewById(R.id.video_container);
        if (videoContainer != null) {
            videoContainer.setVisibility(View.VISIBLE);
            // Alpha is set back to 0 first, so a repeat call fades in again over 300 ms.
            videoContainer.setAlpha(0f);
            videoContainer.animate().alpha(1f).setDuration(300).start();
        }

        // Replay message with the new message bean
        if (messageBean != null) {
            videoPlayerFragment.replayMessage(messageBean);
        }
    }

    /**
     * Show image player fragment and load image
     *
     * @param messageBean The message data containing the image
     */
    private void showImageFragment(CameraMessageBean messageBean) {
        L.info(TAG, "showImageFragment called");
        if (imagePlayerFragment == null) {
            L.error(TAG, "ImagePlayerFragment is null");
            return;
        }

        View imageContainer = getView().findViewById(R.id.image_container);
        if (imageContainer != null) {
            imageContainer.setVisibility(View.VISIBLE);
            imageContainer.setAlpha(0f);
            imageContainer.animate().alpha(1f).setDuration(300).start();
        }

        // Load image with the new message bean
        if (messageBean != null) {
            imagePlayerFragment.showImage(messageBean);
        }
    }

    /**
     * Show audio player fragment and prepare audio
     *
     * @param messageBean The message data containing the audio
     */
    private void showAudioFragment(CameraMessageBean messageBean) {
        L.info(TAG, "showAudioFragment called");
        if (audioPlayerFragment == null) {
            L.error(TAG, "AudioPlayerFragment is null");
            return;
        }

        View audioContainer = getView().findViewById(R.id.audio_container);
        if (audioContainer != null) {
            audioContainer.setVisibility(View.VISIBLE);
            audioContainer.setAlpha(0f);
            audioContainer.animate().alpha(1f).setDuration(300).start();
        }

        // Prepare audio with the new message bean
        if (messageBean != null) {
            audioPlayerFragment.showAudio(messageBean);
        }
    }

    // Recreates the child fragments for a different device
    public void resetWithDeviceId(String newDeviceId) {
        if (newDeviceId != null && !newDeviceId.equals(deviceId)) {
            // This runs only for a non-null id that differs from the current one; otherwise
            // nothing is stopped or rebuilt. Media is stopped first, while mediaType and the old
            // children still refer to what is playing.
            L.info(TAG, "resetWithDeviceId: " + this.deviceId + " -> " + newDeviceId);

            // Stop any playing media first
            stopCurrentMedia();

            // Remove all child fragments
            try {
                if (getChildFragmentManager() != null) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                    if (videoPlayerFragment != null) {
                        transaction.remove(videoPlayerFragment);
                    }

                    if (imagePlayerFragment != null) {
                        transaction.remove(imagePlayerFragment);
                    }
                    if (audioPlayerFragment != null) {
                        transaction.remove(audioPlayerFragment);
                    }

                    transaction.commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                }
            } catch (Exception e) {
                L.error(TAG, "Error removing child fragments: " + e.getMessage());
            }

            // The new id must be stored before initChildFragments, because each child receives
            // deviceId when it is created.
            this.deviceId = newDeviceId;

            initChildFragments();

            addChildFragments();

            hideAllContainers();

            // Preview setup needs both the flag from setPendingPreview and an attached view to
            // post on.
            if (pendingPreview && videoPlayerFragment != null && getView() != null) {
                getView().post(this::prepareVideoPreviewOnPost);
            }
            // hideAllContainers skips its reset when there is no view, so this keeps mediaType at
            // 103 either way.
            mediaType = 103;

            L.info(TAG, "resetWithDeviceId completed");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.info(TAG, "MediaPlayerFragmentContainer onDestroyView");

        // Clear references to child fragments
        clearChildFragments();
    }

    /**
     * Clean up child fragments
     */
    private void clearChildFragments() {
        L.info(TAG, "cleanupChildFragments called");

        // Clear references to fragments in our container
        if (videoPlayerFragment != null) {
            // After this, public calls fall through their null checks until onCreateView sets
            // the children again.
            videoPlayerFragment = null;
        }

        if (imagePlayerFragment != null) {
            imagePlayerFragment = null;
        }

        if (audioPlayerFragment != null) {
            audioPlayerFragment = null;
        }
    }

    public ImagePlayerFragment getImagePlayerFragment() {
        return imagePlayerFragment;
    }

    // Whether the video preview should be prepared once the view is ready
    private boolean pendingPreview = false;

    /**
     * This is read in onViewCreated and resetWithDeviceId, so it must be set before either one to
     * take effect.
     */
    private boolean embedded = false;

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setPendingPreview(boolean pendingPreview) {
        this.pendingPreview = pendingPreview;
    }

    private void prepareVideoPreview() {
        if (videoPlayerFragment != null && videoPlayerFragment.getView() != null) {
            // Enable trial mode
            videoPlayerFragment.setTrialMode(true);
        }
    }

    private void prepareVideoPreviewOnPost() {
        if (videoPlayerFragment != null && videoPlayerFragment.getView() != null) {
            // Enable trial mode
            videoPlayerFragment.setTrialMode(true);
        }
    }

    /**
     * The count goes to all three current children, and to video as a speed level. It is not
     * stored here, so children rebuilt by resetWithDeviceId or a new view do not receive it.
     */
    public void setPreviewDataCount(int previewDataCount) {
        L.info(TAG, "setPreviewDataCount called with count: " + previewDataCount);
        if (videoPlayerFragment != null) {
            videoPlayerFragment.setSpeedLevel(previewDataCount);
        }

        // Update image player fragment
        if (imagePlayerFragment != null) {
            imagePlayerFragment.setPageCount(previewDataCount);
        }

        // Update audio player fragment
        if (audioPlayerFragment != null) {
            audioPlayerFragment.setPageCount(previewDataCount);
        }
    }

}
