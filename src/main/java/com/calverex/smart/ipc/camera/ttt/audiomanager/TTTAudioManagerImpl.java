/*
 * Routes plugin channel calls to native audio components: an MP3 decoder and encoder, an audio
 * post-processor (voice activity detection, named algorithms, forward and reverse streams), an
 * audio file recorder, and an Opus/Ogg packer and unpacker. Each component lives in its own public
 * field. The MP3 decoder and the Opus unpacker create themselves on first use. The others must
 * first go through their init method, and later calls report "not initialized" through onError
 * while the field is null. Callback methods send a zero return code to onSuccess and any other to
 * onError as "errorCode" plus the number. Data methods return the component's output directly. All
 * List<Integer> inputs pass through toByteArray first.
 */
package com.calverex.smart.ipc.camera.ttt.audiomanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.audiofilerecorder.ThingAudioFileRecorderManager;
import com.calverex.smart.audiofilerecorder.api.ThingAudioFileRecorderInterface;
import com.calverex.smart.audioprocess.ThingAudioProcessorManager;
import com.calverex.smart.audioprocess.api.ThingAudioProcessConstants;
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface;
import com.calverex.smart.ipc.camera.ttt.api.ITTTAudioManager;
import com.calverex.smart.ipc.camera.ttt.base.BaseUniImpl;
import com.calverex.smart.mp3codec.ThingMP3CodecManager;
import com.calverex.smart.mp3codec.api.ThingMP3DecoderInterface;
import com.calverex.smart.mp3codec.api.ThingMP3EncoderInterface;
import com.calverex.smart.mp3codec.entity.AudioParameter;
import com.calverex.smart.oggpacker.ThingOggPackerManager;
import com.calverex.smart.oggpacker.api.ThingOpusPackerInterface;
import com.calverex.smart.oggpacker.api.ThingOpusUnPackerInterface;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.List;

/**
 * Holds no locking, so each field is read and lazily assigned without synchronization, and the
 * create-if-null steps assume calls arrive one at a time.
 */
public class TTTAudioManagerImpl extends BaseUniImpl implements ITTTAudioManager {

    // MP3解码器实例
    public ThingMP3DecoderInterface mp3Decoder;
    // MP3编码器实例
    public ThingMP3EncoderInterface mp3Encoder;
    // 音频后处理器实例
    public ThingAudioProcessorInterface audioProcessor;
    /**
     * opus 打包器
     */
    public ThingOpusPackerInterface opusPacker;
    /**
     * opus 解包器
     */
    public ThingOpusUnPackerInterface opusUnpacker;
    /**
     * 音频文件录制器
     */
    public ThingAudioFileRecorderInterface audioFileRecorder;

    /**
     * ==============================MP3解码器============================================
     */

    @Override
    public AudioParameter decodeMp3Data(List<Integer> mp3Data, Integer mp3Length) {
        // The decoder is created and initialized only on the first call and is reused for every
        // later call. Nothing here checks the factory result for null.
        if (mp3Decoder == null) {
            mp3Decoder = ThingMP3CodecManager.createMP3Decoder();
            mp3Decoder.initialize();
        }
        // mp3Length is passed on as given and is not compared with the list size. A null mp3Data
        // list reaches the decoder as an empty byte array.
        return mp3Decoder.decodeData(toByteArray(mp3Data), mp3Length);
    }

    /**
     * ================================音频后处理器==========================================
     */

