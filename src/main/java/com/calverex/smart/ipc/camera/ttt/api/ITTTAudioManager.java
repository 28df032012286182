/*
 * Declares audio operations for the plugin layer: MP3 decoding and encoding, a voice processor
 * with voice activity detection, a file recorder, and Opus frames packed into Ogg pages. Samples
 * and bytes travel as lists of Integer rather than arrays. Calls that set something up or change a
 * mode report through onSuccess and onError callbacks; calls that produce data return it directly
 * and take only an onError callback. Each component has an init method that takes its formats,
 * such as sample rate, channels and bit rate.
 */
package com.calverex.smart.ipc.camera.ttt.api;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.mp3codec.entity.AudioParameter;

import java.util.List;

public interface ITTTAudioManager {

    AudioParameter decodeMp3Data(List<Integer> mp3Data, Integer mp3Length);

    void initAudioProcessor(int sampleRate, int channelNumbers, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void setVadLevel(int level, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void enableAudioArithmetic(String arithmeticName, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void enableVad(boolean enable, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void detectVoice(List<Integer> shortArray, int sampleRate, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    /**
     * Returns an int directly instead of reporting success through a callback.
     */
    int processReverseStream(List<Integer> shortReverse, int sampleRate, ITUNIChannelCallback<ThingPluginResult> onError);

    byte[] processStream(List<Integer> shortOface, int sampleRate, ITUNIChannelCallback<ThingPluginResult> onError);

    void initFileRecorder(String audioFilePath, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void startFileRecording(String audioFilePath, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void stopFileRecording(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void releaseFileRecorder(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    void initMp3Encoder(int sampleRate, int channels, int bitRate, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    byte[] encodeMp3Frame(List<Integer> pcmData, int sampleRate, ITUNIChannelCallback<ThingPluginResult> onError);

    void initOpusPacker(int opusPcmFrameSize, int pcmSampleRate, int encodeBitrate, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError);

    byte[] packOpusFrame(List<Integer> opusFrame, int frameId, ITUNIChannelCallback<ThingPluginResult> onError);

    byte[] getOpusStartPage(ITUNIChannelCallback<ThingPluginResult> onError);

    byte[] getOpusEndPage(ITUNIChannelCallback<ThingPluginResult> onError);

    Object unpackOpusData(List<Integer> oggData, int oggDataSize, ITUNIChannelCallback<ThingPluginResult> onError);
}
