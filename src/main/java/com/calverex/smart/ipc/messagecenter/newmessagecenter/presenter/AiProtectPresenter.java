/*
 * Loads the AI protection group's messages from the IPC SDK and tags each one with its camera's
 * name under the extend-params key "aiProtectDevName". Both SDK callbacks are posted to the main
 * thread, so the cached list is replaced and the caller is answered there. getMediaUrl picks one
 * media URL per message. getDeviceId and getFlipMode work back from that URL to the camera by
 * scanning the cached list, so they only find something after a successful load.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.messagecenter.FlipUtils;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one AI protection group, over the cameras it covers, the newest first; each
 * carries the name of its camera.
 */
public class AiProtectPresenter {

    /**
     * Both methods are called on the main thread, because loadMessages posts every SDK answer
     * through the main-looper handler.
     */
    public interface Callback {
        void onSuccess(List<CameraMessageBean> list, int totalCount);

        void onFailure(Exception exception);
    }

    private final String groupId;
    private final String timeZone;
    /**
     * Cleared and refilled only inside the posted success runnable; getMessages hands out this
     * live list, not a copy.
     */
    private final List<CameraMessageBean> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AiProtectPresenter(String groupId, String timeZone) {
        this.groupId = groupId;
        this.timeZone = timeZone;
    }

    public void loadMessages(Callback callback) {
        ThingIPCSdk.getMessage().createCameraMessage().getAiProtectGroupMessages(groupId,
                new IThingResultCallback<List<CameraMessageBean>>() {
                    @Override
                    public void onSuccess(List<CameraMessageBean> result) {
                        handler.post(() -> {
                            // A reload replaces the earlier messages instead of adding to them.
                            messages.clear();
                            // A null result leaves the list empty, so the callback gets an empty
                            // list and a count of 0.
                            if (result != null) {
                                for (CameraMessageBean bean : result) {
                                    putDeviceName(bean);
                                    messages.add(bean);
                                }
                            }
                            // The caller gets a copy, so changing it leaves the cache alone;
                            // totalCount is just the size of this one result.
                            callback.onSuccess(new ArrayList<>(messages), messages.size());
                        });
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // The error code and message are joined with a single space into the
                        // exception's message.
                        handler.post(() -> callback.onFailure(new Exception(errorCode + " " + errorMessage)));
                    }
                });
    }

    private static void putDeviceName(CameraMessageBean bean) {
        // The camera is looked up by the message's first source id.
        DeviceBean device = ThingHomeSdk.getDataInstance().getDeviceBean(getDevId(bean));
        // Without a known device or a device name, the message's extend params stay exactly as
        // they were.
        if (device == null || TextUtils.isEmpty(device.getName())) {
            return;
        }
        // The entries go into a new map that is set back on the bean, so the map the bean held
        // before is not written to.
        Map<String, Object> params = bean.getExtendParams() == null ? new HashMap<>() : new HashMap<>(bean.getExtendParams());
        params.put("aiProtectDevName", device.getName());
        bean.setExtendParams(params);
    }

    private static String getDevId(CameraMessageBean bean) {
        String[] sources = bean.getSourceIds();
        // Null when the message has no source ids.
        return sources != null && sources.length > 0 ? sources[0] : null;
    }

    public List<CameraMessageBean> getMessages() {
        return messages;
    }

    /** The message's video, else its audio, else its first picture. */
    public static String getMediaUrl(CameraMessageBean message) {
        if (message == null) {
            return null;
        }
        String[] videos = message.getAttachVideos();
        // Only the first entry is checked, so an empty first video falls through to audio even if
        // later videos exist.
        if (videos != null && videos.length > 0 && !TextUtils.isEmpty(videos[0])) {
            return videos[0];
        }
        String[] audios = message.getAttachAudios();
        if (audios != null && audios.length > 0 && !TextUtils.isEmpty(audios[0])) {
            return audios[0];
        }
        String[] pictures = MessageMediaExtractor.getImageUrls(message);
        // The first picture from MessageMediaExtractor, or null when there is none.
        return pictures.length > 0 ? pictures[0] : null;
    }

    /** The camera whose message has this media. */
    public String getDeviceId(String url) {
        // A linear scan in list order, so if two messages share a URL the earlier one's camera is
        // returned.
        for (CameraMessageBean bean : messages) {
            // A null URL matches nothing and the result is null.
            if (url != null && url.equals(getMediaUrl(bean))) {
                return getDevId(bean);
            }
        }
        return null;
    }

    public CameraFlipMode getFlipMode(String url) {
        // The device id may be null here when no cached message has this URL.
        return FlipUtils.getFlipMode(getDeviceId(url));
    }
}
