/*
 * Wraps a cloud message video player from the camera SDK so a door-lock panel can play, pause,
 * snapshot and record stored clips, reporting results as numbered messages on the shared handler.
 * Almost every player call sits behind a null check on the player. In the player's callback, the
 * code updates the inherited play state or the mute, speed or recording fields before it posts the
 * result. Playback starts in playCloudDataWithStartTime, which derives an end time and hands off
 * to playCloudDataRange; that asks the subclass's getPlayVideoUrl for a URL and then plays it or
 * reports the end. Lifecycle calls pair up: the constructor registers the slice listener,
 * initCloudCamera creates the cloud device once, onResume and onPause attach and detach the player
 * listener, and onDestroy tears down and clears the init flag.
 */
package com.calverex.smart.doorlock.aov.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.camera.api.ThingCameraConstants;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.utils.AppUtils;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.MediaScannerUtils;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudModel;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudVideoPlayStatus;
import com.calverex.stencil.utils.MessageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses must supply getPlayVideoUrl, whose answer decides what URL each playback range gets
 * and whether playback ends or moves on to a following piece.
 */
public abstract class CameraCloudModePlayVideoMessage extends CameraCloudModelBase
        implements ICameraCloudModel {
    /**
     * Created once in the constructor; when the SDK returns no player this stays null and the
     * guarded methods return without effect.
     */
    public IThingCloudVideo cloudVideo;
    /**
     * Starts at 1 and changes only through a getMuteValue read or a setMuteValue the player
     * confirmed, so setResumeMute can restore it after setPauseMute forces 1.
     */
    public int muteValue = 1;
    /**
     * Keeps initCloudCamera from creating the cloud device more than once; onDestroy clears it.
     */
    public boolean cloudInitialized;

    public CameraCloudModePlayVideoMessage(Context context, String devId, SafeHandler handler) {
        super(context, devId, handler);
        this.cloudVideo = ThingIPCSdk.getMessage().createVideoMessagePlayer();
        if (cloudVideo != null) {
            // Forwards non-empty slice-start payloads as message 2222; empty or null data and
            // failures are dropped silently.
            cloudVideo.registerSlicePlayStartListener(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (!TextUtils.isEmpty(data))
                        mHandler.sendMessage(MessageUtil.getMessage(2222, 0, data));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    /**
     * The view is bound only when it implements IRegistorIOTCListener; any other object, null
     * included, is ignored.
     */
    @Override
    public void generateMonitor(Object view) {
        if (cloudVideo == null) {
            return;
        }
        if (view instanceof IRegistorIOTCListener) {
            cloudVideo.generateCloudCameraView((IRegistorIOTCListener) view);
        }
    }

    /**
     * Reads the mute state fresh from the player and caches it; without a player it reports 1 and
     * leaves muteValue untouched.
     */
    @Override
    public int getMuteValue() {
        if (cloudVideo == null) {
            return 1;
        }
        muteValue = cloudVideo.getCloudVideoMute();
        return muteValue;
    }

    /**
     * Creates the cloud device under the app cache directory for this device id, and needs both
     * the player and the inherited device to be present. The callbacks only log.
     */
    @Override
    public void initCloudCamera() {
        if(cloudVideo != null && device != null && !cloudInitialized){
            cloudVideo.createCloudDevice(AppUtils.getAppContext().getCacheDir().getPath(), device.getDevId(), new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    L.e("[CLOUD]CameraCloudModelForDoorLock","initCloudCamera,onSuccess,data=" + data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    L.e("[CLOUD]CameraCloudModelForDoorLock","initCloudCamera,onFailure,errCode=" + errCode);
                }
            });
            // Set as soon as the request is issued, not on success, so a second call skips
            // creation while the first is pending or after it failed, until onDestroy resets the
            // flag.
            cloudInitialized = true;
        }
    }

    /**
     * Calls super first, then releases the player and its slice listener; clearing
     * cloudInitialized lets a later initCloudCamera run again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cloudVideo != null) {
            cloudVideo.deinitCloudVideo();
            cloudVideo.unRegisterSlicePlayStartListener();
        }
        cloudInitialized = false;
    }

    /**
     * Undoes the listener registration that onResume makes.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cloudVideo != null) {
            cloudVideo.removeOnDelegateP2PCameraListener();
        }
    }

    /**
     * Registers this model as the player's P2P camera listener each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cloudVideo != null) {
            cloudVideo.registorOnP2PCameraListener(this);
        }
    }

    /**
     * Runs the pause on a new thread. playState sits at PREVIEW_PLAY while the request is in
     * flight, then becomes PLAY_PAUSE on success or PLAY_ERROR on failure; only success posts 2077
     * with the player's data.
     */
    @Override
    public void pausePlayCloudVideo(final boolean flag) {
        if (cloudVideo == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                L.e("[CLOUD]CameraCloudModelForDoorLock", "pausePlayCloudVideo, playState=" + playState + ",thread=" + Thread.currentThread().getName());
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudVideo.pauseVideo(new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object extraInfo) {
                        // The caller's flag is stored only once the pause succeeds; a failed pause
                        // leaves pauseFlag as it was.
                        pauseFlag = flag;
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_PAUSE;
                        mHandler.sendMessage(MessageUtil.getMessage(2077, 0, data));
                    }
                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object extraInfo) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;
                    }
                });
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * Both times are in seconds. The lookup and playback start on a new thread. An empty URL means
     * no more data (2079, arg 0), a URL is played from startTime, and a failed lookup posts 2076
     * with arg 1 and the error code.
     */
    public final void playCloudDataRange(final int startTime, final int endTimeExcludeHasPlayDataDuration) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                getPlayVideoUrl(startTime, endTimeExcludeHasPlayDataDuration, new GetPlayVideoUrlCallBack() {
                    @Override
                    public void onUrlReceived(String playUrl, final PlayExtraInfo extraInfo) {

                        L.e("[CLOUD]CameraCloudModelForDoorLock", "playCloudDataWithStartTime,getPLayVideoUrl" +
                                ", data=" + playUrl + ",extraInfo=" + extraInfo);

                        if (TextUtils.isEmpty(playUrl)) {
                            playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                            mHandler.sendMessage(MessageUtil.getMessage(2079, 0));
                        } else {
                            // playVideoV2 takes two callbacks. The first reports whether playback
                            // began: 2076 with cloudPlayData, or arg 1 with the error code. The
                            // second fires when that clip finishes.
                            cloudVideo.playVideoV2(playUrl, startTime, new OperationCallBack() {
                                @Override
                                public void onSuccess(int sessionId, int requestId, String data, Object extraInfo) {
                                    playState = CloudVideoPlayStatus.PlayStatus.PLAYING;
                                    mHandler.sendMessage(MessageUtil.getMessage(2076, 0, cloudPlayData));
                                }

                                @Override
                                public void onFailure(int sessionId, int requestId, int errCode, Object extraInfo) {
                                    playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;
                                    mHandler.sendMessage(MessageUtil.getMessage(2076, 1, errCode));

                                }
                            }, new OperationCallBack() {
                                // The parameter is named result so that extraInfo here still means
                                // the PlayExtraInfo from the URL lookup; that captured value, not
                                // the player's reply, decides whether to stop or continue.
                                @Override
                                public void onSuccess(int sessionId, int requestId, String data, Object result) {
                                    if (extraInfo.isLastData) {
                                        //播放完
                                        L.e("[CLOUD]CameraCloudModelForDoorLock", "playCloudDataWithStartTime,finish, has really play end, extraInfo=" + extraInfo);
                                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                                        mHandler.sendMessage(MessageUtil.getMessage(2079, 0));
                                    } else {
                                        //接着播放下一个数据
                                        L.e("[CLOUD]CameraCloudModelForDoorLock", "playCloudDataWithStartTime,finish,play next video" + ",extraInfo=" + extraInfo);
                                        // Not the last piece, so playState is left unchanged and
                                        // message 2112 carries nextStartTime to the handler.
                                        mHandler.sendMessage(MessageUtil.getMessage(2112, 0, extraInfo.nextStartTime));
                                    }
                                }

                                @Override
                                public void onFailure(int sessionId, int requestId, int errCode, Object result) {
                                    // A failed finish still counts as an end: the state becomes
                                    // PLAY_END, not PLAY_ERROR, and 2079 carries arg 1 with the
                                    // error code.
                                    playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                                    mHandler.sendMessage(MessageUtil.getMessage(2079, 1, errCode));
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        L.e("[CLOUD]CameraCloudModelForDoorLock", "playCloudDataWithStartTime,getPLayVideoUrl, fail,errCode=" + errCode);
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;
                        mHandler.sendMessage(MessageUtil.getMessage(2076, 1, errCode));
                    }
                });
            }

        }).
                subscribeOn(Schedulers.newThread()).
                subscribe();
    }

    /**
     * duration and isShowCalendar are unused; the range always runs from the start to the point
     * getDurationLeftToZero gives in the device's time zone.
     */
    @Override
    public void playCloudDataWithStartTime(int startTimeInSec, int duration, boolean isShowCalendar) {

        // Dividing by 1000 and casting drops any partial second, so 3,599,500 ms left becomes 3599
        // s.
        int durationLeftInSec = (int) (CameraCloudModelBase.getDurationLeftToZero(startTimeInSec * 1000L, CameraTimeUtil.getDeviceTimeZone(getDevId())) / 1000L);

        // The end is the start plus the remaining duration, less one second. For example,
        // 3,600,000 ms left gives 3600 s, so the end time passed on is the start plus 3599. The
        // 1000L keeps the multiplication in long: epoch seconds times 1000 would overflow an int.
        int tempEndTime = startTimeInSec + durationLeftInSec - 1;
        L.e("[CLOUD]CameraCloudModelForDoorLock", "playCloudDataWithStartTime,startTime=" + startTimeInSec + ",tempEndTime=" + tempEndTime);

        // The end time is computed and logged before this check, so a missing player still logs
        // but plays nothing.
        if (cloudVideo == null) return;
        playCloudDataRange(startTimeInSec, tempEndTime);
    }

    /**
     * Uses the same threading as pause. Success sets PLAYING and posts 2078 with no data; failure
     * only sets PLAY_ERROR and posts nothing.
     */
    @Override
    public void resumePlayCloudVideo() {
        if (cloudVideo == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                L.e("[CLOUD]CameraCloudModelForDoorLock", "resumePlayCloudVideo, playState=" + playState + ",thread=" + Thread.currentThread().getName());

                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudVideo.resumeVideo(new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object extraInfo) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAYING;
                        mHandler.sendMessage(MessageUtil.getMessage(2078, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object extraInfo) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_ERROR;
                    }

                });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe();
    }

    /**
     * muteValue changes only after the player confirms. Success posts 2024 with the new value;
     * failure posts 2024 with arg 1 and keeps the old value.
     */
    @Override
    public void setMuteValue(final int value) {
        if (cloudVideo == null) {
            return;
        }
        cloudVideo.setCloudVideoMute(value, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                muteValue = value;
                mHandler.sendMessage(MessageUtil.getMessage(2024, 0, value));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, 1));
            }
        });
    }

    /**
     * Forces mute 1 with no callback and without touching muteValue, so the user's last confirmed
     * setting survives for setResumeMute.
     */
    @Override
    public void setPauseMute() {
        if (cloudVideo != null) {
            cloudVideo.setCloudVideoMute(1, null);
        }
    }

    /**
     * The speed field is updated only on success; 2211 is posted with arg 0 on success or arg 1 on
     * failure.
     */
    @Override
    public void setPlayCloudDataSpeed(final int speed) {
        if (cloudVideo == null) {
            return;
        }

        cloudVideo.setPlayCloudDataSpeed(speed, new OperationCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data, Object extraInfo) {
                L.d("[CLOUD]CameraCloudModelForDoorLock", " setPlayCloudDataSpeed  onSuccess");
                // The qualified this is needed because the parameter speed shadows the inherited
                // field.
                CameraCloudModePlayVideoMessage.this.speed = speed;
                mHandler.sendMessage(MessageUtil.getMessage(2211, 0));

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode, Object extraInfo) {
                L.d("[CLOUD]CameraCloudModelForDoorLock", " setPlayCloudDataSpeed  onFailure= " + errCode);
                mHandler.sendMessage(MessageUtil.getMessage(2211, 1));
            }
        });

    }

    /**
     * Sends the cached value back, so a user who had chosen 0 before setPauseMute forced 1 gets 0
     * again.
     */
    @Override
    public void setResumeMute() {
        if (cloudVideo != null) {
            cloudVideo.setCloudVideoMute(muteValue, null);
        }
    }

    /**
     * Saves to the device's snapshot path, then posts 2017 with the player's data on success or
     * arg 1 on failure.
     */
    @Override
    public void snapshot() {
        if (cloudVideo == null) {
            return;
        }
        cloudVideo.snapshot(IPCCameraUtils.getDeviceSnapshotPath(getDevId()), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendMessage(MessageUtil.getMessage(2017, 0, data));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2017, 1));
            }
        });
    }

    /**
     * Posts nothing; the caller's callback gets the result directly. Without a player it returns
     * without ever invoking callBack. The picture path goes in through setDictionary, and rotation
     * is fixed at 0.
     */
    @Override
    public void snapshotSilence(OperationDelegateCallBack callBack) {
        if (cloudVideo == null) {
            return;
        }
        L.i("[CLOUD]CameraCloudModelForDoorLock", "snapshotSilence enter");
        String picFile = IPCCameraUtils.getDeviceSnapshotPath(getDevId());
        IPCSnapshotConfig config = new IPCSnapshotConfig();
        config.setDictionary(picFile);
        config.setRotateMode(ThingCameraConstants.Rotation.Rotation_0.value());
        cloudVideo.snapshotWithConfig(config, callBack);
    }

    @Override
    public void startCloudDataDownload(long startTime, long endTime) {

    }

    @Override
    public void stopCloudDataDownload() {

    }

    /**
     * The file is named after the current time in milliseconds under the device's record path.
     * recording follows the player's answer, and 2019 or 2018 is posted as an empty message.
     */
    @Override
    public void startCloudRecordLocalMP4() {
        if (cloudVideo == null) {
            return;
        }

        cloudVideo.startRecordLocalMp4(IPCCameraUtils.getDeviceRecordPath(getDevId()), String.valueOf(System.currentTimeMillis()), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                recording = true;
                mHandler.sendEmptyMessage(2019);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                recording = false;
                mHandler.sendEmptyMessage(2018);
            }
        });
    }

    /**
     * recording is cleared whether the stop succeeds or fails, so the flag cannot stay set after a
     * stop attempt.
     */
    @Override
    public void stopCloudRecordLocalMP4() {
        if (cloudVideo == null) {
            return;
        }
        cloudVideo.stopRecordLocalMp4(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                MediaScannerUtils mediaScannerUtils = new MediaScannerUtils(AppUtils.getAppContext());
                // The handler gets the path the media scanner returns, not the raw path from the
                // player.
                String newPath = mediaScannerUtils.scanFile(data, "video/mp4");
                recording = false;
                mHandler.sendMessage(MessageUtil.getMessage(2020, 0, newPath));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                recording = false;
                mHandler.sendMessage(MessageUtil.getMessage(2020, 1));
            }
        });
    }

    /**
     * Both outcomes end in PLAY_END and post 2079, with arg 0 on success and arg 1 on failure.
     */
    @Override
    public void stopPlayCloudVideo() {
        if (cloudVideo == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                L.e("[CLOUD]CameraCloudModelForDoorLock", "stopPlayCloudVideo, playState=" + playState + ",thread=" + Thread.currentThread().getName());
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudVideo.stopVideo(new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object extraInfo) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                        mHandler.sendMessage(MessageUtil.getMessage(2079, 0));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object extraInfo) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                        mHandler.sendMessage(MessageUtil.getMessage(2079, 1));
                    }
                });
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe();
    }

    @Override
    public void deleteSelectCloudData(boolean isMulti, long startTime, long endTime) {

    }

    /**
     * Makes the same stop call and state changes as stopPlayCloudVideo but posts no message, so
     * the handler is not told.
     */
    @Override
    public void stopPlayCloudVideoWithoutCall() {
        if (cloudVideo == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                playState = CloudVideoPlayStatus.PlayStatus.PREVIEW_PLAY;
                cloudVideo.stopVideo(new OperationCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data, Object extraInfo) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode, Object extraInfo) {
                        playState = CloudVideoPlayStatus.PlayStatus.PLAY_END;
                    }
                });
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe();
    }

    /**
     * Toggles using the cached value: 1 gives 0, and any other value, 0 included, gives 1. Since
     * muteValue changes only once setMuteValue succeeds, two quick calls before a reply both send
     * the same value.
     */
    @Override
    public void switchMuteValue() {
        int value = muteValue == 1 ? 0 : 1;
        setMuteValue(value);
    }

    /**
     * Carries what getPlayVideoUrl reports alongside a URL: whether this range is the final piece
     * and, if not, the piece to play next.
     */
    public static class PlayExtraInfo {

        public boolean isLastData;
        /**
         * Read only when isLastData is false; it is then sent as the payload of message 2112.
         */
        public TimePieceBean nextStartTime;

        public PlayExtraInfo(boolean isLastData, TimePieceBean nextStartTime) {
            this.isLastData = isLastData;
            this.nextStartTime = nextStartTime;
        }

        @NonNull
        @Override
        public String toString() {
            return "PlayExtraInfo{" +
                    "isLastData=" + isLastData +
                    ", nextStartTime=" + nextStartTime +
                    '}';
        }
    }

    /**
     * An onUrlReceived with empty data is handled the same as having no more data to play.
     */
    public interface GetPlayVideoUrlCallBack {
        void onUrlReceived(String data, PlayExtraInfo extraInfo);

        void onFailure(int errCode, String errMsg);
    }


    /**
     * Receives the start and end seconds from playCloudDataRange and must answer through the
     * callback, either with a URL and its PlayExtraInfo or with an error code.
     */
    public abstract void getPlayVideoUrl(int startTime, int endTime, GetPlayVideoUrlCallBack callBack);
}