    /**
     * 初始化音频后处理器
     *
     * @param sampleRate     音频采样率
     * @param channelNumbers 音频通道数
     */
    @Override
    public void initAudioProcessor(int sampleRate, int channelNumbers, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        // Only 8000, 16000 or 32000 Hz pass. For example, 44100 ends in INCORRECT_PARAM and leaves
        // any existing processor untouched.
        if (sampleRate != 8000 && sampleRate != 16000 && sampleRate != 32000) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INCORRECT_PARAM, "sampleRate must be 8000, 16000 or 32000");
            return;
        }
        if (channelNumbers != 1) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INCORRECT_PARAM, "channels must be 1 (mono)");
            return;
        }
        // Every successful call replaces the processor with a new instance. Nothing here copies
        // earlier VAD level or algorithm settings onto it.
        audioProcessor = ThingAudioProcessorManager.createAudioProcessor(sampleRate, channelNumbers);
        TUNIResultUtil.callbackSuccess(onSuccess);
    }

    /**
     * The null-processor check runs before the range check. So level 7 with no processor reports
     * INTERNAL_ERROR, not INCORRECT_PARAM.
     */
    @Override
    public void setVadLevel(int level, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioProcessor == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio processor is not initialized");
            return;
        }
        if (level < 0 || level > 4) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INCORRECT_PARAM, "level must be between 0 and 4");
            return;
        }
        // Level 0 passes the range check and reaches VAD_LEVEL_ZERO through the default branch of
        // toVadLevel. Level 3 becomes VAD_LEVEL_MEDIUM. On success the reported data is always 0,
        // not the level.
        ThingAudioProcessConstants.VAD_LEVEL vadLevel = toVadLevel(level);
        int errorCode = audioProcessor.setVadLevel(vadLevel);
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccessData(onSuccess, 0);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * arithmeticName goes to the processor without any check here, so an unknown name shows up
     * only as a nonzero error code in onError.
     */
    @Override
    public void enableAudioArithmetic(String arithmeticName, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioProcessor == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio processor is not initialized");
            return;
        }
        int errorCode = audioProcessor.enableAudioArichmetic(arithmeticName);
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccessData(onSuccess, 0);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * Turns detection on or off on the current processor. A later initAudioProcessor call creates
     * a fresh processor, and this flag must be set again on it.
     */
    @Override
    public void enableVad(boolean enable, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioProcessor == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio processor is not initialized");
            return;
        }
        int errorCode = audioProcessor.enableVad(enable);
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccessData(onSuccess, 0);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * Unlike the other processor calls, a positive result counts as success and is passed to
     * onSuccess as the data. For example, a result of 1 gives onSuccess(1), while 0 gives onError
     * with "errorCode0". Each list element is narrowed to a single byte by toByteArray.
     */
    @Override
    public void detectVoice(List<Integer> shortArray, int sampleRate, ITUNIChannelCallback<ThingPluginResult<Integer>> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioProcessor == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio processor is not initialized");
            return;
        }
        int errorCode = audioProcessor.voiceDetect(toByteArray(shortArray), sampleRate);
        if (errorCode > 0) {
            TUNIResultUtil.callbackSuccessData(onSuccess, errorCode);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * Returns the processor's result unchanged. When no processor exists it both calls onError and
     * returns -1.
     */
    @Override
    public int processReverseStream(List<Integer> shortReverse, int sampleRate, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioProcessor == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio processor is not initialized");
            return -1;
        }
        return audioProcessor.processReverseStream(toByteArray(shortReverse), sampleRate);
    }

    /**
     * Returns the processed bytes straight from the processor. When no processor exists it returns
     * null after calling onError.
     */
    @Override
    public byte[] processStream(List<Integer> shortOface, int sampleRate, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioProcessor == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio processor is not initialized");
            return null;
        }
        return audioProcessor.processStream(toByteArray(shortOface), sampleRate);
    }


    /**
     * ================================音频文件录制器==========================================
     */
    @Override
    public void initFileRecorder(String audioFilePath, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        // The recorder object is created once, but initialize runs on every call with the given
        // path. Calling this again re-initializes the same recorder.
        if (audioFileRecorder == null) {
            audioFileRecorder = ThingAudioFileRecorderManager.createAudioFileRecorder();
        }
        int errorCode = audioFileRecorder.initialize(audioFilePath);
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccess(onSuccess);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }

    }

    /**
     * Uses its own audioFilePath argument, which is passed separately from the one given to
     * initFileRecorder.
     */
    @Override
    public void startFileRecording(String audioFilePath, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioFileRecorder == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio file recorder is not initialized");
            return;
        }
        int errorCode = audioFileRecorder.startRecord(audioFilePath);
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccess(onSuccess);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * Stops recording on the existing recorder. It does not release it, so startFileRecording can
     * be called again afterwards.
     */
    @Override
    public void stopFileRecording(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioFileRecorder == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio file recorder is not initialized");
            return;
        }
        int errorCode = audioFileRecorder.stopRecord();
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccess(onSuccess);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * After deInitialize the field stays non-null. A later start or stop therefore reaches the
     * recorder instead of the "not initialized" error, and initFileRecorder reuses the same
     * object.
     */
    @Override
    public void releaseFileRecorder(ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (audioFileRecorder == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Audio file recorder is not initialized");
            return;
        }
        int errorCode = audioFileRecorder.deInitialize();
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccess(onSuccess);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * ================================Mp3编码器==========================================
     */

    @Override
    public void initMp3Encoder(int sampleRate, int channels, int bitRate, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        // The encoder object is created once. Each call re-runs initialize with the new sample
        // rate, channel count and bit rate.
        if (mp3Encoder == null) {
            mp3Encoder = ThingMP3CodecManager.createMP3Encoder();
        }
        int errorCode = mp3Encoder.initialize(sampleRate, channels, bitRate);
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccess(onSuccess);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * sampleRate is passed with every frame, separately from the rate given at init. PCM samples
     * are narrowed to one byte each by toByteArray.
     */
    @Override
    public byte[] encodeMp3Frame(List<Integer> pcmData, int sampleRate, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (mp3Encoder == null) {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Mp3 encoder is not initialized");
            return null;
        }
        return mp3Encoder.encodeFrame(toByteArray(pcmData), sampleRate);
    }

    /**
     * ================================Opus打包器==========================================
     */

    @Override
    public void initOpusPacker(int opusPcmFrameSize, int pcmSampleRate, int encodeBitrate, ITUNIChannelCallback<ThingPluginResult> onSuccess, ITUNIChannelCallback<ThingPluginResult> onError) {
        // Like the MP3 encoder, the packer is created once and re-initialized on each call with
        // the frame size, sample rate and bitrate.
        if (opusPacker == null) {
            opusPacker = ThingOggPackerManager.createOpusPacker();
        }
        int errorCode = opusPacker.initialize(opusPcmFrameSize, pcmSampleRate, encodeBitrate);
        if (errorCode == 0) {
            TUNIResultUtil.callbackSuccess(onSuccess);
        } else {
            TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "errorCode" + errorCode);
        }
    }

    /**
     * frameId is forwarded unchanged to the packer. With no packer the caller gets null plus an
     * onError report.
     */
    @Override
    public byte[] packOpusFrame(List<Integer> opusFrame, int frameId, ITUNIChannelCallback<ThingPluginResult> onError) {
        if (opusPacker != null) {
            return opusPacker.packageFrame(toByteArray(opusFrame), frameId);
        }
        TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "mOpusPacker is not initialized");
        return null;
    }

    /**
     * Returns the packer's start page as built from its last initialize parameters, or null with
     * onError when no packer exists.
     */
    @Override
    public byte[] getOpusStartPage(ITUNIChannelCallback<ThingPluginResult> onError) {
        if (opusPacker != null) {
            return opusPacker.getStartPage();
        }
        TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "mOpusPacker is not initialized");
        return null;
    }

    /**
     * Returns the packer's closing page, or null with onError when no packer exists.
     */
    @Override
    public byte[] getOpusEndPage(ITUNIChannelCallback<ThingPluginResult> onError) {
        if (opusPacker != null) {
            return opusPacker.getEndPage();
        }
        TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "mOpusPacker is not initialized");
        return null;
    }

    /**
     * ================================Opus解包器==========================================
     */

    @Override
    public Object unpackOpusData(List<Integer> oggData, int oggDataSize, ITUNIChannelCallback<ThingPluginResult> onError) {
        // The unpacker is created and initialized only on the first call. If creation yields null,
        // the field stays null, so the next call tries to create it again.
        if (opusUnpacker == null) {
            opusUnpacker = ThingOggPackerManager.createOpusUnPacker();
            if (opusUnpacker == null) {
                TUNIResultUtil.callbackPluginErrorMsg(onError, TUNIPluginError.INTERNAL_ERROR, "Failed to create opus unpacker");
                return null;
            }
            opusUnpacker.initialize();
        }
        // oggDataSize is forwarded as given. The result is whatever object the unpacker returns,
        // typed only as Object here.
        return opusUnpacker.unPackerData(toByteArray(oggData), oggDataSize);
    }

    /**
     * A null list gives an empty array. Each element keeps only its low 8 bits through byteValue,
     * so 200 becomes -56 and 300 becomes 44. A null element inside the list throws
     * NullPointerException on unboxing.
     */
    public final byte[] toByteArray(List<Integer> list) {
        if (list == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i).byteValue();
        }
        return bytes;
    }

    /**
     * Levels 1 to 4 map to VERYLOW up to HIGH. Every other value, 0 included, falls to
     * VAD_LEVEL_ZERO.
     */
    public final ThingAudioProcessConstants.VAD_LEVEL toVadLevel(int level) {
        // Callers in this class pass only 0 to 4, because setVadLevel rejects other values first.
        // From there, the default branch is reached only by 0.
        switch (level) {
            case 1:
                return ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_VERYLOW;
            case 2:
                return ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_LOW;
            case 3:
                return ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_MEDIUM;
            case 4:
                return ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_HIGH;
            default:
                return ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_ZERO;
        }
    }

    /**
     * Being protected, the constructor can only be used from subclasses or this package. It passes
     * null to the BaseUniImpl constructor.
     */
    protected TTTAudioManagerImpl() {
        super(null);
    }
}
